package hu.quavinia.api

import org.json.JSONObject

class SubTask : QuaviNiaAny() {
    var Name = ""
    var Finished = false
    var TaskID = 0
    var TaskOrder = 0

    /**
     * Name is cast strictly, so a non-String value throws. The other fields fall back to false or
     * 0 when the value is null or of the wrong type.
     */
    override fun set(name: String, value: Any?) {
        when (name) {
            "Name" -> Name = value as String
            "Finished" -> Finished = value as? Boolean ?: false
            "TaskID" -> TaskID = value as? Int ?: 0
            "TaskOrder" -> TaskOrder = value as? Int ?: 0
            else -> super.set(name, value)
        }
    }

    override fun toJson(): JSONObject {
        val body = super.toJson()

        body.put("Name", Name)
        body.put("Finished", Finished)
        body.put("TaskID", TaskID)
        body.put("TaskOrder", TaskOrder)

        return body
    }

    /**
     * A minimal body for toggling completion, so the other fields are not sent in the update.
     */
    fun toOnlyFinishedJson(): JSONObject {
        val body = JSONObject()

        body.put("Finished", Finished)

        return body
    }
}
