/*
 * Extends ClientToken with a refresh token. toJSON writes the refresh token back so that of can
 * rebuild a saved token.
 */
package hu.quavinia.api

import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class UserToken(token: JSONObject, created: Date) : ClientToken(token, created) {
    protected var _refreshToken: String = token.getString("refresh_token")
    val refreshToken: String get() = _refreshToken

    override fun toJSON(): JSONObject = super.toJSON().apply {
        put("refresh_token", _refreshToken)
    }

    companion object {
        /**
         * of needs a created field in yyyy-MM-dd HH:mm:ss form plus a refresh_token, and throws
         * otherwise.
         */
        @Throws(ParseException::class, JSONException::class)
        fun of(jsonObject: JSONObject): UserToken =
            UserToken(jsonObject, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("created")))
    }
}
