/*
 * A Volley JSON object request that adds an Authorization header built from a user token.
 */
package hu.quavinia.api

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class AuthorizedJsonRequest(
    method: Int, url: String,
    var token: UserToken?,
    data: JSONObject?,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, url, data, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = LinkedHashMap()
        // With no token the request goes out with no extra headers; otherwise the value is the
        // token type, a space, then the access token.
        if (token != null) {
            headers.put(
                "Authorization",
                token!!.type + " " + token!!.accessToken
            )
        }
        return headers
    }
}
