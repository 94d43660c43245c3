/*
 * Holds one partner record filled key by key from server data through set. Beyond the base fields,
 * toJson sends back only the favorite flag. A partner with a PartnerID counts as a real user, and
 * that decides the ordering in compareTo.
 */
package hu.quavinia.api

import org.json.JSONObject

class Partner : QuaviNiaAny() {
    var isManager = false
    var isFavorite = false
    var IsDeleGoo = false
    var colleague = false
    var PartnerID : Int? = null
    var Email: String? = null
    var fullName: String? = null

    fun isColleague() = colleague

    fun isRealUser(): Boolean {
            return PartnerID != null
        }

    /**
     * Real users sort before partners without a PartnerID. Two real users compare by fullName and
     * two others by Email, so that field must be non-null on both sides for the matching case.
     */
    fun compareTo(partner: Partner): Int
    {
        if (isRealUser()) {
            return if (partner.isRealUser()) {
                fullName!!.compareTo(partner.fullName!!)
            } else {
                -1
            }
        } else if (partner.isRealUser()) {
            return 1
        } else {
            return Email!!.compareTo(partner.Email!!)
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("IsFavorite", isFavorite)
        return json
    }

    override fun set(key: String, value: Any?) {
        when (key) {
            "IsFavorite" -> isFavorite = value as? Boolean ?: false
            "IsDeleGoo" -> IsDeleGoo = value as? Boolean ?: false
            "isColleague" -> colleague = value as? Boolean ?: false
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
