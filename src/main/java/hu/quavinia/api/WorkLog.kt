package hu.quavinia.api

import org.json.JSONObject
import java.util.Date

class WorkLog : QuaviNiaAny() {
    /**
     * Truncates to whole minutes, and 0 or 1 becomes 1. For example, 30 s gives 1 and 150 s gives
     * 2. If either date is missing, the result is 0.
     */
    val minutes: Long
        get() {
            val startTime = StartDate?.time
            val endTime = EndDate?.time
            if (startTime != null && endTime != null) {
                val minutes = (endTime - startTime) / 60000
                return if ((0..1).contains(minutes)) 1 else minutes
            }
            return 0L
        }
    var TaskID: Int = 0
    var StartDate: Date? = null
    var EndDate: Date? = null
    var Comment: String = ""
    /**
     * Defaults to 8, but a non-Int value set through set() stores 0.
     */
    var Status: Int = 8
    var TaskName: String = ""
    var userName: String = ""

    override operator fun set(key: String, value: Any?) {
        when (key) {
            "Status" -> Status = value as? Int ?: 0
            "TaskID" -> TaskID = value as? Int ?: 0
            "Comment" -> Comment = value as? String ?: ""
            "TaskName" -> TaskName = value as? String ?: ""
            "userName" -> userName = value as? String ?: ""
            "StartDate" -> StartDate = (value as? String)?.let { parseDateString(it) }
            "EndDate" -> EndDate = (value as? String)?.let { parseDateString(it) }
            else -> super.set(key, value)
        }
    }

    override fun toJson() = super.toJson().apply {
        put("TaskID", TaskID)
        put("StartDate", dateToString(StartDate))
        put("EndDate", dateToString(EndDate))
        put("Comment", Comment)
        put("Status", Status)
        put("TaskName", TaskName)
    }
}
