/*
 * Resumes a coroutine waiting on a folder's tasks: TaskListRequest's shared parser reads ok
 * responses. Other results show the request's error and yield an empty list.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.QuaviNiaRequest.Result
import hu.quavinia.api.Task
import hu.quavinia.api.TaskListRequest
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GetTasksOfRegularFolderListener (
    private val continuation: Continuation<ArrayList<Task>>,
    private val request: TaskListRequest): QuaviNiaRequest.Listener {

    override fun onResponse(result: Result, response: JSONObject?) {
        if(result == Result.ok) {
            // An ok result must come with a non-null response.
            continuation.resume(TaskListRequest.getResultedTasks(response!!))
        } else {
            request.showErrorMessageForResult(result)
            continuation.resume(arrayListOf())
        }
    }

}
