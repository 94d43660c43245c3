/*
 * Reacts to the server's reply to finishing a task and brings the fragment's task list in line
 * with it. On success, a non-repeating common task is marked finished and saved through the
 * fragment. Any other task takes the state found in the response's task JSON and is redrawn in the
 * adapter. Network errors show a localized message, and any other result reloads the list and
 * shows the raw result.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import org.json.JSONObject

class CommonTaskFinishRequestListener constructor(
    private val task: Task,
    private val fragment: MainFragment,
    private val request: TaskRequest
) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                // Only a one-off common task ends here; repeating or other task types keep
                // whatever state the server returns.
                if (task.taskType == Task.Type.common && task.repeat == Task.RepeatType.noRepeat) {
                    task.finished = true
                    fragment.saveTask(task)
                } else {
                    response?.getJSONObject("task")?.let {
                        task.loadFromJson(it)
                    }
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
