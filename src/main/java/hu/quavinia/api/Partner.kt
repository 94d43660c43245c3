package hu.quavinia.api

import org.json.JSONObject

/**
 * Real users (non-null PartnerID) sort before partners without one; real users compare by
 * fullName, the rest by Email.
 */
class Partner : QuaviNiaAny() {
    var isManager = false
    var IsFavorite = false
    var IsDeleGoo = false
    var isColleague = false
    var PartnerID : Int? = null
    var Email: String? = null
    var fullName: String? = null

    val isRealUser: Boolean
        get() {
            return PartnerID != null
        }

    fun compareTo(partner: Partner): Int
    {
        if (isRealUser) {
            return if (partner.isRealUser) {
                // Throws if either real user has no fullName.
                fullName!!.compareTo(partner.fullName!!)
            } else {
                -1
            }
        } else if (partner.isRealUser) {
            return 1
        } else {
            // Throws if either partner has no Email.
            return Email!!.compareTo(partner.Email!!)
        }
    }

    override fun toJson(): JSONObject {
        // Only IsFavorite is added to the base fields, so updates send no other partner flags.
        val json = super.toJson()
        json.put("IsFavorite", IsFavorite)
        return json
    }

    override fun set(key: String, value: Any?) {
        when (key) {
            "IsFavorite" -> IsFavorite = value as? Boolean ?: false
            "IsDeleGoo" -> IsDeleGoo = value as? Boolean ?: false
            "isColleague" -> isColleague = value as? Boolean ?: false
            "Email" -> Email = value as? String
            "PartnerID" -> PartnerID = value as? Int
            "isManager" -> isManager = value as? Boolean ?: false
            "fullName" -> fullName = value as? String
            else -> super.set(key, value)
        }
    }

    override fun toString(): String {
        return this.fullName ?: this.Email ?: "n./a."
    }
}
