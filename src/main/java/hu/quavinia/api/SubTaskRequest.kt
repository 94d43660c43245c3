/*
 * Creates, updates, reorders and deletes subtasks through /mobile/subTask, storing the listener
 * with setListener before each sendRequest.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONObject

class SubTaskRequest(context: Context, tokenProvider: TokenProvider) : QuaviNiaRequest(context, tokenProvider) {

    /**
     * Orientation codes for a reorder body: isAbove sends 1, otherwise 2.
     */
    companion object {
        const val orientationAbove = 1
        const val orientationBelow = 2
    }

    fun saveSubTask(subTask: SubTask, saveOnlyFinished: Boolean, listener: Listener) {
        setListener(listener)

        // New subtasks are always POSTed in full; saveOnlyFinished matters only for an update,
        // where it sends just the Finished field by PUT.
        if (subTask.isNew) {
            sendRequest(Request.Method.POST, "/mobile/subTask", subTask.toJson())
        }
        else {
            val body = if (saveOnlyFinished) subTask.toOnlyFinishedJson()
                       else subTask.toJson()
            sendRequest(Request.Method.PUT, "/mobile/subTask/${subTask.id}", body)
        }
    }

    fun changeOrderOfSubTask(subTask: SubTask, target: SubTask, isAbove: Boolean,
                             listener: Listener) {
        setListener(listener)

        // For example, moving subtask 5 above subtask 9 sends {"orientation":1,"targetID":9} to
        // /mobile/subTask/5/changeOrder.
        val body = JSONObject()

        body.put("orientation", if (isAbove) orientationAbove else orientationBelow)
        body.put("targetID", target.id)

        sendRequest(Request.Method.PUT, "/mobile/subTask/${subTask.id}/changeOrder", body)
    }

    fun deleteSubTask(subTask: SubTask, listener: Listener) {
        setListener(listener)

        sendRequest(Request.Method.DELETE, "/mobile/subTask/${subTask.id}")
    }
}
