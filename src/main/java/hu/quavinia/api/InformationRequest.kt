/*
 * Builds the REST calls for information records: fetching one by id, listing its attachments and
 * comments, saving and deleting. Each method stores the listener on the shared QuaviNiaRequest
 * base and then calls sendRequest, so the result arrives there as a Result plus the JSON body. A
 * later call on the same instance replaces the listener.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request

class InformationRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getInformation(informationId: Int, listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.GET, "/mobile/information/$informationId")
    }

    fun getFiles(information: Information, listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.GET, "/mobile/information/${information.id}/attachments")
    }

    fun getComments(information: Information, listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.GET, "/mobile/information/${information.id}/comments")
    }

    fun saveInformation(information: Information, listener: Listener) {
        this.listener = listener

        // An id of zero marks an unsaved record, so it is created with POST; any other id updates
        // that record with PUT.
        if (information.isNew()) {
            sendRequest(Request.Method.POST, "/mobile/information", information.toJson())
        }
        else {
            sendRequest(Request.Method.PUT, "/mobile/information/${information.id}", information.toJson())
        }
    }

    fun deleteInformation(information: Information, listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.DELETE, "/mobile/information/${information.id}")
    }
}
