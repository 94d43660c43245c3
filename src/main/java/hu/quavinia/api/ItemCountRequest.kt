/*
 * Asks the server for item counts with one GET and hands the result to the listener through the
 * shared base request.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request

class ItemCountRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getItemCounts(listener: Listener) {
        this.listener = listener

        sendRequest(Request.Method.GET, "/mobile/itemCounts")
    }
}
