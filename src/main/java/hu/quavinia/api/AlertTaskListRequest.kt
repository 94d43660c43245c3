/*
 * Stores the listener in the base class and issues a GET to the alert task list endpoint.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request

class AlertTaskListRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) :
    QuaviNiaRequest(context, tokenProvider) {

    fun getTasks(listener: Listener) {
        this.listener = listener

        this.sendRequest(Request.Method.GET, "/mobile/alertTaskList")
    }
}
