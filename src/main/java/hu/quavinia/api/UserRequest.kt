/*
 * Fetches the signed-in user from /mobile/me and posts an Android device token to the server. Both
 * store the listener, which may be null for registration.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONObject

class UserRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getUser(listener: Listener) {
        this.listener = listener
        sendRequest(Request.Method.GET, "/mobile/me")
    }

    fun registerDeviceToken(token: String, listener: Listener?) {
        this.listener = listener
        val json = JSONObject()
        json.put("deviceToken", token)
        sendRequest(Request.Method.POST, "/mobile/android/deviceToken", json)
    }
}
