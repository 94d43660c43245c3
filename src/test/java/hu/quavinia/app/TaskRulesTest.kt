/*
 * Checks the rules the main task list depends on, running against the app set up by AppTest.
 * Folder order is read from and written to shared preferences through config, and TaskFolderMap
 * builds its pager order from that. Rows are ordered by Task.compareTo, and a weekly repeat's next
 * due date is computed from its dueDate. The last test seeds appointments on the test server,
 * launches the activity and reads the laid-out RecyclerView to check the due-date groups,
 * including one added through the quick-add dialog.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import hu.quavinia.api.Task
import hu.quavinia.api.Task.Folder.*
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules the main list rests on: the folder order, the row order, the due-date groups. */
class TaskRulesTest : AppTest() {
    /**
     * Clears the TaskFolderMap singleton by reflection so getInstance builds a new map from the
     * current config rather than reusing one from an earlier test.
     */
    @Before
    fun freshFolderMap() {
        TaskFolderMap::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun folderOrderIsKeptAndTheCommonFoldersFollowTheFeature() {
        // The expected order when nothing is stored: ten folders, with the two common folders
        // last.
        val all = listOf(unset, inbox, today, next, someTime, appointment, delegatedOwn, delegatedForeign, commonDelegate, commonOwn)
        assertEquals(all, config.folderList.toList())
        // Only two folders are stored here, yet the getter still appends commonDelegate and
        // commonOwn after them.
        config.folderList = arrayOf(today, unset)
        assertEquals(listOf(today, unset, commonDelegate, commonOwn), config.folderList.toList())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QuaviNia_config", Context.MODE_PRIVATE)
        // The stored value is a JSON array of numbers, and the test expects [3, 99] to read back
        // as next, inbox.
        prefs.edit().putString("folderList", "[3, 99]").commit()
        assertEquals(listOf(next, inbox, commonDelegate, commonOwn), config.folderList.toList())
        // A single non-numeric entry makes the whole stored list fall back to the default order.
        prefs.edit().putString("folderList", "[\"x\"]").commit()
        assertEquals(all, config.folderList.toList())

        val map = TaskFolderMap.getInstance()
        map.refresh()
        // Without the common task feature on the user, the map holds only the other eight folders.
        assertEquals(all - commonDelegate - commonOwn, map.getFolderList())
        // Moving today from position 2 to 0 gives today, unset, inbox, …, and then moving unset
        // from 1 to 7 puts it last among the eight.
        map.moveFolder(2, 0)
        map.moveFolder(1, 7)
        assertEquals(listOf(today, inbox, next), (0..2).map { map.folderAtPosition(it) })
        assertEquals(7, map.folderPosition(unset))
        assertEquals("Today", map.titleAtPosition(0))
        // Saving writes the moved order back to config, and the getter again adds the two common
        // folders at the end.
        map.saveCurrentState()
        assertEquals(listOf(today, inbox, next, someTime, appointment, delegatedOwn, delegatedForeign, unset, commonDelegate, commonOwn),
            config.folderList.toList())

        // Setting the feature flag on a copy of the user JSON lets refresh include the common
        // folders, so there are 10 and commonOwn sits at 9.
        config.user = JSONObject(config.user.toString()).put("hasCommonTaskFeature", true)
        map.refresh()
        assertEquals(10, map.getCount())
        assertEquals(9, map.folderPosition(commonOwn))
    }

    /**
     * taskType is set only for a non-normal type, so a normal task keeps whatever Task starts
     * with.
     */
    private fun task(name: String, order: Int, finished: Boolean = false, owner: Boolean = true, modify: Int = 0,
                     delegated: Boolean = false, type: Task.Type = Task.Type.normal) = Task().apply {
        this.name = name
        taskOrder = order
        this.finished = finished
        isOwner = owner
        modifyDate = modify
        isDelegatedToUser = delegated
        if (type != Task.Type.normal) taskType = type
    }

    @Test
    fun rowsOrderOwnByOrderFinishedAtTheEndThenForeign() {
        val tasks = listOf(
            task("F foreign", 7, owner = false), task("D done", 9, finished = true), task("B", 3),
            task("C common", 8, owner = false, type = Task.Type.common), task("E1", 2, modify = 100), task("A", 5),
            Task.groupHeaderTask("H"), task("G delegated", 4, owner = false, delegated = true), task("E2", 2, modify = 50))
        // With true, the header comes first and own or delegated rows follow by descending
        // taskOrder, with the E tie broken by lower modifyDate first (E2 at 50, then E1 at 100).
        // Common rows come next, then finished rows, and foreign rows come last.
        assertEquals(listOf("H", "A", "G delegated", "B", "E2", "E1", "C common", "D done", "F foreign"),
            tasks.sortedWith { a, b -> a.compareTo(b, true) }.map { it.name })
        // With false, the finished row D is not moved to the end but ranks by its order of 9 among
        // the own rows.
        assertEquals(listOf("H", "D done", "A", "G delegated", "B", "E2", "E1", "C common", "F foreign"),
            tasks.sortedWith { a, b -> a.compareTo(b, false) }.map { it.name })
        val doneLate = listOf(task("old", 1, finished = true, modify = 10), task("new", 1, finished = true, modify = 20))
        // Two finished rows with equal order come out with the later modifyDate first.
        assertEquals(listOf("new", "old"), doneLate.sortedWith { a, b -> a.compareTo(b, true) }.map { it.name })
    }

    @Test
    fun aWeeklyRepeatWhoseIntervalCameAsZeroStepsOneWeek() {
        val due = Date(System.currentTimeMillis() - 86400000L)
        val task = Task().apply { repeat = Task.RepeatType.weekly; repeatInterval = 0; dueDate = due }
        // Asked on a thread of its own, so a step that never passes today fails here instead of hanging the run.
        var next: Date? = null
        // If nextDueDate never returns, join gives up after five seconds and next stays null,
        // which fails the assert below.
        Thread { next = task.nextDueDate }.apply { isDaemon = true; start(); join(5000) }
        // An interval of 0 steps a full week: from one day ago that lands six days ahead, so a
        // single step is enough.
        assertEquals(Calendar.getInstance().apply { time = due; add(Calendar.DAY_OF_YEAR, 7) }.time, next)
    }

    @Test
    fun appointmentsAreGroupedByDueDateInDateOrder() {
        loggedIn()
        val wire = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val uid = server.userRecord(login).optInt("ID")
        val short = DateFormat.getDateInstance(DateFormat.SHORT)
        fun due(days: Int) = Date(System.currentTimeMillis() + days * 86400000L)
        // A negative day count means the task is stored with no due date, and "Undated" is then
        // expected in no group.
        for ((name, days) in listOf("Far" to 400, "Ann" to 3, "Month" to 40, "Bob" to 3, "Undated" to -1)) {
            val t = JSONObject(mapOf("UserID" to uid, "Name" to name, "FolderID" to 4))
            if (days >= 0) t.put("DueDate", wire.format(due(days))).put("EndDate", wire.format(due(days)))
            server.insert("task", t)
        }
        launch()
        val tabs = activity.findViewById<TabLayout>(R.id.tabFolders)
        pickFolderTab(appointment)
        val rv = activity.findViewById<RecyclerView>(R.id.rvTask)
        /** The rows in order: a group header as "# date", a task by its name. */
        fun rows(): List<String> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A fixed height of 6000 px lets the RecyclerView lay out every row, not only those
            // that would fit on screen.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            rv.layout(rv.left, rv.top, rv.right, rv.top + 6000)
            // Children are sorted by layoutPosition because child view order need not match
            // adapter order.
            return (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }.sortedBy { it.layoutPosition }
                .map { (if (it is CommonListAdapter.ViewHolderGroupHeader) "# " else "") + shownTexts(it.itemView).first() }
        }
        // Waits until the adapter shows the appointment folder and the tabs are enabled again.
        waitFor("the appointments") { activity.mainFragment!!.taskListAdapter.folder == appointment && tabs.getTabAt(0)!!.view.isEnabled }
        fun day(days: Int) = "# " + short.format(due(days))
        // Ann and Bob share the 3-day group, and the groups run in date order.
        assertEquals(listOf(day(3), "Ann", "Bob", day(40), "Month", day(400), "Far"), rows())
        // A quick-added appointment is due now, so it opens today's group at the top.
        activity.findViewById<View>(R.id.fabAddTaskOrInfo).performClick()
        // Idles the looper so the quick-add dialog opened by the button is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edAlertInput)!!.setText("Call mom")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new appointment") { rows().contains("Call mom") }
        assertEquals(listOf(day(0), "Call mom", day(3), "Ann", "Bob"), rows().take(5))
    }
}
