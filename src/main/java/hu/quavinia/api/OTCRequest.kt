/*
 * Sends the two steps of a one-time-code login flow. Each call marks the request as an auth
 * request, sets the listener, builds a JSON body carrying the user name and device id, then sends
 * it signed with the client token. Setting a password adds the code and the new password to that
 * body.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import android.provider.Settings
import org.json.JSONObject

class OTCRequest(context: Context, tokenProvider: TokenProvider): QuaviNiaRequest(context, tokenProvider) {
    /**
     * Reads the platform's ANDROID_ID on each access, so both requests carry the same value for a
     * given device.
     */
    private val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getOneTimeCode(userName: String, clientToken: ClientToken, listener: Listener) {
        // Marking the request as auth and setting the listener must happen before sending, since
        // sendClientRequest runs last.
        setAuthRequest(true)
        setListener(listener)
        val json = JSONObject()
        json.put("name", userName)
        json.put("deviceId", deviceId)
        sendClientRequest(Request.Method.POST, "/auth/oneTimeCode", clientToken, json)
    }

    /**
     * Uses PUT where the code request uses POST.
     */
    fun setPassword(userName: String, password: String, oneTimeCode: String, clientToken: ClientToken, listener: Listener) {
        setAuthRequest(true)
        setListener(listener)
        val json = JSONObject()
        json.put("name", userName)
        json.put("code", oneTimeCode)
        json.put("deviceId", deviceId)
        json.put("password", password)
        sendClientRequest(Request.Method.PUT, "/auth/setPasswordWithOTC", clientToken, json)
    }
}
