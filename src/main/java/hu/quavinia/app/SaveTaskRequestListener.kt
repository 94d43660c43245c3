/*
 * Reacts to the server's reply to saving a task. On success, the task is reloaded from the
 * returned task JSON and redrawn in the adapter; a null response leaves both untouched. Network
 * errors show a localized message. Any other result reloads the whole list and shows the raw
 * result in an unknown-error message.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import org.json.JSONObject

class SaveTaskRequestListener constructor(
    private val request: TaskRequest,
    private val fragment: MainFragment,
    private val task: Task
) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                response?.getJSONObject("task")?.let {
                    task.loadFromJson(it)
                    fragment.taskListAdapter.updateTask(task)
                }
            }
            QuaviNiaRequest.Result.networkError -> {
                request.showMessage(
                    fragment.getString(R.string.networkErrorTitle),
                    fragment.getString(R.string.networkErrorMessage)
                )
            }
            else -> {
                fragment.taskListAdapter.reload(null)
                request.showMessage(
                    "Unknown error",
                    "Unknown error occurred. ($result)"
                )
            }
        }
    }
}
