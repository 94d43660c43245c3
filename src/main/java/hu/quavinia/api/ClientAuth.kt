/*
 * Requests an app-level token with the client_credentials grant, using the client id and secret
 * from config. It reports either a ClientToken or the failure Result to a single stored listener.
 */
package hu.quavinia.api

import android.content.Context
import org.json.JSONObject
import java.util.HashMap

class ClientAuth : Auth {
    private lateinit var authListener: ClientAuthListener

    constructor(context: Context) : super(context)

    override fun responseHandler(result: Result, response: JSONObject?) {
        if (result == Result.ok) {
            // The token's creation time is the moment the request was sent, not the moment the
            // reply came.
            val token = ClientToken(response!!, requestDate)
            authListener.onResponse(Result.ok, token)
        } else {
            authListener.onResponse(result, null)
        }

    }

    interface ClientAuthListener {
        fun onResponse(
            response: Result, token: ClientToken?
        )
    }

    fun getClientToken(listener: ClientAuthListener) {
        // Must be assigned before sending, since responseHandler reads it when the reply comes
        // back.
        authListener = listener

        val data: MutableMap<String, String> = HashMap()
        data.put("grant_type", "client_credentials")
        data.put("client_id", config.clientId)
        data.put("client_secret", config.clientSecret)

        this.sendRequest(config.URL + "/auth/token", data, null)
    }
}
