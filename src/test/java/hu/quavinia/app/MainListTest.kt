/*
 * Drives the main task list end to end: it seeds tasks, informations, projects, and delegated and
 * common tasks into the stub server, launches the app, and works the folder tabs, the
 * tasks/informations selector, row buttons, swipes and drags, the drawer's folder and project
 * lists, and dialogs. Each test checks both the rows shown and the records the server then holds.
 * Helpers lay the RecyclerView out very tall so every row is attached and readable through
 * `shownTexts`. Waits run the main looper until the folder tabs are enabled again, which
 * `loaded()` takes as a finished load. The folder map singleton is cleared before each test.
 */
package hu.quavinia.app

import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.RequestQueue
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import hu.quavinia.api.Information
import hu.quavinia.api.Project
import hu.quavinia.api.Task
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs B1-B14: the main list, its rows and the drawer's folders. */
class MainListTest : AppTest() {
    /**
     * The server's date format; used both to write seeded dates and to parse stored ones, with
     * Locale.US so digits and layout do not depend on the device locale.
     */
    private val wire = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * Grows with every seeded task. The list shows higher TaskOrder first, so seeding C, then B,
     * then A lists them as A, B, C.
     */
    private var order = 0

    @Before
    fun freshFolderMap() {
        // The folder map is a process-wide singleton too: each test starts from the new app's settings.
        TaskFolderMap::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private val uid get() = server.userRecord(login).optInt("ID")
    /**
     * A server-format time offset from now, e.g. at(0, 1) is one hour ahead and at(-1) is this
     * time yesterday (86,400,000 ms per day, 3,600,000 per hour).
     */
    private fun at(days: Int, hours: Int = 0) = wire.format(Date(System.currentTimeMillis() + days * 86400000L + hours * 3600000L))

    /** A task (or another record) of the logged-in user, stored on the server. */
    private fun task(name: String, vararg kv: Pair<String, Any>): JSONObject =
        server.insert("task", JSONObject(mapOf("UserID" to uid, "Name" to name, "FolderID" to 1, "TaskOrder" to ++order) + kv))
    /**
     * Later pairs replace the defaults because map plus pairs keeps the last value per key; `task`
     * merges the same way, so "FolderID" to 2 overrides the default 1.
     */
    private fun information(name: String, vararg kv: Pair<String, Any>): JSONObject =
        server.insert("information", JSONObject(mapOf("UserID" to uid, "Name" to name) + kv))
    /**
     * The last record with that name, or null once it has been deleted or was never saved.
     */
    private fun stored(kind: String, name: String) = server.records(kind).lastOrNull { it.optString("Name") == name }

    /**
     * The random suffix keeps the second account distinct from those created by earlier tests on
     * the shared, lazily started server.
     */
    private fun otherUser(): String {
        val other = "other${System.nanoTime() % 1000000}"
        server.addUser(other, "secret123", "Olga", "Other", "$other@example.com")
        return other
    }

    /**
     * The user has the common-task feature, and the app stored that user at an earlier start, so the folder tabs stand
     * whole from the first (a first start that learns of it rebuilds them while the list loads: a known fault).
     */
    private fun withCommonTaskFeature() {
        server.setUserFlags(login, false, false, true, false)
        // A copy of the stored user is changed and stored back, carrying this login so that
        // `start()`'s wait on the login is met.
        config.user = JSONObject(config.user.toString()).put("Login", login).put("hasCommonTaskFeature", true)
    }

    private val main get() = activity.mainFragment!!
    private val tabs get() = activity.findViewById<TabLayout>(R.id.tabFolders)
    private val selectors get() = activity.findViewById<TabLayout>(R.id.tabSelectors)
    private val rv get() = activity.findViewById<RecyclerView>(R.id.rvTask)
    /**
     * `tabCount > 0` guards `getTabAt(0)` before the tabs exist; the first tab is disabled while a
     * list load is in flight.
     */
    private fun loaded() = tabs.tabCount > 0 && tabs.getTabAt(0)!!.view.isEnabled
    /**
     * Moves the paused main looper's clock ahead by ms and runs whatever falls due in that time.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets time pass frame by frame, drawing the window each time, so animations run to their end. */
    private fun frames(ms: Long = 1000) {
        // At 16 ms per step, the default 1000 ms gives 62 drawn frames, enough for the drawer's
        // animations to finish.
        val root = activity.window.decorView
        val canvas = Canvas(android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888))
        repeat((ms / 16).toInt()) {
            idle(16)
            root.draw(canvas)
        }
    }

    /**
     * Waits for both the stored user with this login and the first list, so tests start with tabs
     * that are built and enabled.
     */
    private fun start() {
        launch()
        waitFor("the first list") { config.user.optString("Login") == login && loaded() }
    }

    /** Lays the list out tall enough for every row, as a long screen would. */
    private fun layOut(list: RecyclerView = rv) {
        // Idling first applies pending adapter changes; the 6000 px exact height makes the list
        // bind every row instead of only those on a phone screen.
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.top + 6000)
    }

    /**
     * Headers and group titles are included, since they are text views inside the list too.
     */
    private fun rows(list: RecyclerView = rv): List<String> {
        layOut(list)
        return shownTexts(list)
    }

    private fun holder(name: String, list: RecyclerView = rv): RecyclerView.ViewHolder {
        layOut(list)
        for (i in 0 until list.childCount)
            if (name in shownTexts(list.getChildAt(i))) return list.getChildViewHolder(list.getChildAt(i))
        // The failure message lists every row text, which shows what the list held instead.
        throw AssertionError("no row $name in ${shownTexts(list)}")
    }

    /**
     * Checks the adapter's folder as well as `loaded()`, because the tabs may still be enabled
     * from the previous folder's load.
     */
    private fun showFolder(folder: Task.Folder): List<String> {
        pickFolderTab(folder)
        waitFor("folder $folder") { main.taskListAdapter.folder == folder && loaded() }
        return rows()
    }

    /** Switches between tasks and informations and waits for the row named. */
    private fun showInformations(show: Boolean, row: String? = null): List<String> {
        selectors.getTabAt(if (show) 1 else 0)!!.select()
        // When `show` is true the adapter must stop showing tasks; a null row skips the row check,
        // e.g. when switching back to a list that may be empty.
        waitFor("the data kind with $row") { main.taskListAdapter.isShowingTasks() != show && (row == null || rows().contains(row)) }
        return rows()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun field(root: View, id: Int) = root.findViewById<TextInputLayout>(id).editText!!

    /** The app's ItemTouchHelper callback on a list. */
    private fun touchCallback(list: RecyclerView): ItemTouchHelper.Callback {
        // ItemTouchHelper attaches itself to a list as an item decoration, which is how it is
        // found here; its callback is private, hence the reflection.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    }

    /** A long-press drag of one row over the targets and its release, as ItemTouchHelper calls its callback. */
    private fun drag(list: RecyclerView, dragged: RecyclerView.ViewHolder, vararg targets: RecyclerView.ViewHolder) {
        val callback = touchCallback(list)
        // ItemTouchHelper packs the drag directions into bits 16 to 23 of the movement flags, so a
        // non-zero byte there means the row can be dragged.
        assertTrue((callback.getMovementFlags(list, dragged) shr 16) and 0xff != 0)
        // Follows the order ItemTouchHelper itself uses: select for drag, then for each target a
        // drop check and a move, then back to idle and `clearView` as on release.
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG)
        for (target in targets) {
            assertTrue(callback.canDropOver(list, dragged, target))
            callback.onMove(list, dragged, target)
        }
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        callback.clearView(list, dragged)
    }

    @Test
    fun b1EveryFolderTabShowsItsTasks() {
        loggedIn()
        val other = otherUser()
        withCommonTaskFeature()
        task("In box")
        task("For today", "FolderID" to 2)
        task("Up next", "FolderID" to 3)
        task("Some day", "FolderID" to 4)
        val due = Date(System.currentTimeMillis() + 20 * 86400000L)
        // Due in 20 days with a one-hour end and not all day, so it lists among appointments under
        // its date header.
        task("Dentist", "FolderID" to 4, "DueDate" to wire.format(due), "EndDate" to wire.format(Date(due.time + 3600000)), "AllDay" to false)
        // Its folder is Sometime, but it alerts in an hour, so Today also lists it under the
        // reminders header.
        task("Call back", "FolderID" to 4, "AlertTime" to at(0, 1))
        server.delegateTaskFrom(login, other, "Mine to them")
        server.delegateTaskFrom(other, login, "Theirs to me")
        server.addCommonTask(other, login, "Shared with me", 1, 0)
        server.addCommonTask(login, other, "My shared", 1, 0)
        start()

        // With the common-task feature on, there are ten folder tabs.
        assertEquals(10, tabs.tabCount)
        val plan = rows()
        assertTrue(plan.toString(), plan.containsAll(listOf(activity.getString(R.string.folderInbox), "In box",
            activity.getString(R.string.folderToday), "For today", activity.getString(R.string.folderNext), "Up next")))
        // The first tab shows the Inbox, Today and Next groups with their headers, but not
        // Sometime.
        assertFalse(plan.contains("Some day"))
        assertTrue(showFolder(Task.Folder.inbox).contains("In box"))
        val alerts = activity.getString(R.string.reminders_alerts)
        assertEquals(listOf("For today", alerts, "Call back"),
            showFolder(Task.Folder.today).filter { it in listOf("For today", alerts, "Call back", "Some day") })
        assertTrue(showFolder(Task.Folder.next).contains("Up next"))
        assertTrue(showFolder(Task.Folder.someTime).containsAll(listOf("Some day", "Dentist")))
        val appointments = showFolder(Task.Folder.appointment)
        // The row just above the appointment is its date header in the default locale's short date
        // format.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(due), appointments[appointments.indexOf("Dentist") - 1])
        assertTrue(showFolder(Task.Folder.delegatedOwn).contains("Mine to them"))
        assertTrue(showFolder(Task.Folder.delegatedForeign).contains("Theirs to me"))
        // Only the common task shared with this user shows here; the user's own shared task shows
        // only in commonOwn, below.
        assertEquals(listOf("Shared with me"), showFolder(Task.Folder.commonDelegate).filter { it.startsWith("Shared") || it.startsWith("My") })
        assertEquals(listOf("My shared"), showFolder(Task.Folder.commonOwn).filter { it.startsWith("Shared") || it.startsWith("My") })
    }

    @Test
    fun b2PullToRefreshReloadsAndStopsTheSpinner() {
        loggedIn()
        task("Old one")
        start()
        // Added on the server after the load, so only a reload can show it.
        task("Added elsewhere")
        assertFalse(rows().contains("Added elsewhere"))
        val swr = activity.findViewById<SwipeRefreshLayout>(R.id.swrTask)
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time `t`, as the events of one gesture do.
        fun touch(action: Int, y: Float) = swr.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, swr.width / 2f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 20f)
        // Moves far enough down past the start for the pull to count as a refresh when released.
        for (y in listOf(60f, 200f, 400f, 600f, 800f)) touch(MotionEvent.ACTION_MOVE, y)
        touch(MotionEvent.ACTION_UP, 800f)
        assertTrue(swr.isRefreshing)
        // The spinner's settle animation tells the listener at its end; Robolectric draws no frames, so that end is played here.
        refresh(swr)
        waitFor("the reload") { rows().contains("Added elsewhere") && !swr.isRefreshing && loaded() }
        assertTrue(rows().containsAll(listOf("Old one", "Added elsewhere")))
    }

    @Test
    fun b3SwitchBetweenTasksAndInformations() {
        loggedIn()
        task("A task")
        information("A note of mine")
        val project = server.insert("project", JSONObject(mapOf("UserID" to uid, "Name" to "Garden", "ParentID" to 0, "IsCompany" to false)))
        task("Dig", "ProjectID" to project.getInt("id"))
        information("Soil kinds", "ProjectID" to project.getInt("id"))
        start()
        // The selector is hidden in the first tab, shown in Inbox, and hidden again in Today.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ljSelectors).visibility)
        showFolder(Task.Folder.inbox)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ljSelectors).visibility)
        val infos = showInformations(true, "A note of mine")
        // The inbox's informations exclude those filed under a project.
        assertFalse(infos.contains("A task") || infos.contains("Soil kinds"))
        showInformations(false, "A task")
        showFolder(Task.Folder.today)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ljSelectors).visibility)

        // A project picked in the drawer lists its tasks, and the selector switches it too.
        ViewModelProvider(activity)[MainViewModel::class.java].projectSelectedToList(Project().apply { loadFromJson(project) }, true)
        // The selector turning visible is the sign that the project's list has replaced Today's.
        waitFor("the project's tasks") { activity.findViewById<View>(R.id.ljSelectors).visibility == View.VISIBLE }
        assertTrue(rows().contains("Dig"))
        assertFalse(showInformations(true, "Soil kinds").contains("Dig"))
        showInformations(false, "Dig")
    }

    @Test
    fun b4QuickAddTaskAndInformation() {
        loggedIn()
        start()
        activity.findViewById<View>(R.id.fabAddTaskOrInfo).performClick()
        // Lets the dialog's show and layout run before its buttons are used.
        idle(300)
        val dialog = dialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Name can not be empty!", toast())
        // An empty name gives a toast and leaves the dialog open for another try.
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.edAlertInput)!!.setText("Buy milk")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new row") { rows().contains("Buy milk") }
        assertFalse(dialog.isShowing)
        // A quick-added task gets FolderID 1, the same folder `task()` uses by default.
        assertEquals(1, stored("task", "Buy milk")!!.getInt("FolderID"))

        showFolder(Task.Folder.inbox)
        // The list has loaded before the user adds to it: a load answered later would replace it.
        information("Door code")
        showInformations(true, "Door code")
        activity.findViewById<View>(R.id.fabAddTaskOrInfo).performClick()
        idle(300)
        // With informations shown, the same button opens the add-information dialog.
        assertTrue(shownTexts(dialog().window!!.decorView).contains(activity.getString(R.string.addInformation)))
        dialog().findViewById<EditText>(R.id.edAlertInput)!!.setText("Wifi password")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new information row") { rows().contains("Wifi password") }
        assertEquals(uid, stored("information", "Wifi password")!!.getInt("UserID"))

        // "Data" opens the full editor with the typed name and saves nothing.
        showInformations(false)
        activity.findViewById<View>(R.id.fabAddTaskOrInfo).performClick()
        idle(300)
        dialog().findViewById<EditText>(R.id.edAlertInput)!!.setText("Plan the trip")
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitFor("the task editor") { destination == R.id.taskEditFragment }
        idle(300)
        assertTrue(shownTexts().contains("Plan the trip"))
        // The neutral button passes the name to the editor only; nothing is stored on the server.
        assertEquals(null, stored("task", "Plan the trip"))
    }

    @Test
    fun b4ItemsSavedInAnEditorJoinTheShownListOnlyWhereTheyBelong() {
        loggedIn()
        task("For today", "FolderID" to 2)
        start()
        showFolder(Task.Folder.today)
        // What an editor reports after saving a new inbox task that alerts soon, and a new information without project.
        task("Call the bank", "AlertTime" to at(0, 1))
        information("Loose note")
        val model = ViewModelProvider(activity)[MainViewModel::class.java]
        // Reports the saved records to the view model as an editor would, without reloading the
        // list.
        model.insertInformation(Information().apply { loadFromJson(stored("information", "Loose note")!!) })
        model.insertTask(Task().apply { loadFromJson(server.tasks(login).first { it.getString("Name") == "Call the bank" }) })
        val alerts = activity.getString(R.string.reminders_alerts)
        // The exact match shows the alerting task joined Today under the reminders header, while
        // the information did not appear in this task list.
        waitFor("the new alert") { rows() == listOf("For today", alerts, "Call the bank") }
    }

    @Test
    fun b5OpenTaskAndInformationFromTheirRows() {
        loggedIn()
        task("Fix the fence", "Description" to "Two posts")
        information("Door code")
        start()
        showFolder(Task.Folder.inbox)
        holder("Fix the fence").itemView.performClick()
        waitFor("the task editor") { destination == R.id.taskEditFragment }
        idle(300)
        assertTrue(shownTexts().contains("Fix the fence"))
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the list") { destination == R.id.mainFragmentContainer && loaded() }
        showInformations(true, "Door code")
        holder("Door code").itemView.performClick()
        waitFor("the information editor") { destination == R.id.informationEditFragment }
        idle(300)
        assertTrue(shownTexts().contains("Door code"))
    }

    @Test
    fun b6MarkDoneAndUndoneAndRepeatingTasks() {
        loggedIn()
        task("Second")
        task("First")
        // Both are due yesterday with a one-hour end; the repeat values differ, and each leads to
        // a different button in the next-due dialog below.
        task("Water plants", "Repeat" to 1, "DueDate" to at(-1), "EndDate" to at(-1, 1))
        task("Pay rent", "Repeat" to 4, "DueDate" to at(-1), "EndDate" to at(-1, 1))
        start()
        showFolder(Task.Folder.inbox)
        // Highest TaskOrder first: the last seeded task comes first.
        val names = listOf("Pay rent", "Water plants", "First", "Second")
        assertEquals(names, rows().filter { it in names })
        // An open task's box is drawn in the row's dark text colour, not the selected row's white.
        val box = (holder("First").itemView.findViewById<android.widget.ImageButton>(R.id.ibFinished)).drawable
        // Draws the drawable into a bitmap and samples the pixel at the middle of its left edge to
        // compare with the dark grey colour.
        val drawn = android.graphics.Bitmap.createBitmap(box.intrinsicWidth, box.intrinsicHeight, android.graphics.Bitmap.Config.ARGB_8888)
        box.setBounds(0, 0, drawn.width, drawn.height)
        box.draw(Canvas(drawn))
        assertEquals(activity.getColor(R.color.quavinia_gray_ultra_dark), drawn.getPixel(0, drawn.height / 2))

        holder("First").itemView.findViewById<View>(R.id.ibFinished).performClick()
        // A finished task sinks to the bottom of the named rows.
        waitFor("the finished task") { stored("task", "First")!!.optBoolean("Finished") && rows().filter { it in names }.last() == "First" }
        holder("First").itemView.findViewById<View>(R.id.ibFinished).performClick()
        // Reopened, it returns to third place, where its TaskOrder puts it.
        waitFor("the task reopened") { !stored("task", "First")!!.optBoolean("Finished") && rows().filter { it in names }[2] == "First" }

        // A repeating task asks for its next due date: OK moves its dates, Finished ends it.
        val due = wire.parse(stored("task", "Water plants")!!.getString("DueDate"))!!
        val rentDue = stored("task", "Pay rent")!!.getString("DueDate")
        holder("Water plants").itemView.findViewById<View>(R.id.ibFinished).performClick()
        idle()
        // The next-due picker is a dialog fragment added under the tag "nextDueDate".
        val picker = main.childFragmentManager.findFragmentByTag("nextDueDate") as DialogFragment
        picker.requireView().findViewById<View>(R.id.buDatePickerOk).performClick()
        waitFor("the moved task") { !rows().contains("Water plants") }
        val moved = stored("task", "Water plants")!!
        val newDue = wire.parse(moved.getString("DueDate"))!!
        assertTrue(newDue.after(Task.getTodayEnd()))
        // Moved by whole days, e.g. yesterday 10:00 to some day ahead at 10:00, so the difference
        // divides evenly by 86,400,000 ms.
        assertEquals((newDue.time - due.time) % 86400000L, 0L)
        // The end keeps its one-hour offset from the new due date, the task moves to Sometime, and
        // it stays open.
        assertEquals(3600000L, wire.parse(moved.getString("EndDate"))!!.time - newDue.time)
        assertEquals(Task.Folder.someTime.folderId, moved.getInt("FolderID"))
        assertFalse(moved.optBoolean("Finished"))

        holder("Pay rent").itemView.findViewById<View>(R.id.ibFinished).performClick()
        idle()
        (main.childFragmentManager.findFragmentByTag("nextDueDate") as DialogFragment)
            .requireView().findViewById<View>(R.id.buDatePickerFinished).performClick()
        waitFor("the finished repeating task") { stored("task", "Pay rent")!!.optBoolean("Finished") }
        // Finishing ends the series and leaves the due date as it was.
        assertEquals(rentDue, stored("task", "Pay rent")!!.getString("DueDate"))
    }

    @Test
    fun b7FinishCommonTasksWithAWorkLog() {
        loggedIn()
        val other = otherUser()
        withCommonTaskFeature()
        server.addCommonTask(other, login, "Clean kitchen", 1, 0)
        server.addCommonTask(other, login, "Team lunch", 2, 0)
        val standupDue = server.addCommonTask(other, login, "Standup", 1, 1).getString("DueDate")
        start()
        showFolder(Task.Folder.commonDelegate)

        holder("Clean kitchen").itemView.findViewById<View>(R.id.ibFinished).performClick()
        idle()
        val minutes = dialog().findViewById<TextInputLayout>(R.id.edWorkTime)!!.editText!!
        // The work-time field starts at 15 minutes.
        assertEquals("15", minutes.text.toString())
        // Each bad entry (empty, not a number, zero) gives its own toast and leaves the dialog
        // open.
        for ((typed, message) in listOf("" to R.string.work_time_empty, "abc" to R.string.work_time_integer, "0" to R.string.work_time_zero)) {
            minutes.setText(typed)
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(activity.getString(message), toast())
        }
        minutes.setText("20")
        dialog().findViewById<TextInputLayout>(R.id.edWorkComment)!!.editText!!.setText("Scrubbed")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the finished common task") { stored("task", "Clean kitchen")!!.optBoolean("Finished") }
        fun logs(name: String) = server.records("workLog").filter { it.getInt("TaskID") == stored("task", name)!!.getInt("id") }
        val log = logs("Clean kitchen").single()
        assertEquals("Scrubbed", log.getString("Comment"))
        // 20 minutes is 1,200,000 ms between the log's start and end.
        assertEquals(20 * 60000L, wire.parse(log.getString("EndDate"))!!.time - wire.parse(log.getString("StartDate"))!!.time)

        holder("Team lunch").itemView.findViewById<View>(R.id.ibFinished).performClick()
        idle()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the task finished for everyone") { stored("task", "Team lunch")!!.optBoolean("Finished") }

        holder("Standup").itemView.findViewById<View>(R.id.ibFinished).performClick()
        idle()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // This one is not finished; its due date moves on instead, checked below to lie past
        // today.
        waitFor("the next standup") { stored("task", "Standup")!!.getString("DueDate") != standupDue }
        // Each of the two common tasks got exactly one work log.
        assertEquals(listOf(1, 1), listOf(logs("Team lunch").size, logs("Standup").size))
        assertTrue(wire.parse(stored("task", "Standup")!!.getString("DueDate"))!!.after(Task.getTodayEnd()))
    }

    @Test
    fun b8DeleteTaskAndInformationFromTheirRows() {
        loggedIn()
        val other = otherUser()
        task("Old plan")
        server.delegateTaskFrom(other, login, "Not mine")
        information("Stale note")
        start()
        showFolder(Task.Folder.inbox)
        val row = holder("Old plan")
        val callback = touchCallback(rv)
        // A first draw at 0 starts the swipe; the second, 400 px to the left, opens the row only
        // as far as 104 dp, to reveal its delete button.
        callback.onChildDraw(Canvas(), rv, row, 0f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        callback.onChildDraw(Canvas(), rv, row, -400f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        assertEquals(Configuration.dpToPx(104).toInt(), row.itemView.scrollX)
        row.itemView.findViewById<View>(R.id.ibTaskDelete).performClick()
        waitFor("the deleted row") { !rows().contains("Old plan") }
        assertEquals(null, stored("task", "Old plan"))

        holder("Not mine").itemView.findViewById<View>(R.id.ibTaskDelete).performClick()
        // A delegated task from another user cannot be deleted: the toast says so, and the record
        // stays on the server.
        assertEquals("Only owned task can be deleted.", toast())
        assertTrue(stored("task", "Not mine") != null)

        showInformations(true, "Stale note")
        holder("Stale note").itemView.findViewById<View>(R.id.ibInformationDelete).performClick()
        waitFor("the deleted information") { !rows().contains("Stale note") }
        assertEquals(null, stored("information", "Stale note"))
    }

    @Test
    fun b9LogWorkFromARow() {
        loggedIn()
        task("Write report")
        start()
        showFolder(Task.Folder.inbox)
        holder("Write report").itemView.findViewById<View>(R.id.ibAddWorkLog).performClick()
        idle()
        val workLog = (main.childFragmentManager.findFragmentByTag("WorkLog") as DialogFragment).requireView()
        // The comment field starts with the task's name.
        assertEquals("Write report", field(workLog, R.id.edWorkComment).text.toString())
        field(workLog, R.id.edWorkComment).setText(" ")
        workLog.findViewById<View>(R.id.buWorkLogOK).performClick()
        // A comment of only a space is refused with a toast.
        assertEquals(activity.getString(R.string.work_log_comment_error), toast())
        field(workLog, R.id.edWorkComment).setText("First draft")
        field(workLog, R.id.edWorkLogTime).setText("45")
        workLog.findViewById<View>(R.id.buWorkLogOK).performClick()
        waitFor("the saved work log") { toast() == activity.getString(R.string.work_log_saved) }
        val log = server.records("workLog").single { it.getInt("TaskID") == stored("task", "Write report")!!.getInt("id") }
        assertEquals("First draft", log.getString("Comment"))
        // 45 minutes is 2,700,000 ms between the log's start and end.
        assertEquals(45 * 60000L, wire.parse(log.getString("EndDate"))!!.time - wire.parse(log.getString("StartDate"))!!.time)
        idle()
        // The dialog fragment is gone once the log is saved.
        assertEquals(null, main.childFragmentManager.findFragmentByTag("WorkLog"))
    }

    @Test
    fun b10ReorderTasksByDragAlsoAcrossMorningPlanGroups() {
        loggedIn()
        task("C")
        task("B")
        task("A")
        task("T", "FolderID" to 2)
        start()
        val inbox = activity.getString(R.string.folderInbox)
        val today = activity.getString(R.string.folderToday)
        assertEquals(listOf(inbox, "A", "B", "C", today, "T"), rows().take(6))

        // C dragged over B and then A ends up first in the inbox group.
        drag(rv, holder("C"), holder("B"), holder("A"))
        // The server's order, leaving out T, is now C, A, B.
        waitFor("the new order") { server.tasks(login).map { it.getString("Name") }.filter { it != "T" } == listOf("C", "A", "B") }
        assertEquals(listOf(inbox, "C", "A", "B", today, "T"), rows().take(6))

        // Into the today group: the task changes folder too.
        drag(rv, holder("B"), holder("T"))
        // Dropped into the Today group, B changes folder too and is placed above T.
        waitFor("the moved task") { stored("task", "B")!!.getInt("FolderID") == Task.Folder.today.folderId }
        assertEquals(listOf("B", "T", "C", "A"), server.tasks(login).map { it.getString("Name") })
        assertEquals(listOf(inbox, "C", "A", today, "B", "T"), rows().take(6))
    }

    @Test
    fun b11ArchiveFinishedTasksFromTheMenu() {
        loggedIn()
        task("Done already", "Finished" to true)
        task("Still open")
        start()
        showFolder(Task.Folder.inbox)
        assertTrue(rows().contains("Done already"))
        shadowOf(activity).clickMenuItem(R.id.main_archive)
        waitFor("the archived task gone") { rows() == listOf("Still open") }
        // Archiving marks the record on the server rather than deleting it.
        assertTrue(stored("task", "Done already")!!.optBoolean("_archived"))
    }

    private fun openDrawer(): RecyclerView {
        // The toolbar's home item opens the drawer; the frames let its slide finish so
        // `isDrawerOpen` holds.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        frames()
        assertTrue(activity.binding.drawerLayout.isDrawerOpen(android.view.Gravity.START))
        return activity.findViewById(R.id.rvFolders)
    }

    @Test
    fun b12DrawerFoldersWithCountsPickOne() {
        loggedIn()
        task("I1")
        task("I2")
        task("Done", "Finished" to true)
        task("T1", "FolderID" to 2)
        task("N1", "FolderID" to 3)
        start()
        val folders = openDrawer()
        waitFor("the item counts") { rows(folders).contains("4") }
        val counts = rows(folders)
        // Morning plan counts 4 = Inbox 2 + Today 1 + Next 1; the finished task is not counted and
        // Sometime has 0.
        assertEquals(listOf("Morning plan", "4", "Inbox", "2", "Today", "1", "Next", "1", "Sometime", "0"), counts.take(10))

        holder(activity.getString(R.string.folderNext), folders).itemView.performClick()
        waitFor("the next folder") { main.taskListAdapter.folder == Task.Folder.next && loaded() }
        // Picking a folder in the drawer also selects its tab.
        assertEquals(TaskFolderMap.getInstance().folderPosition(Task.Folder.next), tabs.selectedTabPosition)
        assertEquals(listOf("N1"), rows())
        frames()
        // The drawer closes after a pick.
        assertFalse(activity.binding.drawerLayout.isDrawerOpen(android.view.Gravity.START))
    }

    /** Picks a row of the drawer while the pulled list reloads, and checks that no exception came and the list picked shows its own rows. */
    private fun pickWhileTheListReloads(row: View, own: List<String>) {
        val swr = activity.findViewById<SwipeRefreshLayout>(R.id.swrTask)
        // Sets the spinner as a pull would, so the refresh listener runs as in a real pull.
        swr.isRefreshing = true
        // The pull's reload and the pick start before the looper runs, so the reload can answer after the pick.
        refresh(swr)
        row.performClick()
        // Also stops on an uncaught exception, so the next assert fails at once instead of waiting
        // for the timeout.
        waitFor("the list picked, after the reload") { uncaught.isNotEmpty() || !swr.isRefreshing && rows() == own }
        assertEquals(listOf<Throwable>(), uncaught)
    }

    /** Picks Next ("N1") in the drawer while the pulled list reloads. */
    private fun pickNextWhileTheListReloads() = pickWhileTheListReloads(holder(activity.getString(R.string.folderNext), openDrawer()).itemView, listOf("N1"))

    @Test
    fun b12AFolderPickedWhileTheMorningPlanReloadsShowsItsOwnRows() {
        loggedIn()
        task("I1")
        task("N1", "FolderID" to 3)
        start()
        pickNextWhileTheListReloads()
        // The adapter stays on Next after the reload's late answer.
        assertEquals(Task.Folder.next, main.taskListAdapter.folder)
    }

    @Test
    fun b12AFolderPickedWhileTodayReloadsShowsItsOwnRows() {
        loggedIn()
        task("T1", "FolderID" to 2)
        task("N1", "FolderID" to 3)
        start()
        assertTrue(showFolder(Task.Folder.today).contains("T1"))
        pickNextWhileTheListReloads()
    }

    @Test
    fun b11AFolderTabPickedRightAfterTheArchiveShowsItsOwnRows() {
        loggedIn()
        task("Done already", "Finished" to true)
        task("Still open")
        task("T1", "FolderID" to 2)
        start()
        showFolder(Task.Folder.inbox)
        // Counts Volley requests in flight: queued ones add one and finished ones take one away.
        val inFlight = AtomicInteger()
        hu.quavinia.api.Config.getInstance(activity).queue.addRequestEventListener { _, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet()
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet()
        }
        shadowOf(activity).clickMenuItem(R.id.main_archive)
        // The archive's answer starts the inbox's reload, and Today is picked before that reload has answered.
        waitFor("the archive's reload") { main.taskListAdapter.itemCount == 0 }
        tabs.getTabAt(TaskFolderMap.getInstance().folderPosition(Task.Folder.today))!!.select()
        // Zero in flight means the inbox's late answer has arrived too, so its chance to replace
        // Today's rows has passed.
        waitFor("every answer, the inbox's too") { inFlight.get() == 0 && loaded() }
        assertEquals(listOf<Throwable>(), uncaught)
        // Today's list holds only its task and the reminders header.
        assertEquals(listOf("T1", activity.getString(R.string.reminders_alerts)), rows())
    }

    @Test
    fun b12AProjectPickedWhileTheListReloadsShowsItsOwnRows() {
        loggedIn()
        task("I1")
        val garden = server.insert("project", JSONObject(mapOf("UserID" to uid, "Name" to "Garden", "ParentID" to 0, "IsCompany" to false)))
        task("G1", "ProjectID" to garden.optInt("id"), "FolderID" to 4)
        start()
        showFolder(Task.Folder.inbox)
        openDrawer()
        // The third drawer tab lists the user's projects.
        activity.findViewById<TabLayout>(R.id.leftMenuTabs).getTabAt(2)!!.select()
        val tree = activity.findViewById<RecyclerView>(R.id.rvProjectTree)
        waitFor("the own projects") { rows(tree).contains("Garden") }
        // The project's own rows are its task and its name.
        pickWhileTheListReloads(holder("Garden", tree).itemView, listOf("G1", "Garden"))
        assertEquals("Garden", main.taskListAdapter.getProject()!!.name)
    }

    @Test
    fun b13ReorderFoldersByDrag() {
        loggedIn()
        start()
        val folders = openDrawer()
        waitFor("the folder rows") { rows(folders).contains(activity.getString(R.string.folderToday)) }
        // The first opening of the drawer shows a hint about ordering folders.
        val hint = dialog()
        assertTrue(shownTexts(hint.window!!.decorView).contains(activity.getString(R.string.folderOrderHelpTitle)))
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val today = activity.getString(R.string.folderToday)
        // Today dragged over Inbox and then Morning plan ends up first.
        drag(folders, holder(today, folders), holder(activity.getString(R.string.folderInbox), folders),
            holder(activity.getString(R.string.folderMorningPlan), folders))
        idle()
        // The new order is saved to the settings, where Morning plan's folder is `unset`, and the
        // tab texts follow it.
        assertEquals(listOf(Task.Folder.today, Task.Folder.unset, Task.Folder.inbox), config.folderList.take(3))
        assertEquals(today, rows(folders).first())
        assertEquals(listOf(today, "Morning plan", "Inbox"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })

        // The hint shows only once.
        activity.binding.drawerLayout.closeDrawers()
        frames()
        val shown = ShadowDialog.getShownDialogs().size
        openDrawer()
        // Opening the drawer again shows no new dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    fun b14TabletLandscapeEditsBesideTheList() {
        loggedIn()
        task("Second task")
        task("First task")
        information("Info one")
        information("Info two")
        start()
        showFolder(Task.Folder.inbox)
        val pane = activity.findViewById<View>(R.id.editFragmentContainer)
        // Without a pick, the pane opens the first task in the list.
        waitFor("the first task in the pane") { idle(); shownTexts(pane).contains("First task") }
        holder("Second task").itemView.performClick()
        waitFor("the picked task in the pane") { idle(); shownTexts(pane).contains("Second task") }

        showInformations(true, "Info one")
        waitFor("the information editor") { idle(); shownTexts(pane).contains("Info one") }
        holder("Info two").itemView.performClick()
        waitFor("the picked information in the pane") { idle(); shownTexts(pane).contains("Info two") }
        // Renamed and saved, it moves to its row by name.
        val data = activity.getEditContainerView()!!.getFragment<InformationEditFragment>().childFragmentManager.findFragmentByTag("f0") as InformationDataFragment
        data.binding.edInformationName.editText!!.setText("Info a")
        shadowOf(activity).clickMenuItem(R.id.information_save)
        // Renamed "Info a", it now sorts before "Info one", and its old row is gone.
        waitFor("the renamed information's row") { rows() == listOf("Info a", "Info one") }
        showInformations(false, "First task")
        // Back on tasks, the pane shows the first task again.
        waitFor("the task editor back") { idle(); shownTexts(pane).contains("First task") }
    }
}
