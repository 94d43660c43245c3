/*
 * Sends PUT and DELETE calls for one work log to a mobile path built from its id, setting the
 * caller's listener on the inherited field before each send.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request

class WorkLogRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun updateWorkLog(workLog: WorkLog, listener: QuaviNiaRequest.Listener) {
        this.listener = listener
        sendRequest(Request.Method.PUT, "/mobile/workLog/${workLog.id}", workLog.toJson())
    }

    fun deleteWorkLog(workLog: WorkLog, listener: QuaviNiaRequest.Listener) {
        this.listener = listener
        sendRequest(Request.Method.DELETE, "/mobile/workLog/${workLog.id}")
    }
}
