/*
 * Copies the sub-tasks listed in a server response onto the given task. The response's sub-task
 * array is parsed into objects, sorted by their order value, and each one is sent as a new
 * sub-task save that points at the given task. Results of these saves are ignored, and a failed or
 * null response saves nothing.
 */
package hu.quavinia.app

import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.SubTask
import hu.quavinia.api.SubTaskRequest
import hu.quavinia.api.Task
import org.json.JSONObject

class DuplicateTaskResponseListener(private val fragment: TaskDataFragment,
                                    private val task: Task) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        if (result == QuaviNiaRequest.Result.ok && response != null) {
            val jsonSubTasks = response.getJSONArray("subTasks")
            if (jsonSubTasks != null) {
                val subTasks = ArrayList<SubTask>()
                for (i in 0 until jsonSubTasks.length()) {
                    val subtask = SubTask()
                    val jsonSubTask = jsonSubTasks.getJSONObject(i)
                    subtask.loadFromJson(jsonSubTask)
                    subTasks.add(subtask)
                }
                // Sorting first sends the saves in ascending taskOrder, so the copies are created
                // in the same sequence.
                if (subTasks.size > 1) {
                    subTasks.sortWith(SubTaskOrderComparator())
                }

                // A single request object sends every sub-task save. The editor may have been left
                // by now; the saves go out all the same.
                val request = SubTaskRequest(fragment.context ?: QuaviNiaApplication.context, Configuration.getInstance())
                for (subtask in subTasks) {
                    // Only taskID and name are set on the copy, so no other field of the source
                    // sub-task is carried over.
                    val duplicate = SubTask()
                    duplicate.taskID = task.id
                    duplicate.name = subtask.name
                    request.saveSubTask(duplicate, false, DuplicateSubTaskSaveListener())
                }
            }
        }
    }

}
