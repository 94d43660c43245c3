/*
 * Sends a comment's text to the server as a new comment, an answer or an update; each call sets
 * the listener before sending so the reply reaches it.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONObject

class CommentRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {

    fun addCommentToInformation(comment: Comment, information: Information, listener: QuaviNiaRequest.Listener) {
        this.setListener(listener)
        // A comment with no parent goes on the information itself, so a Task with id 7 uses
        // /mobile/task/7/comment, while parentID 3 gives /mobile/comment/3/answer.
        val endpoint = if (comment.parentID == null)
            "/mobile/${if (information is Task) "task" else "information"}/${information.id}/comment"
        else
            "/mobile/comment/${comment.parentID}/answer"
        this.sendRequest(Request.Method.POST, endpoint, this.jsonOfCommentToSend(comment))
    }

    fun updateComment(comment: Comment, listener: QuaviNiaRequest.Listener) {
        this.setListener(listener)
        this.sendRequest(Request.Method.PUT, "/mobile/comment/${comment.id}", this.jsonOfCommentToSend(comment))
    }

    private fun jsonOfCommentToSend(comment: Comment): JSONObject =
            JSONObject().apply {
                put("comment", comment.message)
            }
}
