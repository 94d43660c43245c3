package hu.quavinia.app

import hu.quavinia.api.Comment
import hu.quavinia.api.CommentRequest
import hu.quavinia.api.QuaviNiaRequest

import org.json.JSONObject

class UpdateCommentListener(private val request: CommentRequest, private val fragment: CommentsFragment, private val comment: Comment) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                // A null response is ignored. A response without a "comment" key makes
                // getJSONObject throw.
                response?.getJSONObject("comment")?.let {
                    // The server's copy overwrites the local comment before the adapter refreshes
                    // that entry.
                    comment.loadFromJson(it)
                    fragment.adapter.updateComment(comment)
                }
            }
            QuaviNiaRequest.Result.networkError -> request.showMessage(fragment.getString(R.string.networkErrorTitle), fragment.getString(R.string.networkErrorMessage))
            else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
        }
    }
}
