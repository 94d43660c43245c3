/*
 * Holds one work log entry, filled key by key from server data and written back out as JSON. Its
 * length in minutes is derived from its two dates.
 */
package hu.quavinia.api

import org.json.JSONObject
import java.util.Date

class WorkLog : QuaviNiaAny() {
    val minutes: Long
        get() {
            val startTime = startDate?.time
            val endTime = endDate?.time
            if (startTime != null && endTime != null) {
                val minutes = (endTime - startTime) / 60000
                // Minutes are truncated. Any span under two minutes counts as 1, so 90 seconds
                // gives 1. A missing date gives 0, and an end more than a minute before the start
                // stays negative.
                return if ((0..1).contains(minutes)) 1 else minutes
            }
            return 0L
        }
    var TaskID: Int = 0
    var startDate: Date? = null
    var endDate: Date? = null
    var comment: String = ""
    var status: Int = 8
    var TaskName: String = ""
    var userName: String = ""

    override operator fun set(key: String, value: Any?) {
        // Values of the wrong type fall back to 0, an empty string or null, so Status can become
        // 0; unknown keys go to the parent.
        when (key) {
            "Status" -> status = value as? Int ?: 0
            "TaskID" -> TaskID = value as? Int ?: 0
            "Comment" -> comment = value as? String ?: ""
            "TaskName" -> TaskName = value as? String ?: ""
            "userName" -> userName = value as? String ?: ""
            "StartDate" -> startDate = (value as? String)?.let { parseDateString(it) }
            "EndDate" -> endDate = (value as? String)?.let { parseDateString(it) }
            else -> super.set(key, value)
        }
    }

    override fun toJson() = super.toJson().apply {
        put("TaskID", TaskID)
        put("StartDate", dateToString(startDate))
        put("EndDate", dateToString(endDate))
        put("Comment", comment)
        put("Status", status)
        put("TaskName", TaskName)
    }
}
