/*
 * Holds one subtask's fields and maps them to and from the capitalized JSON keys the API uses,
 * passing any other key to QuaviNiaAny.
 */
package hu.quavinia.api

import org.json.JSONObject

class SubTask : QuaviNiaAny() {
    var name = ""
    var finished = false
    var taskID = 0
    var taskOrder = 0

    /**
     * Name is cast strictly and throws on a null or non-String value, while the other keys fall
     * back to false or 0 when the value has another type.
     */
    override fun set(key: String, value: Any?) {
        when (key) {
            "Name" -> this.name = value as String
            "Finished" -> finished = value as? Boolean ?: false
            "TaskID" -> taskID = value as? Int ?: 0
            "TaskOrder" -> taskOrder = value as? Int ?: 0
            else -> super.set(key, value)
        }
    }

    override fun toJson(): JSONObject {
        val body = super.toJson()

        body.put("Name", name)
        body.put("Finished", finished)
        body.put("TaskID", taskID)
        body.put("TaskOrder", taskOrder)

        return body
    }

    /**
     * Unlike toJson, this leaves out the base fields and everything except Finished.
     */
    fun toOnlyFinishedJson(): JSONObject {
        val body = JSONObject()

        body.put("Finished", finished)

        return body
    }
}
