/*
 * Holds one activity-log entry, filled field by field through set, and renders it as localized
 * text in toString. toString dispatches on logClass to one of three text builders, and each
 * builder dispatches on logType to a string resource. Each resource is formatted with some mix of
 * objectName, modifier, the project name and information. Any class or type without a branch
 * yields fallback text that shows the unmatched number. Resources come from
 * QuaviNiaApplication.context, which must be available whenever toString runs.
 */
package hu.quavinia.api

import hu.quavinia.QuaviNiaApplication
import hu.quavinia.app.R
import java.util.Date
import org.json.JSONObject

class Notification : QuaviNiaAny() {
    var read = false
    var modifier = ""
    var logClass = 0
    var logType = 0
    var created = Date()
    var objectID = 0
    var objectName = ""
    var folderOfTask: Task.Folder? = null
    var modifierID = 0
    var project: Project? = null
    var information:String? = null

    override fun toString(): String {
        // For example, logClass 1 with logType 3 gives logTaskProgressChange formatted with
        // objectName and information.
        return when (logClass) {
            1 -> taskLogText()
            2 -> projectLogText()
            3 -> informationLogText()
            else -> "n./a. (Class.$logClass)"
        }
    }

    /**
     * Each key uses a safe cast with a default, so a value of the wrong type resets the field
     * instead of throwing. A non-string "Created" becomes the current time, "project" is built
     * only from a nested JSONObject, and unknown keys pass to the superclass.
     */
    override fun set(key: String, value: Any?) {
        when (key) {
            "Created" -> created = (value as? String)?.let { parseDateString(it) } ?: Date()
            "ObjectName" -> objectName = value as? String ?: ""
            "Modifier" -> modifier = value as? String ?: ""
            "Read" -> read = value as? Boolean ?: false
            "Class" -> logClass = value as? Int ?: 0
            "Type" -> logType = value as? Int ?: 0
            "ObjectID" -> objectID = value as? Int ?: 0
            "folderOfTask" -> folderOfTask = (value as? Int)?.let { Task.Folder.folderOfId(it) }
            "ModifierID" -> modifierID = value as? Int ?: 0
            "project" -> project = (value as? JSONObject)?.let { json -> Project().also { it.loadFromJson(json) } }
            "Information" -> information = value as? String
            else -> super.set(key, value)
        }
    }

    /**
     * Ties text rendering to the application-wide context; set itself does not need it.
     */
    private fun getString(stringId: Int): String = QuaviNiaApplication.context.getString(stringId)

    private fun taskLogText(): String {
        return when (logType) {
            // Most task types take only objectName; types 3, 7 and 8 also pass information, and
            // type 19 passes modifier before objectName.
            1 -> getString(R.string.logTaskNewComment).format(objectName)
            2 -> getString(R.string.logTaskDelegated).format(objectName)
            3 -> getString(R.string.logTaskProgressChange).format(objectName, information)
            4 -> getString(R.string.logTaskFinished).format(objectName)
            5 -> getString(R.string.logTaskDateChanged).format(objectName)
            6 -> getString(R.string.logTaskDescriptionChanged).format(objectName)
            7 -> getString(R.string.logTaskNewFile).format(objectName, information)
            8 -> getString(R.string.logTaskFileChanged).format(objectName, information)
            9 -> getString(R.string.logTaskNewViaEmail).format(objectName)
            10 -> getString(R.string.logTaskDelegationAccepted).format(objectName)
            11 -> getString(R.string.logTaskDelegationRejected).format(objectName)
            12 -> getString(R.string.logTaskNewSubTask).format(objectName)
            13 -> getString(R.string.logTaskSubTasksChanged).format(objectName)
            14 -> getString(R.string.logTaskSubTasksDeleted).format(objectName)
            15 -> getString(R.string.logTaskSubTasksStatusChanged).format(objectName)
            16 -> getString(R.string.logTaskRemovedFromProject).format(objectName)
            17 -> getString(R.string.logTaskSetOwner).format(objectName)
            18 -> getString(R.string.logTaskOwnershipRemoved).format(objectName)
            // Argument order must match the resource's placeholders.
            19 -> getString(R.string.logTaskDelegationTaken).format(modifier, objectName)
            else -> "n./a. (Task.$logType)"
        }
    }

    private fun projectLogText(): String {
        return when (logType) {
            // A missing project is rendered as an empty name.
            1 -> getString(R.string.logProjectNewTask).format(objectName, project?.name ?: "")
            2 -> getString(R.string.logProjectShared).format(objectName)
            // Here the project name comes before objectName, the reverse of type 1.
            3 -> getString(R.string.logProjectNewInformation).format(project?.name ?: "", objectName)
            4 -> getString(R.string.logProjectUnshare).format(objectName)
            5 -> getString(R.string.logProjectSetOwner).format(objectName)
            // Type 6 has no branch and falls through to the fallback text.
            7 -> getString(R.string.logProjectAdminSet).format(objectName)
            8 -> getString(R.string.logProjectAdminUnset).format(objectName)
            9 -> getString(R.string.logProjectArchived).format(objectName)
            10 -> getString(R.string.logProjectReactivated).format(objectName)
            11 -> getString(R.string.logProjectInfoFromTask).format(objectName, project?.name ?: "")
            // information comes first here, with null rendered as empty.
            12 -> getString(R.string.logProjectNewFile).format(information ?: "", objectName)
            else -> "n./a. (Project.$logType)"
        }
    }

    private fun informationLogText(): String {
        return when (logType) {
            // Both file types pass information first, with null rendered as empty, then
            // objectName.
            1 -> getString(R.string.logInfoNewFile).format(information ?: "", objectName)
            2 -> getString(R.string.logInfoFileChanged).format(information ?: "", objectName)
            3 -> getString(R.string.logInfoNewComment).format(objectName)
            4 -> getString(R.string.logInfoRemovedFromProject).format(objectName)
            else -> "n./a. (Information.$logType)"
        }
    }
}
