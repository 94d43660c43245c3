/*
 * Base for token requests: a subclass calls sendRequest with form fields, and this class listens
 * for both outcomes and reduces each to a Result passed to responseHandler. sendRequest stamps
 * requestDate just before queueing, so subclasses can date the token they build. Successful bodies
 * are parsed as JSON, and failures are classified by HTTP status.
 */
package hu.quavinia.api

import android.content.Context
import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

abstract class Auth : Response.Listener<String>, Response.ErrorListener {
    var context: Context
    var config: Config
    lateinit var requestDate: Date

    constructor(context: Context) {
        this.context = context
        this.config = Config.getInstance(context)
    }

    protected fun sendRequest(
        url: String,
        data: Map<String, String>,
        token: Token?
    ) {
        // Set before queueing; ClientAuth reads it in responseHandler as the token's creation
        // time.
        requestDate = Date()
        val formRequest = FormRequest(url, data, token, this, this)

        config.queue.add(formRequest)
    }

    override fun onResponse(response: String?) {
        try {
            val responseJson = JSONObject(response)
            responseHandler(Result.ok, responseJson)
        } catch (e: JSONException) {
            responseHandler(Result.serverError, null)
        }
    }

    protected abstract fun responseHandler(result: Result, response: JSONObject?)

    override fun onErrorResponse(error: VolleyError?) {
        // With no networkResponse there was no HTTP reply, and status 0 then maps to networkError.
        val statusCode = error?.networkResponse?.statusCode ?: 0
        // A missing body becomes the text "null", which fails to parse below and leaves
        // errorString null.
        val response = error?.networkResponse?.data?.let { String(it, Charsets.UTF_8) }.toString()

        Log.e("API auth error", "Code: $statusCode\nresponse: $response")

        var errorString: String? = null
        try {
            val responseJson = JSONObject(response)
            errorString = responseJson.getString("error")
        } catch (_: JSONException) {
        }

        when (statusCode) {
            0 -> responseHandler(Result.networkError, null)
            404 -> responseHandler(Result.URLError, null)
            500 -> responseHandler(Result.serverError, null)
            // Only a 400 whose JSON error field equals invalid_client maps to invalidClient. Any
            // other 400, and any status not listed such as 403, maps to invalidRequest.
            400 ->
                if (errorString != null && errorString == "invalid_client") responseHandler(
                    Result.invalidClient, null
                ) else responseHandler(Result.invalidRequest, null)

            401 -> responseHandler(Result.invalidGrant, null)
            else -> responseHandler(Result.invalidRequest, null)
        }
    }

    enum class Result {
        ok, invalidClient, invalidGrant, invalidRequest, URLError, networkError, serverError
    }
}
