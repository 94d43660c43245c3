/*
 * Passes the result of saving a project to the edit dialog's callback. On ok, the server's
 * "project" object is loaded into the same Project instance, which is then passed on. On a network
 * error or any other result, a message is shown through the request and the callback receives
 * null.
 */
package hu.quavinia.app

import android.content.Context
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import org.json.JSONObject

class SaveProjectListener(
    val callBack: (project : Project?) -> Unit,
    private val project : Project,
    private val request: ProjectRequest,
    private val context: Context
) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                if (response != null) {
                    response.getJSONObject("project")?.run {
                        project.loadFromJson(this)
                    }
                }
                // The callback fires even when the response is null, passing the project with only
                // its local edits.
                callBack(project)
            }
            QuaviNiaRequest.Result.networkError -> {
                request.showMessage(context.getString(R.string.networkErrorTitle), context.getString(R.string.networkErrorMessage))
                callBack(null)
            }
            else -> {
                request.showMessage("Unknown error","Unknown error occurred. ($result)")
                callBack(null)

            }
        }
    }
}
