/*
 * Handles the reply to a TaskRequest. On success, the returned task object is loaded into the
 * local Task, and that object is inserted through the fragment's view model. A network error shows
 * the network message, and any other result shows a generic error naming that result.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import org.json.JSONObject

class CreateTaskListener(private val request: TaskRequest,
                         private val fragment: MainFragment,
                         private val task: Task) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                response?.getJSONObject("task")?.let {
                    task.loadFromJson(it)
                    fragment.viewModel.insertTask(task)
                }
            }
            QuaviNiaRequest.Result.networkError -> request.showMessage(fragment.getString(R.string.networkErrorTitle), fragment.getString(R.string.networkErrorMessage))
            else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
        }
    }
}
