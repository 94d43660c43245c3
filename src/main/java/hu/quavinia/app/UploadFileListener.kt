/*
 * Handles the answer to an attachment upload: on success the returned attachment is parsed into a
 * File and added to the fragment's adapter, otherwise the request shows its error message.
 */
package hu.quavinia.app

import hu.quavinia.api.AttachmentRequest
import hu.quavinia.api.File
import hu.quavinia.api.QuaviNiaRequest
import org.json.JSONObject

/**
 * Puts the uploaded file from the server's answer at the top of the attachment list.
 */
class UploadFileListener(private val request: AttachmentRequest,
                         private val fragment: AttachmentListFragment) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        if (result == QuaviNiaRequest.Result.ok) {
            // A reply without an attachment object adds nothing and shows no error.
            response?.optJSONObject("attachment")?.let {
                val file = File()
                file.loadFromJson(it)
                fragment.adapter.addItem(file)
            }
        } else {
            request.showErrorMessageForResult(result)
        }
    }
}
