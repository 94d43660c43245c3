/*
 * Sends task calls to the /mobile/task endpoints through the inherited sendRequest. GET methods
 * fetch a task and its subtasks, attachments, comments, work logs and works. PUT, POST and DELETE
 * methods change tasks using JSON bodies that are built here or by Task. Each public method first
 * stores the caller's listener in the shared listener field, which the response then reaches.
 * saveTask chooses a create or update path from the task's state.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONObject
import java.util.Date

class TaskRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getTask(taskId: Int, listener: Listener) {
        // Every public method stores its listener before sending, so the listener set by the most
        // recent call is the one in the field. The private helpers rely on saveTask having set it
        // already.
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/task/$taskId")
    }

    fun getSubTasks(task: Task, listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/task/${task.id}/subTasks")
    }

    fun getFiles(task: Task, listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/task/${task.id}/attachments")
    }

    fun getComments(task: Task, listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/task/${task.id}/comments")
    }

    fun saveTask(task: Task, listener: Listener) {
        this.listener = listener
        // Branch order decides the path. A new task is always created, even if it is delegated or
        // owned. A delegated task gets the delegate body before ownership is checked. A task that
        // is neither owned nor common falls through to the project-admin update, which sends only
        // Finished and ModifyDate.
        when {
            task.isNew() -> createTask(task)
            task.isDelegatedToUser -> updateDelegatedTask(task)
            task.isOwner -> updateRegularTask(task)
            task.isCommonTask() -> updateCommonTask(task)
            else -> updateForeignTaskAsProjectAdmin(task)
        }
    }

    fun changeTaskOwner(task: Task, userId: Int, listener: Listener) {
        this.listener = listener
        val json = JSONObject()
        json.put("UserID", userId)
        // As in refuseAssignment and the project-admin update, this partial PUT carries ModifyDate
        // with the single changed field.
        json.put("ModifyDate", task.modifyDate)
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}", json)
    }

    fun refuseAssignment(task: Task, listener: Listener) {
        this.listener = listener
        val json = JSONObject()
        json.put("PartnerID", 0)
        json.put("ModifyDate", task.modifyDate)
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}", json)
    }


    fun getWorkLogs(task: Task, listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/task/${task.id}/workLogs")
    }

    fun getAllWorks(task: Task, listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/task/${task.id}/works")
    }

    fun addWorkLog(task: Task, minutes: Int, comment: String? = null, listener: Listener) {
        val endDate = Date()
        // The interval ends now and reaches back the given minutes; for 30, the start is now minus
        // 1,800,000 ms.
        val startDate = Date(endDate.time - minutes * 60000)
        addWorkLog(task, startDate, endDate, comment, listener)
    }

    fun addWorkLog(task: Task, startDate: Date, endDate: Date, comment: String? = null, listener: Listener) {
        this.listener = listener
        val json = JSONObject()
        json.put("StartDate", task.dateFormat.format(startDate))
        json.put("EndDate", task.dateFormat.format(endDate))
        // A null comment falls back to the task's name, here and in the two common-task methods
        // below.
        json.put("Comment", comment ?: task.name)
        sendRequest(Request.Method.POST, "/mobile/task/${task.id}/workLog", json)
    }


    /**
     * Builds the same time window and body as addWorkLog, but sends it as a PUT to
     * commonRepeatNext instead of posting a work log.
     */
    fun setNextDateForCommonRecurringTask(task: Task, minutes: Int, comment: String? = null, listener: Listener) {
        this.listener = listener
        val endDate = Date()
        val startDate = Date(endDate.time - minutes * 60000)
        val json = JSONObject()
        json.put("StartDate", task.dateFormat.format(startDate))
        json.put("EndDate", task.dateFormat.format(endDate))
        json.put("Comment", comment ?: task.name)
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}/commonRepeatNext", json)
    }

    fun finishCommonForEveryOneTask(task: Task, minutes: Int, comment: String? = null, listener: Listener) {
        this.listener = listener
        val endDate = Date()
        val startDate = Date(endDate.time - minutes * 60000)
        val json = JSONObject()
        json.put("StartDate", task.dateFormat.format(startDate))
        json.put("EndDate", task.dateFormat.format(endDate))
        json.put("Comment", comment ?: task.name)
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}/finishCommonForEveryOne", json)
    }

    private fun createTask(task: Task) {
        sendRequest(Request.Method.POST, "/mobile/task", task.toJson())
    }

    private fun updateDelegatedTask(task: Task) {
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}", task.toDelegateJson())
    }

    private fun updateRegularTask(task: Task) {
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}", task.toJson())
    }

    private fun updateForeignTaskAsProjectAdmin(task: Task) {
        val json = JSONObject()
        json.put("Finished", task.finished)
        json.put("ModifyDate", task.modifyDate)
        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}", json)
    }

    private fun updateCommonTask(task: Task) {
        // A task that passed isCommonTask but whose taskType is not common gets Result.forbidden
        // straight to the listener, with a null body, and no request is sent.
        if (task.taskType == Task.Type.common) {
            sendRequest(Request.Method.PUT, "/mobile/task/${task.id}", task.toCommonJson())
        } else {
            listener?.onResponse(Result.forbidden, null)
        }
    }

    fun deleteTask(task: Task, listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.DELETE, "/mobile/task/${task.id}")
    }

    fun changeOrderOfTask(
        task: Task,
        target: Task,
        isAbove: Boolean,
        isFolderChange: Boolean,
        folder: Task.Folder,
        listener: Listener,
    ) {
        this.listener = listener
        val json = JSONObject()
        // Orientation is sent as the companion's code, 1 for above the target and 2 for below;
        // projectID is always JSON null.
        json.put("orientation", if (isAbove) orientationAbove else orientationBelow)
        json.put("targetID", target.id)
        json.put("type", if (isFolderChange) "folder" else "none")
        json.put("folderID", folder.folderId)
        json.put("projectID", JSONObject.NULL)

        sendRequest(Request.Method.PUT, "/mobile/task/${task.id}/changeOrder", json)
    }

    companion object {
        const val orientationAbove = 1
        const val orientationBelow = 2
    }
}
