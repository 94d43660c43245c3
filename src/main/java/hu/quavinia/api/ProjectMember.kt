/*
 * Holds a project member's name and admin flag, filled from server keys through set and written
 * back by toJson alongside the base fields; toString shows the name.
 */
package hu.quavinia.api

import org.json.JSONObject

class ProjectMember: QuaviNiaAny() {
    var name: String = ""
    var isAdmin = true

    override fun set(key: String, value: Any?) {
        when (key) {
            "name" -> name = value as String
            "isAdmin" -> isAdmin = value as? Boolean ?: false
            else -> super.set(key, value)
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("name", this.name)
        json.put("isAdmin", this.isAdmin)

        return json
    }

    override fun toString(): String {
        return this.name
    }
}
