/*
 * A chat message model that fills itself from keyed values and writes itself back to JSON,
 * building on the shared fields of QuaviNiaAny.
 */
package hu.quavinia.api

import hu.quavinia.app.Configuration
import org.json.JSONObject
import java.util.Date

class ChatComment : QuaviNiaAny() {
    var recipientID: Int = 0
    var message: String = "";
    var modified: Date? = null

    /**
     * The comparison uses the userID inherited from QuaviNiaAny.
     */
    val isOwnComment: Boolean get() {
        val userId = Configuration.getInstance().userId
        val ownerId = this.userID
        return userId == ownerId
    }

    /**
     * Orders comments by modified time; both comments must have modified set, or the !! throws.
     */
    fun compareTo(chatComment: ChatComment): Int {
        val aModified = this.modified!!
        val bModified = chatComment.modified!!

        return aModified.compareTo(bModified)
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()

        json.put("Message", message)
        json.put("Modified", dateToString(modified))

        return json
    }

    /**
     * Message must hold a String or the cast throws. A non-Int RecipientID becomes 0, a non-String
     * Modified becomes null, and any other key goes to the base class.
     */
    override fun set(key: String, value: Any?) {
        when (key) {
            "Message" -> {
                this.message = value as String
            }
            "RecipientID" -> {
                this.recipientID = value as? Int ?: 0
            }
            "Modified" -> {
                this.modified = (value as? String)?.let { parseDateString(it) }
            }
            else -> super.set(key, value)
        }
    }
}
