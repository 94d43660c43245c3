/*
 * Follows the same header rule as AuthorizedJsonRequest, but authorizes with a client token
 * instead of a user token.
 */
package hu.quavinia.api

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class ClientAuthorizedJsonRequest(
    method: Int, url: String,
    var token: ClientToken?,
    data: JSONObject?,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener?
) :
    JsonObjectRequest(method, url, data, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = LinkedHashMap()
        // No token means no headers at all; otherwise Authorization is the type, a space, then the
        // access token.
        if (token != null) {
            headers.put(
                "Authorization",
                token!!.type + " " + token!!.accessToken
            )
        }
        return headers
    }
}
