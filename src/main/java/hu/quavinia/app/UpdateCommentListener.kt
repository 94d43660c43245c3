/*
 * Handles the server reply to editing a comment. On success it reloads the edited Comment from the
 * returned "comment" JSON, then asks the fragment's adapter to refresh that comment; other results
 * are shown through the request.
 */
package hu.quavinia.app

import hu.quavinia.api.Comment
import hu.quavinia.api.CommentRequest
import hu.quavinia.api.QuaviNiaRequest

import org.json.JSONObject

class UpdateCommentListener(private val request: CommentRequest, private val fragment: CommentsFragment, private val comment: Comment) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                // A null response leaves the row unchanged, while org.json's getJSONObject throws
                // if the "comment" key is missing.
                response?.getJSONObject("comment")?.let {
                    comment.loadFromJson(it)
                    fragment.adapter.updateComment(comment)
                }
            }
            // The request's own context shows the message, as the answer may come after the screen was left.
            QuaviNiaRequest.Result.networkError -> request.showErrorMessageForResult(result)
            else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
        }
    }
}
