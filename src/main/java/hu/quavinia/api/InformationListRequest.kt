package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal class InformationListRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    @Throws(UnsupportedEncodingException::class)
    fun searchInformations(searchText: String, listener: Listener) {
        this.setListener(listener)
        // The search text is URL-encoded into the path. URLEncoder turns spaces into "+", which a
        // path segment keeps literally, so they are sent as "%20": "a b" becomes "a%20b".
        this.sendRequest(Request.Method.GET, "/mobile/informations/search/${URLEncoder.encode(searchText, "UTF-8").replace("+", "%20")}")
    }
}
