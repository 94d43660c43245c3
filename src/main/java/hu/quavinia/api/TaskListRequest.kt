/*
 * Fetches, searches and archives tasks, and parses a task array out of a response. The folder
 * given at construction, inbox by default, decides which task list getTasks reads; searchTasks and
 * archiveTasks use paths that do not depend on it.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class TaskListRequest(
    context: Context, tokenProvider: TokenProvider, val folder: Task.Folder = Task.Folder.inbox
) : QuaviNiaRequest(context, tokenProvider) {
    companion object {
        /**
         * Static, so a response can be parsed without an instance; a missing "tasks" key or a
         * non-object element stops parsing and returns the tasks read so far.
         */
        fun getResultedTasks(response: JSONObject): ArrayList<Task> {
            val items = ArrayList<Task>()

            try {
                val itemArray = response.getJSONArray("tasks")

                for (i in 0 until itemArray.length()) {
                    val item = Task()

                    item.loadFromJson(itemArray.getJSONObject(i))
                    items.add(item)
                }
            } catch (_: JSONException) {}

            return items
        }
    }

    fun getTasks(listener: Listener) {
        setListener(listener)

        // withSeparator=true is sent with every folder request.
        sendRequest(Request.Method.GET, "/mobile/taskList/${folder.folderId}/tasks?withSeparator=true")
    }

    @Throws(UnsupportedEncodingException::class)
    fun searchTasks(searchText: String, listener: Listener) {
        setListener(listener)
        // URLEncoder applies form encoding, so the "+" it makes of a space is sent as "%20" in this
        // path segment: "a b" becomes "a%20b".
        sendRequest(Request.Method.GET, "/mobile/tasks/search/${
            URLEncoder.encode(searchText, "UTF-8").replace("+", "%20")
        }")
    }

    fun archiveTasks(listener: Listener) {
        setListener(listener)

        sendRequest(Request.Method.PUT, "/mobile/tasks/archive")
    }
}
