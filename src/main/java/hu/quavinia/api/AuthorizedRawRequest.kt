/*
 * A Volley request that sends an optional byte body and returns the raw response bytes. It adds
 * the same Authorization header as the JSON variant when a user token is present.
 */
package hu.quavinia.api

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser

open class AuthorizedRawRequest(
    method: Int,
    url: String,
    var token: UserToken?,
    private val data: ByteArray?,
    private val listener: Response.Listener<ByteArray?>?,
    errorListener: Response.ErrorListener?
) : Request<ByteArray>(method, url, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = LinkedHashMap()
        if (token != null) {
            headers.put("Authorization", "${token!!.type} ${token!!.accessToken}")
        }
        return headers
    }

    /**
     * The body is always labelled as UTF-8 JSON, whatever bytes data holds.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray? {
        return data
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<ByteArray> {
        if (response != null)
            // The body bytes are passed on unchanged together with cache metadata from the
            // headers, and a null response object becomes an error for the error listener.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
        else
            return Response.error(VolleyError("No response object!"))
    }

    /**
     * Without a listener the response is dropped.
     */
    override fun deliverResponse(response: ByteArray?) {
        listener?.onResponse(response)
    }

}
