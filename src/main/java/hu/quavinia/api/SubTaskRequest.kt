package hu.quavinia.api

import android.content.Context
import org.json.JSONObject

class SubTaskRequest(context: Context, tokenProvider: TokenProvider) : QuaviNiaRequest(context, tokenProvider) {

    /**
     * The values sent as "orientation" to place the subtask above or below the target.
     */
    companion object {
        const val orientationAbove = 1
        const val orientationBelow = 2
    }

    // Request methods: 1 = POST, 2 = PUT, 3 = DELETE
    fun saveSubTask(subTask: SubTask, saveOnlyFinished: Boolean, listener: Listener) {
        setListener(listener)

        if (subTask.isNew) {
            sendRequest(1, "/mobile/subTask", subTask.toJson())
        }
        else {
            // saveOnlyFinished applies only to updates; a new subtask is always POSTed with the
            // full body.
            val body = if (saveOnlyFinished) subTask.toOnlyFinishedJson()
                       else subTask.toJson()
            sendRequest(2, "/mobile/subTask/${subTask.id}", body)
        }
    }

    fun changeOrderOfSubTask(subTask: SubTask, target: SubTask, isAbove: Boolean,
                             listener: Listener) {
        setListener(listener)

        val body = JSONObject()

        body.put("orientation", if (isAbove) orientationAbove else orientationBelow)
        // E.g. isAbove=false sends {"orientation":2,"targetID":<target id>}.
        body.put("targetID", target.id)

        sendRequest(2, "/mobile/subTask/${subTask.id}/changeOrder", body)
    }

    fun deleteSubTask(subTask: SubTask, listener: Listener) {
        setListener(listener)

        sendRequest(3, "/mobile/subTask/${subTask.id}")
    }
}
