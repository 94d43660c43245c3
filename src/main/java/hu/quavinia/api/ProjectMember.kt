package hu.quavinia.api

import org.json.JSONObject

class ProjectMember: QuaviNiaAny() {
    var Name: String = ""
    var isAdmin = true

    override fun set(key: String, value: Any?) {
        when (key) {
            "name" -> Name = value as String
            "isAdmin" -> isAdmin = value as? Boolean ?: false
            else -> super.set(key, value)
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("name", this.Name)
        json.put("isAdmin", this.isAdmin)

        return json
    }

    override fun toString(): String {
        return this.Name
    }
}
