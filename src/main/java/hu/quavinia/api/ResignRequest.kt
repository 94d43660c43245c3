/*
 * Drives an account resignation in two requests: one asks for a one-time code for a user name, and
 * the other submits that code. Both bodies carry the device's ANDROID_ID as deviceId.
 */
package hu.quavinia.api

import android.annotation.SuppressLint
import android.content.Context
import com.android.volley.Request
import android.provider.Settings
import org.json.JSONException
import org.json.JSONObject

class ResignRequest(context: Context, tokenProvider: TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    @SuppressLint("HardwareIds")
    private fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * JSONObject.put declares JSONException, which this method passes on to its caller.
     */
    @Throws(JSONException::class)
    fun getOneTimeCodeForResign(userName: String, listener: Listener) {
        setListener(listener)

        val body = JSONObject()
        body.put("name", userName)
        body.put("deviceId", getDeviceId())

        sendRequest(Request.Method.POST, "/mobile/user/oneTimeCodeForResign", body)
    }

    fun resignWithOneTimeCode(code: String, listener: Listener) {
        setAuthRequest(true)
        setListener(listener)

        val body = JSONObject()
        body.put("code", code)
        body.put("deviceId", getDeviceId())

        sendRequest(Request.Method.POST, "/mobile/user/resignWithOTC", body)
    }
}
