/*
 * Handles a task response: on success the returned task is parsed and written to the view model as
 * an update, then the fragment navigates up if its view still exists. Failures are ignored.
 */
package hu.quavinia.app

import androidx.navigation.findNavController
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import org.json.JSONObject

class ShowMemberDialogResponseListener(private val fragment: TaskDataFragment) : QuaviNiaRequest.Listener {

    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        if (result == QuaviNiaRequest.Result.ok) {
            val task = Task()

            if (response != null) {
                val jsonTask = response.getJSONObject("task")
                if (jsonTask != null) {
                    task.loadFromJson(jsonTask)
                    fragment.viewModel.updateTask(task)
                    fragment.view?.findNavController()?.navigateUp()
                }
            }
        }
    }
}
