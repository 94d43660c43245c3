/*
 * Holds a token read from an auth response together with the time it was created, and tells
 * whether its lifetime has run out. toJSON and of round-trip it through JSON, storing the creation
 * time as text to the second.
 */
package hu.quavinia.api

import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

open class ClientToken : Token {
    protected var _accessToken: String = ""
    protected var _type: String = ""
    protected var _created: Date? = null
    protected var _lifeTime: Int = 0

    /**
     * All three fields must be present in the JSON or the getters throw JSONException. expires_in
     * is counted in seconds.
     */
    constructor(token: JSONObject, created: Date) {
        this._created = created
        this._accessToken = token.getString("access_token")
        this._type = token.getString("token_type")
        this._lifeTime = token.getInt("expires_in")
    }

    override val accessToken: String
        get() = _accessToken

    override val type: String
        get() = _type

    override val expired: Boolean
        get() {
            // With no creation date the token is never considered expired.
            val created = _created ?: return false

            val currentTime = Calendar.getInstance().time
            val expireDate = Calendar.getInstance()

            expireDate.time = created
            // For example, a token created at 10:00:00 with expires_in 3600 expires at 11:00:00,
            // and it counts as expired only after that moment.
            expireDate.add(Calendar.SECOND, _lifeTime)

            return expireDate.time.before(currentTime)
        }


    open fun toJSON(): JSONObject {
        val json = JSONObject()

        json.put("access_token", _accessToken)
        json.put("token_type", _type)
        json.put("expires_in", _lifeTime)
        // The time is formatted in the default time zone without milliseconds, so of restores the
        // same instant only to the second and only under the same zone.
        json.put("created", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(_created))

        return json
    }

    override fun toString(): String {
        return toJSON().toString()
    }

    companion object {
        @Throws(ParseException::class, JSONException::class)
        fun of(jsonObject: JSONObject): ClientToken {
            // Expects the created field as toJSON writes it; a missing field or a parse failure
            // throws as declared.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("created"))!!

            return ClientToken(jsonObject, date)
        }
    }
}
