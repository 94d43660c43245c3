/*
 * Feeds a list with either the tasks of a folder or project, grouped under string keys, or a flat
 * list of informations, and keeps it in step with edits made elsewhere. Each load method clears
 * the shared state (sortedKeys, data, informations), sets the folder, project and mode, then runs
 * its fetches on background coroutines and refreshes the list and calls back on the main thread.
 * Rows are addressed two ways: a linear index as the list sees it, and a Position of group and
 * child; two converters map between them by summing group sizes in sortedKeys order. The update,
 * insert, delete and move methods change data in place, re-sort a group where needed, then look
 * the task up again to tell the list which rows changed, moved, appeared or went away. The suspend
 * getters wrap each request's listener around a continuation, so a load job can wait for the
 * server's answer.
 */
package hu.quavinia.app

import android.content.Context
import android.util.Log
import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.AlertTaskListRequest
import hu.quavinia.api.Information
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskListRequest
import java.text.DateFormat
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class TaskListAdapter(context: Context, viewModel: MainViewModel, listener: CommonListAdapter.Listener)
    : CommonListAdapter(context, viewModel, listener) {
    private val TAG = javaClass.simpleName

    /**
     * Id of the task row last bound as selected; 0 means none, as taskSelected only acts on values
     * above 0.
     */
    private var selectedTaskId = 0
    /**
     * Same role as selectedTaskId, for information rows.
     */
    private var selectedInformationId = 0

    /**
     * Rows of the information mode, kept sorted by name by the update and insert methods; a row's
     * index is its linear position.
     */
    internal val informations = ArrayList<Information>()
    /**
     * Each key names one displayed group and holds its tasks. Group header placeholders and
     * separators are Task entries in these lists, so they count towards positions. The load jobs
     * of one list put their groups at the same time, from other threads.
     */
    internal val data = ConcurrentHashMap<String, ArrayList<Task>>()
    /**
     * Group order on screen: a group's index here is its groupPosition, and every key must have a
     * list in data, as getTaskPositionById dereferences each with !!.
     */
    internal val sortedKeys = ArrayList<String>()

    /**
     * groupPosition indexes sortedKeys; childPosition indexes that group's list, header
     * placeholder included, or informations in information mode.
     */
    data class Position(val groupPosition: Int, val childPosition: Int)

    private var project: Project? = null
    fun getProject() = project

    /**
     * Starts from the view model's initial folder, or else the first folder of TaskFolderMap's
     * list.
     */
    var folder: Task.Folder = viewModel.initialFolder.value ?: TaskFolderMap.getInstance().getFolderList()[0]
        private set

    private var isShowingTasks = true
    fun isShowingTasks() = isShowingTasks

    fun isShowingProject(): Boolean = project != null

    /**
     * True for folders shown as one group, where a row's child index is its linear index; unset
     * (morning plan), appointment and today use several groups.
     */
    private val isSimpleFolder: Boolean
        get() = folder != Task.Folder.unset && folder != Task.Folder.appointment && folder != Task.Folder.today

    internal val dateFormatter: DateFormat by lazy {
        DateFormat.getDateInstance(DateFormat.SHORT)
    }

    /**
     * Reads showFinishedTasksAtEnd on every comparison, so a changed setting takes effect at the
     * next sort.
     */
    internal val folderComparator = Comparator<Task> { item1: Task, item2: Task ->
        item1.compareTo(item2, Configuration.instance.showFinishedTasksAtEnd)
    }

    internal val projectComparator = Comparator<Task> { item1: Task, item2: Task ->
        item1.compareTo(item2, Configuration.instance.showFinishedTasksAtEnd)
    }

    /**
     * Orders by alertTime, earliest first, when both tasks have one; if either lacks it the answer
     * is 1, placing item1 after item2.
     */
    internal val alertComparator = Comparator<Task> { item1: Task, item2: Task ->
        if (item1.alertTime != null && item2.alertTime != null) {
            item1.alertTime!!.compareTo(item2.alertTime!!)
        } else {
            1
        }
    }

    /**
     * In task mode, header placeholders and separators are Task rows marked by flags, so the type
     * is read from the row itself; information mode has a single type.
     */
    override fun getItemViewType(linearPosition: Int): Int {
        return if (isShowingTasks) {
            val item = getItem(linearPosition) as? Task
            if (item != null && item.isGroupHeaderPlaceholder) {
                viewTypeGroupHeader
            } else if (item != null && item.separator) {
                viewTypeSeparatorTask
            } else {
                viewTypeTask
            }
        } else {
            viewTypeInformation
        }
    }

    /**
     * Refreshes the row recorded as selected at its last bind so its highlight is redrawn; nothing
     * happens when no row was recorded or the same task is chosen again.
     */
    override fun taskSelected(task: Task) {
        if (isShowingTasks && selectedTaskId > 0 && selectedTaskId != task.id) {
            val position = getTaskPositionById(selectedTaskId)
            if (position != null) {
                notifyItemChanged(getLinearPositionForPosition(position))
            }
        }
    }

    /**
     * Selection is matched by id against the view model's selected item, and the id is recorded so
     * taskSelected can later refresh this row.
     */
    override fun bindViewHolderTask(holder: CommonListAdapter.ViewHolderTask, linearPosition: Int) {
        val item = getItem(linearPosition) as? Task
        if (item != null) {
            val selectedTask = viewModel.selectedInformation.value as? Task

            val isSelected = selectedTask?.id == item.id
            if ( isSelected ) {
                selectedTaskId = item.id
            }
            holder.bind(item, isSelected)
        }
    }

    override fun bindViewHolderSeparatorTask(holder: CommonListAdapter.ViewHolderSeparatorTask, linearPosition: Int) {
        val item = getItem(linearPosition) as? Task
        if (item != null) {
            holder.bind(item)
        }
    }

    override fun informationSelected(information: Information) {
        if (!isShowingTasks && selectedInformationId > 0 && selectedInformationId != information.id) {
            val position = getInformationPositionById(selectedInformationId)
            if (position != null) {
                notifyItemChanged(getLinearPositionForPosition(position))
            }
        }
    }

    /**
     * A selected Task never marks an information row, even when the ids are equal.
     */
    override fun bindViewHolderInformation(holder: CommonListAdapter.ViewHolderInformation, linearPosition: Int) {
        val item = getItem(linearPosition)
        if ( item != null) {
            val selectedInformation = viewModel.selectedInformation.value

            // Compares ids only when the selection is not a Task, as tasks and informations are
            // told apart by type here.
            val isSelected = selectedInformation != null && selectedInformation !is Task && selectedInformation.id == item.id
            if ( isSelected ) {
                selectedInformationId = item.id
            }
            holder.bind(item, isSelected)
        }
    }

    override fun bindViewHolderGroupHeader(holder: CommonListAdapter.ViewHolderGroupHeader, linearPosition: Int) {
        (getItem(linearPosition) as? Task)?.let {
            holder.bind(it.name)
        }
    }

    /**
     * In task mode every group's list counts in full, headers and separators included; a key
     * without a list counts 0.
     */
    override fun getItemCount(): Int {
        if (!isShowingTasks) {
            return informations.size
        }

        var count = 0
        for (key in sortedKeys) {
            count += data[key]?.size ?: 0
        }
        return count
    }

    /**
     * Repeats the current view: with a project it reloads that project in the present mode,
     * otherwise the folder, except that inbox in information mode loads informations without a
     * project.
     */
    fun reload(callBack: (() -> Unit)? = null) {
        project?.let {
            if (isShowingTasks) {
                loadTasksOfProject(it, callBack)
            } else {
                loadInformationsOfProject(it, callBack)
            }
        } ?: run {
            // inbox is the only folder displaying informations without project
            if (folder == Task.Folder.inbox && !isShowingTasks) {
                loadInformationsOfProject(null, callBack)
            } else {
                loadFolder(folder, callBack)
            }
        }
    }

    /**
     * Unset is the morning plan, today loads tasks and alerts as two groups, and every other
     * folder, appointment included, goes through loadRegularFolder.
     */
    fun loadFolder(folder: Task.Folder, callBack: (() -> Unit)? = null) {
        when (folder) {
            Task.Folder.unset -> {
                loadMorningPlan(callBack)
            }
            Task.Folder.today -> {
                loadTodayFolder(callBack)
            }
            Task.Folder.appointment -> {
                loadRegularFolder(Task.Folder.appointment, callBack)
            }
            else -> {
                loadRegularFolder(folder, callBack)
            }
        }
    }

    /**
     * For a folder, only inbox can show informations; for a non-folder view with no project,
     * asking for tasks falls back to the morning plan.
     */
    fun switchToTasks(showTasks: Boolean, isFolder: Boolean, callBack: (() -> Unit)? = null) {
        if (isFolder) {
            if (folder == Task.Folder.inbox && !showTasks) {
                loadInformationsOfProject(null, callBack)
            } else {
                loadFolder(folder, callBack)
            }
        } else {
            if (showTasks) {
                project?.let { loadTasksOfProject(it, callBack) } ?: loadFolder(Task.Folder.unset, callBack)
            } else {
                loadInformationsOfProject(project, callBack)
            }
        }
    }

    /**
     * Takes the new project object only when it has the id of the one shown; any other project is
     * ignored.
     */
    fun updateProject(project: Project) {
        this.project?.let {
            if (it.id == project.id) {
                this.project = project
            }
        }
    }

    /**
     * clearData runs first so the old rows leave the list before the new project and mode are set
     * and the fetch starts.
     */
    fun loadTasksOfProject(project: Project, callBack: (() -> Unit)? = null) {
        clearData()
        this.project = project
        // The mode is the latest load's from its start, so a reload meanwhile (the list's view coming
        // back after a jump from the notification list) loads the same kind, and an earlier load
        // ending later does not switch it back.
        isShowingTasks = true

        // The main-thread coroutine waits for the job on GlobalScope's default dispatcher. Only
        // then does it run the callback and refresh the list on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // The job fills data off the main thread; await keeps the callback and refresh from
            // running before it ends.
            val loadJob = GlobalScope.async {
                loadTasksOfProjectJob(project)
            }
            loadJob.await()

            callBack?.invoke()
            notifyDataSetChanged()
        }
    }

    /**
     * The callback is read from this field when the load ends, so a later call before then
     * replaces it.
     */
    private var loadCallBack: (() -> Unit)? = null
    /**
     * With a null project this lists the informations without a project, which the inbox shows.
     */
    fun loadInformationsOfProject(project: Project?, callBack: (() -> Unit)? = null) {
        clearData()
        this.project = project
        isShowingTasks = false

        loadCallBack = callBack

        GlobalScope.launch(Dispatchers.Main) {
            val loadJob = GlobalScope.async {
                // The job returns a suspend block that is run here in the async scope.
                loadInformationsOfProjectJob(project).invoke(this)
            }
            loadJob.await()

            loadCallBack?.invoke()
            notifyDataSetChanged()
        }
    }

    /**
     * Empties each group list but keeps the keys, so group lookups still find a list; header
     * placeholders go too.
     */
    fun clearTasks() {
        for (key in sortedKeys) {
            data[key]?.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike the project loads, the list is refreshed before the callback runs.
     */
    private fun loadRegularFolder(folder: Task.Folder, callBack: (() -> Unit)? = null) {
        clearData()
        this.folder = folder
        project = null
        isShowingTasks = true

        GlobalScope.launch(Dispatchers.Main) {
            val loadJob = GlobalScope.async {
                loadRegularFolderJob(folder)
            }
            loadJob.await()

            notifyDataSetChanged()
            callBack?.invoke()
        }
    }

    /**
     * The tasks group comes before alerts, so alerts are group 1, which updateTaskInFolder checks
     * for the today folder.
     */
    private fun loadTodayFolder(callBack: (() -> Unit)? = null) {
        clearData()
        this.folder = Task.Folder.today
        project = null
        isShowingTasks = true
        sortedKeys.add("tasks")
        sortedKeys.add("alerts")
        // Each group gets its list at once, so an editor's answer that comes before the loads finds a list under every key.
        sortedKeys.forEach { data[it] = ArrayList() }

        GlobalScope.launch(Dispatchers.Main) {
            // Tasks and alerts are fetched at the same time; waiting on both in turn ends only
            // when both are done.
            val loadTasksJob = GlobalScope.async {
                loadTodayTasksJob()
            }
            val loadAlertsJob = GlobalScope.async {
                loadTodayAlertsJob()
            }

            loadTasksJob.await()
            loadAlertsJob.await()

            notifyDataSetChanged()
            callBack?.invoke()
        }
    }

    /**
     * Keys must be in the formatter's short date form, as the appointment methods create them with
     * dateFormatter, or parse throws ParseException.
     */
    internal fun sortSortedKeys() {
        sortedKeys.sortWith(Comparator { s1: String, s2: String ->
            val date1 = dateFormatter.parse(s1)
            val date2 = date1?.let { dateFormatter.parse(s2) }
            // A key dated earlier than or equal to the other is sorted first; any other case puts
            // s1 after s2.
            if (date1 != null && date2 != null && date1.time <= date2.time) {
                -1
            } else {
                1
            }
        })
    }

    /**
     * suspendCoroutine suspends until the continuation is resumed, and only the listener given to
     * the request holds it, so the answer comes back through that listener.
     */
    internal suspend fun getTasksOfRegularFolder(folder: Task.Folder): ArrayList<Task> {
        return suspendCoroutine { cont ->
            val request = TaskListRequest(context, MainActivity.appConfig, folder)
            request.getTasks(GetTasksOfRegularFolderListener(cont, request))
        }
    }

    /**
     * Same pattern as getTasksOfRegularFolder, for the tasks on the alert list.
     */
    internal suspend fun getAlerts(): ArrayList<Task> {
        return suspendCoroutine { cont ->
            val request = AlertTaskListRequest(context, MainActivity.appConfig)
            request.getTasks(GetAlertsListener(cont, request))
        }
    }

    /**
     * A null project is passed on to the request unchanged.
     */
    internal suspend fun getInformationsOfProject(project: Project?): ArrayList<Information> {
        return suspendCoroutine { cont ->
            val request = ProjectRequest(context, MainActivity.appConfig)
            request.getInformations(project, GetInformationsOfProjectListener(cont, request))
        }
    }

    internal suspend fun getTasksOfProject(project: Project): ArrayList<Task> {
        return suspendCoroutine { cont ->
            val request = ProjectRequest(context, MainActivity.appConfig)
            request.getTasks(project, GetTasksOfProjectListener(cont, request))
        }
    }

    /**
     * Morning plan: three groups in the fixed order inbox, today, next, which getFolderOfGroup and
     * insertTaskOfMorningPlan rely on by index.
     */
    private fun loadMorningPlan(callBack: (() -> Unit)? = null) {
        clearData()
        this.folder = Task.Folder.unset
        project = null
        isShowingTasks = true

        // Group keys are the localized folder names, which also become the header texts.
        sortedKeys.add(context.getString(R.string.folderInbox))
        sortedKeys.add(context.getString(R.string.folderToday))
        sortedKeys.add(context.getString(R.string.folderNext))
        // Each group gets its header list at once, so an editor's answer that comes before the loads finds a list
        // under every key, with the entry at child 0 that insertTaskOfMorningPlan inserts after.
        sortedKeys.forEach { data[it] = arrayListOf(Task.groupHeaderTask(it)) }

        GlobalScope.launch(Dispatchers.Main) {
            // The three groups are fetched at the same time and each job fills only its own key.
            val loadJobInbox = GlobalScope.async {
                loadMorningPlanInbox().invoke(this)
            }
            val loadJobToday = GlobalScope.async {
                loadMorningPlanToday().invoke(this)
            }
            val loadJobNext = GlobalScope.async {
                loadMorningPlanNext().invoke(this)
            }

            loadJobInbox.await()
            loadJobToday.await()
            loadJobNext.await()

            notifyDataSetChanged()
            callBack?.invoke()
        }
    }

    /**
     * Notifying here makes the list drop the old rows at once, before the new load fills the
     * collections.
     */
    private fun clearData() {
        sortedKeys.clear()
        data.clear()
        informations.clear()

        notifyDataSetChanged()
    }

    /**
     * Throws via getPositionForLinearPosition when the index is at or past itemCount.
     */
    fun getItem(linearPosition: Int): Information? {
        return getItem(getPositionForLinearPosition(linearPosition))
    }

    /**
     * Header placeholders are skipped but separators are not, so a separator row can be returned.
     */
    fun getFirstSelectableItem(): Information? {
        return if (isShowingTasks) {
            var item: Information? = null
            for (key in sortedKeys) {
                val taskList = data[key]
                if (taskList != null) {
                    for (task in taskList) {
                        if (!task.isGroupHeaderPlaceholder) {
                            item = task
                            break
                        }
                    }
                }
                if (item != null) {
                    break
                }
            }
            item
        } else {
            // Information mode: the first row, or null when the list is empty.
            if (informations.size > 0) informations[0] else null
        }
    }

    /**
     * Sums the sizes of the groups before the given one and adds the child index; for groups of 3,
     * 2 and 4 rows, Position(1, 1) gives 3 + 1 = 4.
     */
    fun getLinearPositionForPosition(position: Position): Int {
        if (isShowingTasks) {
            if (isSimpleFolder) {
                // One group only, so the group index is not read.
                return position.childPosition
            } else {
                var count = 0
                for (i in 0 until position.groupPosition) {
                    count += data[sortedKeys[i]]?.size ?: 0
                }

                return count + position.childPosition
            }
        } else {
            return position.childPosition
        }
    }

    /**
     * Walks the groups in sortedKeys order adding sizes until the total passes the index; for
     * groups of 3, 2 and 4 rows, index 4 first gives 3, which is not past 4, then 5, so it returns
     * Position(1, 4 - 3 = 1).
     */
    fun getPositionForLinearPosition(linearPosition: Int): Position {
        // This check keeps the group walk below from running past the last key.
        if (linearPosition >= itemCount) {
            throw Exception("Position is out of range.")
        }

        if (isShowingTasks) {
            if (isSimpleFolder) {
                return Position(0, linearPosition)
            } else {
                var previousCount = 0
                var count: Int
                var keyIndex = 0
                do {
                    count = previousCount + (data[sortedKeys[keyIndex]]?.size ?: 0)
                    if (count <= linearPosition) {
                        previousCount = count
                        keyIndex++
                    }
                } while (count <= linearPosition)

                return Position(keyIndex, linearPosition - previousCount)
            }
        } else {
            return Position(0, linearPosition)
        }
    }

    /**
     * Returns null for a project view; in the morning plan each group index maps to its folder and
     * other indexes give null; any other folder answers for every group.
     */
    fun getFolderOfGroup(group: Int): Task.Folder? {
        if ( project != null ) {
            return null
        }

        return when (folder) {
            Task.Folder.unset -> {
                when (group) {
                    0 -> Task.Folder.inbox
                    1 -> Task.Folder.today
                    2 -> Task.Folder.next
                    else -> { null }
                }
            }
            else -> {
                folder
            }
        }
    }

    fun getItem(position: Position): Information? {
        return getItem(position.groupPosition, position.childPosition)
    }

    /**
     * In information mode the group index is ignored; in task mode a key without a list gives
     * null, and a child out of range throws.
     */
    fun getItem(groupPosition: Int, childPosition: Int): Information? {
        return if (isShowingTasks) {
            data[sortedKeys[groupPosition]]?.get(childPosition)
        } else {
            informations[childPosition]
        }
    }

    fun getPositionOfTask(taskToFind: Task): Position? {
        return getTaskPositionById(taskToFind.id)
    }

    /**
     * Scans every group in order and returns the first row with the id, so header placeholders
     * count towards the child index.
     */
    fun getTaskPositionById(id: Int): Position? {
        for ((groupPosition, key) in sortedKeys.withIndex()) {
            for ((childPosition, task) in data[key]!!.withIndex()) {
                if (id == task.id) {
                    return Position(groupPosition, childPosition)
                }
            }
        }

        return null
    }

    fun getPositionOfInformation(informationToFind: Information): Position? {
        return getInformationPositionById(informationToFind.id)
    }

    /**
     * Informations form one group, so a found index becomes Position(0, index).
     */
    private fun getInformationPositionById(id: Int): Position? {
        val index = informations.indexOfFirst { it.id == id }
        if (index >= 0) {
            return Position(0, index)
        }

        return null
    }

    /**
     * A task not shown here is ignored; otherwise the project or folder rules decide whether it
     * stays, moves or goes.
     */
    fun updateTask(task: Task) {
        val position = getPositionOfTask(task) ?: return

        if (project != null) {
            Log.d(TAG, "Update task ${task.name} in project.")
            updateTaskInProject(task, position)
        } else {
            Log.d(TAG, "Update task ${task.name} in folder.")
            updateTaskInFolder(task, position)
        }
    }

    /**
     * A project's tasks sit under the single key "tasks"; a task now without this project or in
     * another one leaves the list.
     */
    private fun updateTaskInProject(task: Task, position: Position) {
        if (task.projectID == null || task.projectID!! != project!!.id) {
            data["tasks"]!!.removeAt(position.childPosition)
            notifyItemRemoved(getLinearPositionForPosition(position))
        } else {
            // The row is replaced and the group re-sorted; looking the task up again tells whether
            // the sort moved it.
            data["tasks"]!!.set(position.childPosition, task)
            data["tasks"]?.sortWith(projectComparator)

            // Both positions are linear in the one group, so a move is reported from the old row
            // to the new one and then redrawn.
            val from = getLinearPositionForPosition(position)
            val positionOfTask = getPositionOfTask(task)
            if (positionOfTask != null) {
                if ( positionOfTask == position ) {
                    notifyItemChanged(from)
                } else {
                    val to = getLinearPositionForPosition(positionOfTask)
                    notifyItemMoved(from, to)
                    notifyItemChanged(to)
                }
            } else {
                notifyItemRemoved(from)
            }
        }
    }

    /**
     * First decides whether the edited task still belongs in the shown folder; if not, its row is
     * removed, otherwise the folder's own update runs.
     */
    private fun updateTaskInFolder(task: Task, position: Position) {
        val isTaskInCurrentFolder =
            when (folder) {
                // The morning plan keeps any task in inbox, today or next.
                Task.Folder.unset -> {
                    (task.isInFolder(Task.Folder.inbox)
                            || task.isInFolder(Task.Folder.today)
                            || task.isInFolder(Task.Folder.next))
                }
                // The today folder also keeps a task that is only on the alert list.
                Task.Folder.today -> {
                    task.isInFolder(folder) || task.isInAlertList
                }
                // The appointment folder keeps any task with a due date;
                // updateTaskInAppointmentFolder relies on this for its !!.
                Task.Folder.appointment -> {
                    task.dueDate != null
                }
                // Only an owner's task with a partner stays, as only such a task is inserted here.
                Task.Folder.delegatedOwn -> {
                    task.isOwner && task.partnerID != null && task.partnerID!! > 0
                }
                Task.Folder.delegatedForeign -> {
                    task.isDelegatedToUser
                }
                else -> {
                    task.isInFolder(folder)
                }
            }

        if (isTaskInCurrentFolder) {
            when (folder) {
                Task.Folder.unset -> {
                    updateTaskInMorningPlanningFolder(task, position)
                }
                Task.Folder.today -> {
                    // A task in the alerts group or now on the alert list goes through the alert
                    // rules, which can move it between the two groups.
                    if ( position.groupPosition == 1 || task.isInAlertList ) {
                        updateAlertTask(task, position)
                    } else {
                        updateTaskInRegularFolder(task, position)
                    }
                }
                Task.Folder.appointment -> {
                    updateTaskInAppointmentFolder(task, position)
                }
                // Replaced in place without re-sorting, so the row keeps its place.
                Task.Folder.commonDelegate -> {
                    val key = sortedKeys[position.groupPosition]
                    data[key]?.set(position.childPosition, task)

                    notifyItemChanged(getLinearPositionForPosition(position))
                }
                else -> {
                    updateTaskInRegularFolder(task, position)
                }
            }
        } else {
            // The task left the folder: its row is removed and the list told at the row's linear
            // index.
            val key = sortedKeys[position.groupPosition]
            data[key]?.removeAt(position.childPosition)

            notifyItemRemoved(getLinearPositionForPosition(position))
        }
    }

    /**
     * Handles today's two groups, tasks at group 0 and alerts at group 1: a task can stay in
     * alerts, leave alerts for tasks, leave the list, or enter alerts.
     */
    private fun updateAlertTask(task: Task, position: Position) {
        if (position.groupPosition == 1) {        // already in alert folder
            if (task.isInAlertList) {
                data["alerts"]?.set(position.childPosition, task)
                // Re-sorting by alert time may move the task, so its new position is looked up.
                data["alerts"]?.sortWith(alertComparator)

                val to = getPositionOfTask(task)
                if ( to != null ) {
                    if (position == to) {
                        notifyItemChanged(getLinearPositionForPosition(to))
                    } else {
                        val linearPositionTo = getLinearPositionForPosition(to)
                        // Both linear positions are computed after the change; the old position is
                        // still right as the row count stayed the same.
                        notifyItemMoved(getLinearPositionForPosition(position), linearPositionTo)
                        notifyItemChanged(linearPositionTo)
                    }
                }
            } else {            // current alerts task is not an alert any more
                // Removed from alerts first; a task still in today is then appended to tasks and
                // sorted there.
                data["alerts"]?.removeAt(position.childPosition)
                if (task.isInFolder(Task.Folder.today)) {
                    data["tasks"]?.add(task)
                    data["tasks"]?.sortWith(folderComparator)

                    val to = getPositionOfTask(task)
                    if ( to != null ) {
                        val toLinearPosition = getLinearPositionForPosition(to)
                        // The move uses the old linear position from the alerts group, which sits
                        // after the tasks group.
                        notifyItemMoved(getLinearPositionForPosition(position), toLinearPosition)
                        notifyItemChanged(toLinearPosition)
                    }
                } else {
                    notifyItemRemoved(getLinearPositionForPosition(position))
                }
            }
        } else {          // not yet in alert folder
            // A tasks row now on the alert list moves to the alerts group, sorted by alert time.
            data["tasks"]?.removeAt(position.childPosition)
            data["alerts"]?.add(task)
            data["alerts"]?.sortWith(alertComparator)

            val to = getPositionOfTask(task)
            if ( to != null ) {
                val toLinearPosition = getLinearPositionForPosition(to)
                notifyItemMoved(getLinearPositionForPosition(position), toLinearPosition)
                notifyItemChanged(toLinearPosition)
            }
        }
    }

    /**
     * Replaces the row, re-sorts its group and reports a change when it kept its place, or a move
     * and redraw when not.
     */
    private fun updateTaskInRegularFolder(task: Task, position: Position) {
        data[sortedKeys[position.groupPosition]]?.set(position.childPosition, task)
        data[sortedKeys[position.groupPosition]]?.sortWith(folderComparator)

        val positionOfTask = getPositionOfTask(task)
        if (positionOfTask != null) {
            if (position == positionOfTask) {
                notifyItemChanged(getLinearPositionForPosition(position))
            } else {
                val to = getLinearPositionForPosition(positionOfTask)
                notifyItemMoved(getLinearPositionForPosition(position), to)
                notifyItemChanged(to)
            }
        } else {
            // Reached only when the task is no longer found after the sort.
            notifyItemRemoved(getLinearPositionForPosition(position))
        }
    }

    /**
     * The target group is the task's visible folder id minus one, which must match the inbox,
     * today, next order of the morning plan groups.
     */
    private fun updateTaskInMorningPlanningFolder(task: Task, position: Position) {
        val groupOfTask = task.visibleFolder.folderId - 1
        // Taken before any removal, while the row is still at its old place.
        val linearPositionFrom = getLinearPositionForPosition(position)

        // The task changed folder: it leaves its old group and is appended to the new one, which
        // is then sorted.
        if (groupOfTask != position.groupPosition) {
            data[sortedKeys[position.groupPosition]]?.removeAt(position.childPosition)
            data[sortedKeys[groupOfTask]]?.add(task)
            data[sortedKeys[groupOfTask]]?.sortWith(folderComparator)

            val positionTask = getPositionOfTask(task)
            if (positionTask != null) {
                val toLinearPosition = getLinearPositionForPosition(positionTask)
                notifyItemMoved(linearPositionFrom, toLinearPosition)
            }
        } else {
            data[sortedKeys[position.groupPosition]]?.set(position.childPosition, task)
            data[sortedKeys[position.groupPosition]]?.sortWith(folderComparator)

            val positionOfTask = getPositionOfTask(task)
            if ( positionOfTask != null ) {
                // Only a changed child index counts as a move here, as the group stayed the same.
                if (position.childPosition != positionOfTask.childPosition) {
                    val toLinearPosition = getLinearPositionForPosition(positionOfTask)
                    notifyItemMoved(linearPositionFrom, toLinearPosition)
                }
                notifyItemChanged(getLinearPositionForPosition(positionOfTask))
            }
        }
    }

    /**
     * Appointments are grouped by due date formatted as the key; a task whose date key changed
     * moves to that group, which is created with its header when missing.
     */
    private fun updateTaskInAppointmentFolder(task: Task, position: Position) {
        val key = dateFormatter.format(task.dueDate!!)

        // The same date key keeps the row in place; it is replaced and redrawn without sorting.
        if (key != sortedKeys[position.groupPosition]) {
            val fromLinearPosition = getLinearPositionForPosition(position)

            var indexKey = sortedKeys.indexOf(key)

            data[sortedKeys[position.groupPosition]]?.removeAt(position.childPosition)
            if (indexKey < 0) {
                // A new date group gets its header row and the keys are re-sorted by date, so its
                // index is looked up again after the sort.
                sortedKeys.add(key)
                data[key] = ArrayList()
                data[key]?.add(Task.groupHeaderTask(key))
                sortSortedKeys()

                indexKey = sortedKeys.indexOf(key)
                // Announces the new header row before the task's move is reported.
                notifyItemInserted(getLinearPositionForPosition(Position(indexKey, 0)))
            }
            // Appended at the end of the date group; the group is not re-sorted.
            data[key]?.add(task)

            var indexChild = data[key]!!.indexOf(task)
            notifyItemMoved(fromLinearPosition, getLinearPositionForPosition(Position(indexKey, indexChild)))
        } else {
            data[sortedKeys[position.groupPosition]]?.set(position.childPosition, task)
            notifyItemChanged(getLinearPositionForPosition(position))
        }
    }

    /**
     * Widgets refresh for any task in today, whether or not it was shown here. The today folder
     * also takes a task that is only on the alert list.
     */
    fun insertTask(task: Task) {
        // In a project view only tasks of that project are added; in a folder view the task must
        // be in the folder, or on the alert list while today is shown.
        if ( project != null ) {
            insertTaskOfProject(task)
        } else {
            if (task.isInFolder(folder) || (folder == Task.Folder.today && task.isInAlertList)) {
                insertTaskOfFolder(task)
            }
        }

        if (task.isInFolder(Task.Folder.today)) {
            QuaviNiaApplication.updateWidgets()
        }
    }

    /**
     * The linear position is taken before removal, as the row is gone afterwards.
     */
    fun deleteTask(task: Task) {
        val position = getPositionOfTask(task)
        if (position != null) {
            val from = getLinearPositionForPosition(position)

            val key = sortedKeys[position.groupPosition]
            data[key]?.removeAt(position.childPosition)

            notifyItemRemoved(from)
        }

        if (task.isInFolder(Task.Folder.today)) {
            QuaviNiaApplication.updateWidgets()
        }
    }

    /**
     * Moves a task row from one linear index to another, updating taskOrder of the rows it passes;
     * the moved task takes the taskOrder of the row it lands on.
     */
    fun moveTask(from: Int, to: Int): Int {
        val fromPosition = getPositionForLinearPosition(from)
        val toPosition = getPositionForLinearPosition(to)
        val task = getItem(fromPosition) as Task
        val taskToPosition = getItem(toPosition) as Task
        // Read before any list change, as the target row shifts once the task is removed.
        val orderTarget = taskToPosition.taskOrder

        val fromKey = sortedKeys[fromPosition.groupPosition]

        // check if move is within section
        if (fromPosition.groupPosition == toPosition.groupPosition) {
            val currentList = data[fromKey]

            currentList?.apply {
                // After removing the task, the rows between the two child indexes are exactly the
                // ones the task passes, in either direction.
                currentList.removeAt(fromPosition.childPosition)

                // Moving up, the passed rows each lose one from taskOrder; moving down, they each
                // gain one.
                if (to < from) {        // if moving up the order of elements must be updated
                    for (i in toPosition.childPosition until fromPosition.childPosition) {
                        val iterateTask = get(i)
                        iterateTask.taskOrder -= 1
                    }
                    task.taskOrder = orderTarget
                    currentList.add(toPosition.childPosition, task)
                } else {
                    for (i in fromPosition.childPosition until toPosition.childPosition) {
                        val iterateTask = get(i)
                        iterateTask.taskOrder += 1
                    }

                    task.taskOrder = orderTarget
                    currentList.add(toPosition.childPosition, task)
                }
            }

            return to
        }

        // Move is between sections

        val toKey = sortedKeys[toPosition.groupPosition]

        // Between groups, every row from the target index to the end of the target group loses one
        // from taskOrder before the task is inserted there.
        val currentList = data[fromKey]
        val targetList = data[toKey]
        if (currentList != null && targetList != null) {
            currentList.removeAt(fromPosition.childPosition)

            targetList.apply {
                for (i in toPosition.childPosition until size) {
                    val iterateTask = get(i)
                    iterateTask.taskOrder -= 1
                }

                task.taskOrder = orderTarget
                targetList.add(toPosition.childPosition, task)
            }
        }

        // calc start position for moving items
        return if (fromPosition.groupPosition < toPosition.groupPosition) {
            // Moving into a later group, the removed row was before the target, so the landing
            // linear index is one less.
            to - 1
        } else {
            to
        }
    }

    /**
     * A new project task goes to the top of the single "tasks" group, which is linear row 0.
     */
    private fun insertTaskOfProject(task: Task) {
        if (project != null && project!!.id == task.projectID) {
            data["tasks"]?.add(0, task)
            notifyItemInserted(0)
        }
    }

    private fun insertTaskOfFolder(task: Task) {
        when (folder) {
            Task.Folder.unset -> {
                insertTaskOfMorningPlan(task)
            }
            Task.Folder.appointment -> {
                insertTaskOfAppointment(task)
            }
            Task.Folder.delegatedOwn -> {
                insertTaskOfDelegateOwn(task)
            }
            Task.Folder.delegatedForeign -> {
                insertTaskOfDelegatedForeign(task)
            }
            else -> {
                insertTaskOfRegularFolder(task, folder)
            }
        }
    }

    /**
     * A task without a due date is not shown here; a missing date group is created with its header
     * and the keys are re-sorted.
     */
    private fun insertTaskOfAppointment(task: Task) {
        val dueDate = task.dueDate ?: return
        val key = dateFormatter.format(dueDate)

        var section = sortedKeys.indexOf(key)
        if (section < 0) {
            sortedKeys.add(key)
            data[key] = ArrayList()
            // A new date group starts with its header row, as the loaded groups do.
            data[key]?.add(Task.groupHeaderTask(key))

            sortSortedKeys()
        }

        data[key]?.apply { add(task) }
        // The whole list is refreshed, as a new header row and a re-sorted key order may have
        // shifted many rows.
        notifyDataSetChanged()
    }

    /**
     * The task goes to child 1, right after the group's header, in the group of its visible
     * folder; tasks of other folders are not shown.
     */
    private fun insertTaskOfMorningPlan(task: Task) {
        when (task.visibleFolder) {
            Task.Folder.inbox -> {
                data[sortedKeys[0]]?.add(1, task)

                getPositionOfTask(task)?.let { notifyItemInserted(getLinearPositionForPosition(it)) }
            }
            Task.Folder.today -> {
                data[sortedKeys[1]]?.add(1, task)

                getPositionOfTask(task)?.let { notifyItemInserted(getLinearPositionForPosition(it)) }
            }
            Task.Folder.next -> {
                data[sortedKeys[2]]?.add(1, task)

                getPositionOfTask(task)?.let { notifyItemInserted(getLinearPositionForPosition(it)) }
            }
            else -> { }
        }
    }

    /**
     * Only an owner's task with a partner id above 0 is added, at the top.
     */
    private fun insertTaskOfDelegateOwn(task: Task) {
        task.partnerID?.let {
            if (task.isOwner && it > 0) {
                data["tasks"]?.add(0, task)
                notifyItemInserted(0)
            }
        }
    }

    private fun insertTaskOfDelegatedForeign(task: Task) {
        if ( task.isDelegatedToUser ) {
            data["tasks"]?.add(0, task)
            notifyItemInserted(0)
        }
    }

    /**
     * A task in the folder goes to the top of "tasks"; in the today folder, a task only on the
     * alert list is added to "alerts" and sorted by alert time.
     */
    private fun insertTaskOfRegularFolder(task: Task, folder: Task.Folder) {
        if ( task.isInFolder(folder) ) {
            data["tasks"]?.add(0, task)
            notifyItemInserted(0)
        } else {
            if (folder == Task.Folder.today && task.isInAlertList) {
                data["alerts"]?.let { alerts ->
                    alerts.add(task)
                    alerts.sortWith(alertComparator)

                    val taskPosition = getPositionOfTask(task)
                    if (taskPosition != null) {
                        notifyItemInserted(getLinearPositionForPosition(taskPosition))
                    }
                }
            }
        }
    }

    /**
     * Information rows form one group, so child indexes double as linear positions in the
     * notifications.
     */
    fun updateInformation(information: Information) {
        val position = getPositionOfInformation(information)

        if (position != null) {
            if (project != null) {
                // A project view drops an information that left this project.
                if (information.projectID == null || information.projectID!! != project!!.id) {
                    informations.removeAt(position.childPosition)
                    notifyItemRemoved(position.childPosition)
                } else {
                    informations[position.childPosition] = information
                    // Re-sorting by name can move the row, so its new index is looked up after the
                    // sort.
                    informations.sortBy { it.name }
                    // A new name may move the row.
                    notifyItemMoved(position.childPosition, informations.indexOf(information))
                    notifyItemChanged(informations.indexOf(information))
                }
            } else {
                // adapter shows inbox if project is null
                if (information.projectID == null) {
                    informations[position.childPosition] = information
                    informations.sortBy { it.name }
                    notifyItemMoved(position.childPosition, informations.indexOf(information))
                    notifyItemChanged(informations.indexOf(information))
                } else {
                    informations.removeAt(position.childPosition)
                    notifyItemRemoved(position.childPosition)
                }
            }
        }
    }

    fun insertInformation(information: Information) {
        // Informations are listed only for the open project, or without one in the inbox.
        if (!isShowingTasks && information.projectID == project?.id && (project != null || folder == Task.Folder.inbox)) {
            informations.add(information)
            informations.sortBy { it.name }
            // Added then sorted by name, so the list is told the index the row lands on.
            notifyItemInserted(informations.indexOf(information))
        }
    }

    /**
     * An information not in the list is ignored.
     */
    fun deleteInformation(information: Information) {
        val position = getPositionOfInformation(information)

        position?.let {
            val linearPosition = getLinearPositionForPosition(it)
            informations.removeAt(position.childPosition)
            notifyItemRemoved(linearPosition)
        }
    }
}
