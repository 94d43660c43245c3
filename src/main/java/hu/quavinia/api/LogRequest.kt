/*
 * Fetches and deletes log entries, addressing each one by the id of a Notification. A single
 * delete uses DELETE, while a batch delete sends one POST whose body lists the ids.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONArray
import org.json.JSONObject

class LogRequest(context: Context, tokenProvider: TokenProvider?) : QuaviNiaRequest(context, tokenProvider) {
    fun getLogs(listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.GET, "/mobile/logs")
    }

    fun deleteLog(notification: Notification, listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.DELETE, "/mobile/log/${notification.id}")
    }

    fun deleteLogs(notifications: Array<Notification>, listener: Listener) {
        // An empty array is answered at once with ok and no body, with no network call and without
        // storing the listener.
        if (notifications.isEmpty()) {
            listener.onResponse(Result.ok, null)
            return
        }

        this.listener = listener

        val jsonArray = JSONArray()
        for (notification in notifications) {
            jsonArray.put(notification.id)
        }
        // For entries with ids 3 and 7 the body is {"logs": [3, 7]}.
        val wrapperObject = JSONObject()
        wrapperObject.put("logs", jsonArray)

        sendRequest(Request.Method.POST, "/mobile/deleteLogs", wrapperObject)
    }
}
