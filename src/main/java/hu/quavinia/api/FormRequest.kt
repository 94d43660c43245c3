/*
 * Builds a Volley POST that sends a map of fields as a URL-encoded form body, adds a token as an
 * Authorization header when one is given, and delivers the response as a string.
 */
package hu.quavinia.api

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

internal class FormRequest(url: String?,
                           private val formData: Map<String, String>,
                           private val token: Token?,
                           listener: Response.Listener<String>?,
                           errorListener: Response.ErrorListener?) : StringRequest(Method.POST, url, listener, errorListener) {

    override fun getParams(): Map<String, String>? {
        return formData
    }

    override fun getPostBodyContentType(): String {
        return "application/x-www-form-urlencoded; charset=UTF-8"
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // The base headers may be immutable, so they are copied before adding to them
        val headers = HashMap(super.getHeaders())
        if (token != null) {
            // The value is the token type, a space, then the access token.
            headers["Authorization"] = String.format("%s %s", token.type, token.accessToken)
        }
        return headers
    }

}
