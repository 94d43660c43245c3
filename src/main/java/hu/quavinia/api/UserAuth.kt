/*
 * Obtains, refreshes and revokes user tokens by sending form fields to the /auth/token endpoints
 * under config.URL. Each answer is turned into a UserToken for the listener. Every call stores its
 * listener in authListener, which the inherited response path reaches through responseHandler.
 */
package hu.quavinia.api

import android.content.Context
import org.json.JSONObject

class UserAuth(context: Context) : Auth(context) {
    /**
     * Set by every public method; since the lateinit property starts unset, calling
     * responseHandler before any of them would throw.
     */
    private lateinit var authListener: UserAuthListener

    fun getUserToken(userName: String, password: String, listener: UserAuthListener) {
        authListener = listener
        val map = HashMap<String, String>().apply {
            put("grant_type", "password")
            put("client_id", config.clientId)
            put("client_secret", config.clientSecret)
            put("username", userName)
            put("password", password)
        }
        sendRequest(config.URL + "/auth/token", map, null)
    }

    fun refreshToken(token: UserToken, listener: UserAuthListener) {
        authListener = listener
        val map = HashMap<String, String>().apply {
            put("grant_type", "refresh_token")
            put("client_id", config.clientId)
            put("client_secret", config.clientSecret)
            put("refresh_token", token.refreshToken)
        }
        sendRequest(config.URL + "/auth/token", map, null)
    }

    fun revokeToken(token: UserToken, listener: UserAuthListener) {
        authListener = listener
        val map = HashMap<String, String>().apply {
            put("token", token.accessToken)
        }
        sendRequest(config.URL + "/auth/token/revoke", map, null)
    }

    override fun responseHandler(result: Result, response: JSONObject?) {
        if (result == Result.ok) {
            // An ok result with no body still reports ok, with a null token; a token is stamped
            // with the inherited requestDate.
            val token = if (response != null) UserToken(response, requestDate) else null
            authListener.onResponse(Result.ok, token)
        } else {
            authListener.onResponse(result, null)
        }
    }

    interface UserAuthListener {
        fun onResponse(response: Result, token: UserToken?)
    }
}
