/*
 * Keeps an ordered list of task folders copied from Configuration. When the stored user lacks the
 * hasCommonTaskFeature flag, the two common-task folders are dropped. Each list position maps to a
 * folder's title string and icon resource. One lazily created instance is shared: construction
 * copies and filters, refresh repeats that, moveFolder reorders the copy, and saveCurrentState
 * writes that order back. Positions index the current copy, so they shift after refresh or
 * moveFolder.
 */
package hu.quavinia.app

import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.Task
import org.json.JSONException

class TaskFolderMap private constructor() {
    /**
     * Taken from Configuration and filtered by the stored user's features, as refresh does.
     */
    private var _folderList: ArrayList<Task.Folder> =
        Configuration.instance.folderList.toCollection(ArrayList())

    init {
        // Replaces the unfiltered copy made by the field initializer; a JSONException from reading
        // the user flag leaves the constructor and getInstance.
        refresh()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getFolderList(): ArrayList<Task.Folder>
        = _folderList

    @Suppress("MemberVisibilityCanBePrivate")
    fun getCount(): Int
        = _folderList.size

    @Throws(JSONException::class)
    fun refresh() {
        // A fresh copy each time, so any moveFolder changes not yet saved are discarded.
        _folderList = Configuration.instance.folderList.toCollection(ArrayList())
        val hasCommonTaskFeature = Configuration.instance.user.getBoolean("hasCommonTaskFeature")
        if (!hasCommonTaskFeature) {
            // Removal is by equality and does nothing if the folder is absent.
            _folderList.remove(Task.Folder.commonDelegate)
            _folderList.remove(Task.Folder.commonOwn)
        }
    }

    fun titleAtPosition(position: Int): String {
        val folder = _folderList[position]

        return titleOfFolder(folder)
    }

    fun drawableAtPosition(position: Int): Int {
        val folder = _folderList[position]

        return drawableOfFolder(folder)
    }

    fun folderPosition(folder: Task.Folder): Int {
        // Returns -1 for a folder not in the list, such as a common folder filtered out by
        // refresh.
        return _folderList.indexOf(folder)
    }

    fun folderAtPosition(position: Int): Task.Folder {
        return _folderList[position]
    }

    private fun titleOfFolder(folder: Task.Folder): String {
        val resId: Int = when (folder) {
            Task.Folder.unset -> R.string.folderMorningPlan
            Task.Folder.inbox -> R.string.folderInbox
            Task.Folder.today -> R.string.folderToday
            Task.Folder.next -> R.string.folderNext
            Task.Folder.someTime -> R.string.folderSometime
            Task.Folder.appointment -> R.string.folderAppointment
            Task.Folder.delegatedOwn -> R.string.folderDelegateOwn
            Task.Folder.delegatedForeign -> R.string.folderDelegateForeign
            Task.Folder.commonDelegate -> R.string.folderCommonTasks
            Task.Folder.commonOwn -> R.string.folderOwnCommonTasks
        }

        return QuaviNiaApplication.context.getString(resId)
    }

    private fun drawableOfFolder(folder: Task.Folder): Int {
        // Default icon, left in place for the two common folders, whose branch below does nothing.
        var resId = R.drawable.ic_common
        when (folder) {
            Task.Folder.unset -> resId = R.drawable.ic_morningplan
            Task.Folder.inbox -> resId = R.drawable.ic_inbox
            Task.Folder.today -> resId = R.drawable.ic_today
            Task.Folder.next -> resId = R.drawable.ic_next
            Task.Folder.someTime -> resId = R.drawable.ic_sometime
            Task.Folder.appointment -> resId = R.drawable.ic_scheduled
            Task.Folder.delegatedOwn -> resId = R.drawable.ic_delegateown
            Task.Folder.delegatedForeign -> resId = R.drawable.ic_delegateforeign
            Task.Folder.commonDelegate, Task.Folder.commonOwn -> {}
        }

        return resId
    }

    /**
     * toPosition counts in the list after removal; for example, [a, b, c] moving 0 to 2 gives [b,
     * c, a].
     */
    fun moveFolder(fromPosition: Int, toPosition: Int) {
        val folder = _folderList[fromPosition]
        _folderList.removeAt(fromPosition)
        _folderList.add(toPosition, folder)
    }

    fun saveCurrentState() {
        // Folders filtered out by refresh are not part of the array written back.
        Configuration.instance.folderList = getFolderList().toTypedArray()
    }

    companion object {

        private var _instance: TaskFolderMap? = null
        /**
         * Created on the first call; later calls return the same object.
         */
        fun getInstance(): TaskFolderMap {
                if (_instance == null)
                    _instance = TaskFolderMap()

                return _instance!!
            }
    }
}
