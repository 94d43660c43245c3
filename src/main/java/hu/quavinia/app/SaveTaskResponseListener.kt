/*
 * Finishes a task save once the server answers. On success the returned task is parsed and written
 * into the view model, inserted if the edited task was new and updated otherwise; then the
 * optional callback gets true and the editor navigates up if asked. On failure the request shows
 * its error message for the result, and the callback is not called.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import org.json.JSONObject

class SaveTaskResponseListener(private val request: TaskRequest,
                               private val editedTask: Task,
                               private val fragment: TaskDataFragment,
                               private val callBack: ((Boolean) -> Unit)?,
                               private val doNavigateUp: Boolean) : QuaviNiaRequest.Listener {

    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        if (result == QuaviNiaRequest.Result.ok) {
            val task = Task()

            if (response != null) {
                val jsonTask = response.getJSONObject("task")
                if (jsonTask != null) {
                    task.loadFromJson(jsonTask)
                    if (editedTask.isNew) { //new task
                        fragment.viewModel.insertTask(task)
                    } else {
                        fragment.viewModel.updateTask(task)
                    }
                    if (callBack != null) {
                        callBack.invoke(true)
                    }
                    if (doNavigateUp) {
                        fragment.navigateUp()
                    }
                }
            }
        } else {
            request.showErrorMessageForResult(result)
        }
    }

}
