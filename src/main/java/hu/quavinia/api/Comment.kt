/*
 * Maps a comment's JSON keys onto typed fields and back: set takes one key at a time and passes
 * unknown keys to QuaviNiaAny, while toJson adds these fields to the base object.
 */
package hu.quavinia.api

import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class Comment : QuaviNiaAny() {
    var parentID: Int? = null
    var IsOwner = true
    var modified: Date? = null
    var userName: String? = null
    var message = ""

    /**
     * A value of the wrong type falls back instead of throwing: a non-Boolean IsOwner becomes true
     * and a non-String Message becomes an empty string.
     */
    override operator fun set(key: String, value: Any?) {
        when (key) {
            "ParentID" -> parentID = value as? Int
            "IsOwner" -> IsOwner = value as? Boolean ?: true
            "Modified" -> modified = (value as? String)?.let { parseDateString(it) }
            "UserName" -> userName = value as? String
            "Message" -> message = value as? String ?: ""
            else -> super.set(key, value)
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("ParentID", parentID)
        json.put("IsOwner", IsOwner)
        json.put("Modified", dateToString(modified))
        json.put("Message", message)
        return json
    }
}
