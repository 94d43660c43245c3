/*
 * Drives the task editor end to end under Robolectric, comparing what the screens show with the
 * stub server's stored records. Each test seeds the server, either through `api`, which makes the
 * same HTTP calls another device of the user would, or through direct record inserts. It then
 * starts `MainActivity`, opens a task from the main list and works the editor's data, subtask,
 * comment and attachment tabs and the work-log screens through real views, dialogs and menu items.
 * Server answers wait in the main looper's queue. `idle` runs that queue, while `waitFor` and
 * `answerQueued` poll, so a test can leave a screen before an answer is handled. `MediaStand`
 * plays the media store and photo picker, and the controller kept by `start` lets tests rotate the
 * screen or rebuild the activity from saved state.
 */
package hu.quavinia.app

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.util.WorkLogDialog
import java.time.Duration
import hu.quavinia.stub.QuaviNiaServer
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs C1-C8: the task editor and its tabs, driven from a row of the main list. */
class TaskEditorTest : AppTest() {

    /** The device's media store and photo picker for the tests: rows in memory, each row's bytes in a file (written by the test). */
    class MediaStand : ContentProvider() {
        /**
         * Rows live only in memory, and each row's _ID equals its 1-based position in this list,
         * so the test can predict the next id from `rows.size`.
         */
        val rows = ArrayList<ContentValues>()
        /**
         * Lazy, because `context` is only set once the provider is attached. Each row's bytes sit
         * in a file named by its id under a "media" folder in the cache dir.
         */
        private val dir by lazy { java.io.File(context!!.cacheDir, "media").apply { mkdirs() } }
        /**
         * For the uris `insert` returns, the last path segment is the row id, so a uri and its row
         * reach the same file.
         */
        fun file(uri: Uri) = file(uri.lastPathSegment)
        /**
         * A Long row id and a String uri segment print alike, which is what lets `query` and
         * `openFile` share files.
         */
        private fun file(id: Any?) = java.io.File(dir, "$id")
        override fun onCreate() = true
        /**
         * The copy keeps the caller's columns, and the added _ID is computed before the add, so
         * the ids run 1, 2, 3 without gaps.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(ContentValues(values).apply { put(MediaColumns._ID, rows.size + 1L) })
            // After the add, `rows.size` equals the id just stored, so the returned uri ends in
            // that row's id.
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        /**
         * The cursor has only the four columns the app reads back: id, display name, size and MIME
         * type.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE, MediaColumns.MIME_TYPE)).apply {
                // A row matches when the uri's last segment is its id, or when the second
                // selection argument equals its display name. SIZE is the length of the backing
                // file, which is 0 until the test writes the bytes.
                rows.filter { uri.lastPathSegment == it.getAsString(MediaColumns._ID) || args?.getOrNull(1) == it.getAsString(MediaColumns.DISPLAY_NAME) }
                    .forEach { addRow(arrayOf(it.get(MediaColumns._ID), it.get(MediaColumns.DISPLAY_NAME), file(it.get(MediaColumns._ID)).length(), it.get(MediaColumns.MIME_TYPE))) }
            }
        /**
         * Opens read-only whatever mode is asked. Downloads are written through the output stream
         * supplier the test registers on the resolver instead.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * No type is reported, and `update` and `delete` report zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    /** A call to the server with the stored user's token, as another device of the user would make it. */
    private fun api(method: String, path: String, body: JSONObject? = null): JSONObject {
        // Goes over loopback straight to the stub server's port, bypassing the app's own request
        // code.
        val c = URL("http://127.0.0.1:${QuaviNiaServer.PORT}/api$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        // Throws when no token is stored, so this only works once the test has a logged-in user.
        c.setRequestProperty("Authorization", "Bearer " + config.token!!.accessToken)
        // A JSON body is sent only when one is given. Writing it turns the request into one with
        // output.
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Reading the stream sends the request. `HttpURLConnection` throws here on an error
        // status, so a refused call ends the test. The reply must parse as a JSON object.
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /**
     * `first` throws when no record of that kind has the id, which includes a record deleted
     * meanwhile.
     */
    private fun record(kind: String, id: Int) = server.records(kind).first { it.optInt("id") == id }

    /**
     * Only attached child views are searched, so a row scrolled away or not yet bound gives null.
     */
    private fun rowWith(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in shownTexts(it) }

    /**
     * The cast holds only while the editor is the shown destination.
     */
    private val editor get() = shown as TaskEditFragment

    /**
     * `FragmentStateAdapter` tags each page "f" plus its item id, which here is the position. A
     * page not created yet comes back as null despite the cast, which is why callers use `?.`.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> page(i: Int): T = editor.childFragmentManager.findFragmentByTag("f$i") as T

    /**
     * Puts Name into the given object, changing the caller's `JSONObject` too, and returns the id
     * from the answer's task object.
     */
    private fun createTask(name: String, fields: JSONObject = JSONObject()) =
        api("POST", "/mobile/task", fields.put("Name", name)).getJSONObject("task").getInt("id")

    /**
     * Looked up on each use, so it follows the current activity after a rotation or rebuild.
     */
    private val taskList get() = activity.findViewById<RecyclerView>(R.id.rvTask)

    /**
     * Set by `start`. Replaced when the activity is rebuilt from saved state, and needed by
     * `rotate`.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** Starts the app, keeping its controller for a rotation. */
    private fun start() {
        // `setup` takes the activity through create, start, resume and its first layout.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    /** Turns the screen: the activity and its fragments are made again from their saved state. */
    private fun rotate() {
        // `recreate` saves state and makes a new activity instance, so `activity` must be read
        // again or it points at the destroyed one.
        controller.recreate()
        activity = controller.get()
        // Runs what the new fragments queued while being restored.
        idle()
    }

    /** Leaves the screen by the toolbar's Up at once, before any answer pending now comes. */
    private fun leave() {
        // Handled at once: Up pops the editor from the nav graph.
        activity.onSupportNavigateUp()
        // `executePendingTransactions` commits the pop synchronously, without running the looper,
        // so answers already queued find the editor gone.
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.executePendingTransactions()
    }

    /** Waits, without running the main looper, until the server holds the change and its answer waits in the looper's queue. */
    private fun answerQueued(what: String, condition: () -> Boolean) {
        // Polls every 10 ms for up to 15 seconds, then fails with an `AssertionError` naming
        // `what`.
        val deadline = System.currentTimeMillis() + 15000
        // Keeps looping until both hold: the server shows the change and the looper is no longer
        // idle, meaning the answer is queued. The looper is never run here.
        while (!condition() || shadowOf(Looper.getMainLooper()).isIdle)
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what") else Thread.sleep(10)
    }

    /** Starts the app and opens the task by a tap on its row in the main list. */
    private fun openRow(name: String) {
        start()
        // `row` waits until the task's row is bound before the tap.
        row(taskList, name).performClick()
        // The `?.` chain covers the time before the editor's first page exists.
        waitFor("the editor") { destination == R.id.taskEditFragment && (page<Fragment>(0)?.view?.isShown ?: false) }
    }

    /** Makes a task of the logged-in user on the server and opens it from the list; returns its id. */
    private fun openTask(name: String, fields: JSONObject = JSONObject()) = createTask(name, fields).also { openRow(name) }

    /**
     * The primary navigation fragment of the nav host, i.e. the destination now shown.
     */
    private val shown: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Valid only while the main container is the shown destination.
     */
    private val mainFragment get() = (shown as MainFragmentContainer).getMainFragment()

    /**
     * Work-log dialogs are found by the "WorkLog" tag in the host's child fragment manager. The
     * cast fails when none is there.
     */
    private fun workLogDialog(host: Fragment) = host.childFragmentManager.findFragmentByTag("WorkLog") as WorkLogDialog

    /**
     * Returns the `EditText` inside the `TextInputLayout` with that id.
     */
    private fun field(dialog: WorkLogDialog, id: Int) = dialog.requireView().findViewById<TextInputLayout>(id).editText!!

    /**
     * Gives false, not an error, when no dialog was ever shown. The text must show in a view under
     * the latest dialog's window.
     */
    private fun dialogShows(text: String) =
        ShadowDialog.getLatestDialog()?.let { it.isShowing && text in shownTexts(it.window!!.decorView) } ?: false

    private fun tab(i: Int) {
        // Selecting the tab moves the editor's pager. The wait lasts until that page is resumed,
        // because a page is created lazily.
        editor.requireView().findViewById<TabLayout>(R.id.taskEditTabLayout).getTabAt(i)!!.select()
        waitFor("tab $i") { page<Fragment>(i).isResumed }
    }

    private fun menu(id: Int) {
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)
        // The item must be enabled, as a real tap requires.
        assertTrue("menu item enabled", item.isEnabled)
        // Calls the activity's menu handler directly, as a toolbar tap would, and then runs the
        // queued work.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item)
        idle()
    }

    private fun otherUser(first: String): Pair<String, Int> {
        // Appending `first` to the logged-in login gives a distinct other user per test.
        val other = login + first
        server.addUser(other, "secret123", first, "Other", "$other@example.com")
        // Returns the login and the numeric ID from the server's user record.
        return other to server.userRecord(other).optInt("ID")
    }

    private fun row(list: RecyclerView, text: String): View {
        // The wait covers an answer still loading the list; the second lookup is then sure to
        // succeed.
        waitFor("the row $text") { rowWith(list, text) != null }
        return rowWith(list, text)!!
    }

    /**
     * One list of shown strings per attached row, in child order. Tests read the first string of a
     * row as its title.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }

    private fun typeInDialog(text: String, id: Int = R.id.edAlertInput) {
        // Looks up the field in the latest dialog, so the dialog must already be open.
        dialog.findViewById<EditText>(id).setText(text)
        press()
    }

    /**
     * The most recently shown dialog, which may already be dismissed.
     */
    private val dialog: Dialog get() = ShadowDialog.getLatestDialog()

    private fun press(which: Int = DialogInterface.BUTTON_POSITIVE) {
        (dialog as AlertDialog).getButton(which).performClick()
        idle()
    }

    private fun pickItem(text: String) {
        val list: ListView = (dialog as AlertDialog).listView
        // Matches an item's `toString` exactly. `first` throws when no item matches.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // `performItemClick` runs the list's item click listener with a freshly made view for that
        // position.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * `field` may be null when the date dialog is already open.
     */
    private fun pickDate(field: View?, c: Calendar) {
        // The tap on the field opens the dialog. Its date is then set, and its positive button is
        // pressed.
        field?.performClick()
        (dialog as DatePickerDialog).apply { updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun pickTime(field: View?, hour: Int, minute: Int) {
        // With null, the time dialog must already be open; in the editor test a pick on the alert
        // date opens it.
        field?.performClick()
        (dialog as TimePickerDialog).apply { updateTime(hour, minute) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Picks one of the own projects on the picker screen the project field opens (turning the screen there first if asked), and comes back. */
    private fun pickProject(name: String, turn: Boolean = false) {
        // A tap on the project field opens the picker screen instead of a keyboard.
        page<TaskDataFragment>(0).binding.edProject.editText!!.performClick()
        waitFor("the project picker") { destination == R.id.projectSelectorFragment }
        // Rotating on the picker checks that the editor's state survives being rebuilt while off
        // screen.
        if (turn) rotate()
        val pager = shown.requireView().findViewById<ViewPager2>(R.id.projectSelectorPager)
        // Page 1 of the picker's pager holds the own projects.
        pager.currentItem = 1
        val own = (pager.adapter as ProjectSelectorFragment.ProjectSelectorFragmentAdapter).projectSelectorListFragment!!
        // The picked row is found in the project tree of that page's list fragment.
        row(own.requireView().findViewById(R.id.rvProjectSelectorTree), name).performClick()
        idle()
        // The selection is confirmed by the toolbar's select item, which must be enabled by then.
        menu(R.id.project_select)
        // The editor stays open after the pick (W3).
        waitFor("the editor again") { destination == R.id.taskEditFragment && page<TaskDataFragment>(0).view?.isShown == true }
        // The picked project's name shows in the field once back.
        assertEquals(name, page<TaskDataFragment>(0).binding.edProject.editText!!.text.toString())
    }

    /**
     * Makes a project through the API and returns its id.
     */
    private fun project(name: String) = api("POST", "/mobile/project", JSONObject().put("Name", name)).getJSONObject("project").getInt("id")

    /**
     * Covers the data page: edits every field, checks the leave prompt and the empty-name refusal,
     * then saves by answering Yes on leaving and compares every column on the server.
     */
    @Test
    fun editTaskDataAndLeaveWithSave() {
        loggedIn()
        // The partner is made through the API, so the partner dialog lists it by e-mail.
        val partnerId = api("POST", "/mobile/partner", JSONObject().put("Email", "pat@example.com")).getJSONObject("partner").getInt("id")
        project("Garden")
        // Two projects, so the later pick of Yard replaces Garden, and the saved ProjectID shows
        // which pick won.
        val projectId = project("Yard")
        val id = openTask("Plan")

        // A project pick alone counts as a change (W4), also after the screen turned on the picker: leaving asks, Cancel stays.
        pickProject("Garden", turn = true)
        // Back runs through the dispatcher, as a system back press would.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(dialogShows(activity.getString(R.string.taskDataChanged)))
        // NEUTRAL is the dialog's Cancel, which keeps the editor shown.
        press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(R.id.taskEditFragment, destination)

        // An empty name is refused with a message, and nothing is sent.
        val b = page<TaskDataFragment>(0).binding
        // Blanks the name, which `task_save` must refuse.
        b.edTaskName.editText!!.setText("")
        menu(R.id.task_save)
        assertTrue(dialogShows(activity.getString(R.string.taskNameError)))
        dialog.dismiss()
        // The unchanged name on the server shows that the refusal sent nothing.
        assertEquals("Plan", record("task", id).optString("Name"))

        b.edTaskName.editText!!.setText("Plan B")
        // Opens the description dialog, which takes the multi-line input.
        b.ibTaskDescriptionEdit.performClick()
        typeInDialog("Seeds and soil", R.id.edAlertInputMultiLine)
        b.cbFinished.performClick()
        // Spinner positions step by ten percent, so position 3 is the 30 checked below.
        b.spProgress.setSelection(3)
        // Due is 20 days ahead. With the one-day move below it becomes 21 days ahead at 10:30, and
        // the end follows to 11:30 that day.
        val due = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 20) }
        pickDate(b.edDueDate.editText!!, due)
        pickTime(b.edDueTime.editText!!, 10, 30)
        // The first due date sets the end an hour later; moving the due date or time moves the end with it.
        due.add(Calendar.DAY_OF_YEAR, 1)
        pickDate(b.edDueDate.editText!!, due)
        // The alert is one day before the moved due date, at the time picked in the time dialog
        // the date pick opens.
        val alert = (due.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
        pickDate(b.edAlertDateTime.editText!!, alert)
        pickTime(null, 8, 15)
        // Repeat is picked in a list dialog. The folder dropdown's position 3 is what the record
        // later shows as `Task.Folder.someTime`.
        b.edRepeat.editText!!.performClick()
        pickItem("Weekly")
        (b.edFolder.editText as AutoCompleteTextView).apply { showDropDown(); listSelection = 3; performCompletion() }
        // Turning the calendar switch on makes the saved task carry a calendar event id.
        b.swGoogleCalendar.performClick()
        b.edPartner.editText!!.performClick()
        // The partner list fills from an answer, so the dialog is waited for.
        waitFor("the partners") { dialogShows(activity.getString(R.string.selectPartner)) }
        pickItem("pat@example.com")
        // The typed name outlasts the trip to the picker.
        pickProject("Yard")
        assertEquals("Plan B", page<TaskDataFragment>(0).binding.edTaskName.editText!!.text.toString())

        // Back with unsaved edits asks first; Yes saves and leaves.
        activity.onBackPressedDispatcher.onBackPressed()
        // Yes in the unsaved-changes dialog saves before leaving.
        press()
        waitFor("the save and the list") { destination == R.id.mainFragmentContainer && record("task", id).optString("Name") == "Plan B" }
        val t = record("task", id)
        assertEquals("Seeds and soil", t.optString("Description"))
        assertEquals(true, t.optBoolean("Finished"))
        assertEquals(30, t.optInt("Progress"))
        assertEquals(Task.Folder.someTime.folderId, t.optInt("FolderID"))
        // `take(16)` drops the seconds, so date, hour and minute are compared.
        val day = SimpleDateFormat("yyyy-MM-dd").format(due.time)
        assertEquals(day + " 10:30", t.optString("DueDate").take(16))
        assertEquals(day + " 11:30", t.optString("EndDate").take(16))
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(alert.time) + " 08:15", t.optString("AlertTime").take(16))
        assertEquals(false, t.optBoolean("AllDay"))
        assertEquals(Task.RepeatType.weekly.repeatId, t.optInt("Repeat"))
        assertEquals(partnerId, t.optInt("PartnerID"))
        assertEquals(projectId, t.optInt("ProjectID"))
        assertTrue(t.optString("GoogleCalendarEventID").isNotEmpty())
    }

    /**
     * Clears the partner, repeat and alert fields through each field's end icon, and separately
     * turns the calendar switch on. Each change alone is saved through the leave prompt.
     */
    @Test
    fun clearingPartnerRepeatOrAlertOrTurningTheCalendarOnAsksBeforeLeaving() {
        loggedIn()
        val partnerId = api("POST", "/mobile/partner", JSONObject().put("Email", "pat@example.com")).getJSONObject("partner").getInt("id")
        // The task starts with a partner, a repeat, an alert and the calendar off, so each cleared
        // value shows on the server at the end.
        val id = openTask("Dig", JSONObject().put("PartnerID", partnerId).put("Repeat", 2).put("AllDay", false)
            .put("DueDate", "2030-03-04 10:00:00").put("EndDate", "2030-03-04 11:00:00").put("AlertTime", "2030-03-04 09:00:00"))
        // The Material end icon inside each `TextInputLayout`; in these fields it clears the
        // value, as the final record shows.
        val endIcon = com.google.android.material.R.id.text_input_end_icon
        // Each change alone is an edit: back asks, and Yes saves it.
        for (control in listOf<(TaskDataFragment) -> View>({ it.binding.edPartner.findViewById(endIcon) }, { it.binding.edRepeat.findViewById(endIcon) },
                { it.binding.edAlertDateTime.findViewById(endIcon) }, { it.binding.swGoogleCalendar })) {
            // `page(0)` is looked up each round, because the editor is reopened after each save.
            control(page(0)).performClick()
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(dialogShows(activity.getString(R.string.taskDataChanged)))
            press()
            waitFor("the save and the list") { destination == R.id.mainFragmentContainer }
            // Reopens the task so that the next control works on the saved state.
            row(taskList, "Dig").performClick()
            waitFor("the editor") { destination == R.id.taskEditFragment && (page<Fragment>(0)?.view?.isShown ?: false) }
        }
        val t = record("task", id)
        // Both cleared columns are null now, and the calendar event id is filled.
        assertTrue(t.isNull("PartnerID") && t.isNull("AlertTime") && t.optString("GoogleCalendarEventID").isNotEmpty())
        assertEquals(0, t.optInt("Repeat"))
    }

    /**
     * Duplicates a task and leaves before the answer comes. The copy still lands in the inbox with
     * a marked description and with both subtasks.
     */
    @Test
    fun duplicateTaskWithItsSubtasks() {
        loggedIn()
        val id = openTask("Trip")
        // The subtasks are made on the server only, after the editor opened.
        for (name in listOf("Tickets", "Hotel")) api("POST", "/mobile/subTask", JSONObject().put("TaskID", id).put("Name", name))
        // The screen is left (toolbar Up) before the answers come; the copy gets its subtasks all the same.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.task_duplicate))
        // Unlike `menu`, the item was fired without running the looper, so the duplicate answer is
        // still pending when the screen closes.
        leave()
        // The copy is the task with the same name and another id. It is looked up anew on each
        // call.
        val copy = { server.records("task").firstOrNull { it.optString("Name") == "Trip" && it.optInt("id") != id } }
        waitFor("the copy and its subtasks") { copy() != null && subTasks(copy()!!.optInt("id")).size == 2 }
        assertEquals(activity.getString(R.string.task_has_been_cloned_into_your_inbox_folder), ShadowToast.getTextOfLatestToast())
        // The description is the prefix string with the source id marker, followed by two line
        // breaks.
        assertEquals(activity.getString(R.string.duplication_of_task_prefix, "#JDT:$id#") + "\n\n", copy()!!.optString("Description"))
        assertEquals(Task.Folder.inbox.folderId, copy()!!.optInt("FolderID"))
        assertEquals(setOf("Tickets", "Hotel"), subTasks(copy()!!.optInt("id")).map { it.optString("Name") }.toSet())
        // The answer met the list's reload on coming back; the loaded list shows both.
        waitFor("both in the list") { texts(taskList).count { "Trip" in it } == 2 }
        // The list of uncaught throwables must stay empty after the answers met a closed screen.
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun changeOwnerToAProjectMember() {
        loggedIn()
        // The other user becomes a partner by e-mail and then a member of the project.
        val (other, otherId) = otherUser("Ann")
        val partner = api("POST", "/mobile/partner", JSONObject().put("Email", "$other@example.com")).getJSONObject("partner").getInt("id")
        val project = project("Shop")
        api("POST", "/mobile/project/$project/members/$partner")
        val id = openTask("Stock", JSONObject().put("ProjectID", project))
        menu(R.id.task_changeOwner)
        waitFor("the members") { dialogShows(activity.getString(R.string.new_owner)) }
        // Only the project's other member is offered, shown by full name.
        assertEquals(listOf("Ann Other"), (dialog as AlertDialog).listView.let { l -> (0 until l.adapter.count).map { l.adapter.getItem(it).toString() } })
        pickItem("Ann Other")
        // The task's UserID changes to the other user, and the app returns to the list.
        waitFor("the new owner") { record("task", id).optInt("UserID") == otherId && destination == R.id.mainFragmentContainer }
    }

    @Test
    fun refuseATaskDelegatedToMe() {
        loggedIn()
        val (other, _) = otherUser("Bob")
        // The server makes a task that `other` delegated to the logged-in user, so it carries a
        // PartnerID.
        val id = server.delegateTaskFrom(other, login, "Help me").getInt("id")
        openRow("Help me")
        menu(R.id.task_refuseAssignment)
        assertTrue(dialogShows(activity.getString(R.string.refuse_assignment_confirm)))
        // NEGATIVE cancels, and the partner link stays on the server.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(record("task", id).has("PartnerID"))
        menu(R.id.task_refuseAssignment)
        press()
        // Yes removes the PartnerID and returns to the list; the row then goes from the list.
        waitFor("the refusal") { !record("task", id).has("PartnerID") && destination == R.id.mainFragmentContainer }
        waitFor("the row to go") { rowWith(taskList, "Help me") == null }
    }

    /**
     * Sorted by TaskOrder, so index 0 is the first subtask in the user's order.
     */
    private fun subTasks(taskId: Int) =
        server.records("subTask").filter { it.optInt("TaskID") == taskId }.sortedBy { it.optInt("TaskOrder") }

    /** Long-presses a row and moves it over another one, as a finger does (not into the list's edge, which scrolls). */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // Both rows must be bound, i.e. on screen, or the `!!` throws.
        val source = list.findViewHolderForAdapterPosition(from)!!.itemView
        val target = list.findViewHolderForAdapterPosition(to)!!.itemView
        val x = source.width / 2f
        val startY = source.top + source.height / 2f
        // The finger starts at the source row's center and ends 10 px past the target's center in
        // the travel direction. For rows 100 px apart moving down, that gives 110 px, walked in
        // steps of 11 px.
        val distance = target.top - source.top + (if (to > from) 10 else -10)
        // Every event shares one down time, so together they form one gesture.
        val down = SystemClock.uptimeMillis()
        var y = startY
        // Reads the current `y` each time it is called, so each move sends the latest position.
        fun send(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN)
        // Holding 100 ms past the long-press timeout lets the long press start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        // Ten moves, with 20 ms of looper time between them, give the drag helper motion to
        // follow.
        for (step in 1..10) {
            y = startY + distance * step / 10f
            send(MotionEvent.ACTION_MOVE)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        send(MotionEvent.ACTION_UP)
        idle()
    }

    /**
     * Checks the task's last open subtask and leaves by Up before the answer runs. That answer runs before the list's reload
     * starts, so the progress save answers while the reload runs; the list then shows the task, and no exception came.
     */
    private fun checkTheLastSubtaskAndLeave(list: RecyclerView, subtask: String, id: Int, task: String) {
        // The tap sends the check. Its answer is not run yet.
        row(list, subtask).findViewById<View>(R.id.ibSubTaskFinished).performClick()
        // Waits until the server stored the check and its answer is queued.
        answerQueued("the check") { subTasks(id).first { it.optString("Name") == subtask }.optBoolean("Finished") }
        leave()
        // Runs just the first queued task, the check's answer, while the editor is already gone.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // Checking the last open subtask makes 100 percent. That save answers while the list
        // reloads.
        answerQueued("the progress after leaving") { record("task", id).optInt("Progress") == 100 }
        waitFor("the list") { rowWith(taskList, task) != null }
        assertEquals(listOf<Throwable>(), uncaught)
    }

    /**
     * Works the subtask tab: adds three, checks one, renames, deletes and reorders. It then checks
     * the progress kept on the server, the late-answer case, a refused check and a failed refresh.
     */
    @Test
    fun subtasksAddRenameCheckDeleteReorder() {
        loggedIn()
        val id = openTask("Garden")
        val nameField = page<TaskDataFragment>(0).binding.edTaskName.editText!!
        // The name change is left unsaved, so later progress updates must not overwrite it.
        nameField.setText("Garden beds")
        tab(1)
        val view = page<SubTaskListFragment>(1).requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvSubTask)
        for (name in listOf("Seeds", "Soil", "Water")) {
            // Each add opens the input dialog; `row` waits for the new row.
            view.findViewById<View>(R.id.fabAddSubTask).performClick()
            typeInDialog(name)
            row(list, name)
        }
        row(list, "Seeds").findViewById<View>(R.id.ibSubTaskFinished).performClick()
        // One of three finished gives 30.
        waitFor("the progress") { record("task", id).optInt("Progress") == 30 && subTasks(id)[0].optBoolean("Finished") }
        // The data page follows the progress and keeps the unsaved name (W5).
        waitFor("the progress shown") { page<TaskDataFragment>(0).binding.spProgress.selectedItemPosition == 3 }
        // The unsaved name outlived the progress reload of the data page.
        assertEquals("Garden beds", nameField.text.toString())

        row(list, "Soil").findViewById<View>(R.id.ibSubTaskEdit).performClick()
        // The rename dialog starts with the old name.
        assertEquals("Soil", dialog.findViewById<EditText>(R.id.edAlertInput).text.toString())
        typeInDialog("Compost")
        row(list, "Compost")
        row(list, "Water").findViewById<View>(R.id.ibSubTaskDelete).performClick()
        // After the delete, two remain and one of them is finished, which gives 50.
        waitFor("the delete") { subTasks(id).size == 2 && record("task", id).optInt("Progress") == 50 && rowWith(list, "Water") == null }

        // Drags the first row onto the second.
        drag(list, 0, 1)
        waitFor("the new order") { subTasks(id).map { it.optString("Name") } == listOf("Compost", "Seeds") }
        assertEquals(listOf("Compost", "Seeds"), texts(list).map { it.first() })
        // The reorder saved only the subtask order, not the unsaved task name.
        assertEquals("Garden", record("task", id).optString("Name"))

        // A check whose answer comes after the screen is left (toolbar Up) still saves the progress.
        checkTheLastSubtaskAndLeave(list, "Compost", id, "Garden")

        // A check the server refuses (the subtask was deleted elsewhere) is turned back, so the progress stays.
        row(taskList, "Garden").performClick()
        // The list's row opens the editor again after the earlier leave.
        waitFor("the editor") { destination == R.id.taskEditFragment && (page<Fragment>(0)?.view?.isShown ?: false) }
        tab(1)
        // Deletes Seeds on the server, so the app's next check on it is refused.
        api("DELETE", "/mobile/subTask/" + subTasks(id).first { it.optString("Name") == "Seeds" }.optInt("id"))
        // ModifyDate changes when the progress is saved, which shows that the save happened.
        val modified = record("task", id).optInt("ModifyDate")
        // The tap would uncheck Seeds. The refusal turns it back, and the saved progress is still
        // 100.
        row(page<SubTaskListFragment>(1).requireView().findViewById(R.id.rvSubTask), "Seeds").findViewById<View>(R.id.ibSubTaskFinished).performClick()
        waitFor("the progress saved") { record("task", id).optInt("ModifyDate") != modified }
        assertEquals(100, record("task", id).optInt("Progress"))

        // A pull to refresh that fails (the task was deleted elsewhere) stops its spinner.
        api("DELETE", "/mobile/task/$id")
        // The spinner is turned on by hand, because `refresh` is called directly rather than by a
        // pull.
        val swr = page<SubTaskListFragment>(1).requireView().findViewById<SwipeRefreshLayout>(R.id.swrSubTask)
        swr.isRefreshing = true
        refresh(swr)
        // The refresh answer fails because the task is gone, and the spinner must still stop.
        waitFor("the spinner to stop") { !swr.isRefreshing }
    }

    @Test
    fun aSubtaskCheckedOnATodayTaskAndLeftBeforeItsAnswerKeepsTheApp() {
        loggedIn()
        // FolderID 2 puts the task where the Today tab, picked below, lists it.
        val id = createTask("Errands", JSONObject().put("FolderID", 2))
        api("POST", "/mobile/subTask", JSONObject().put("TaskID", id).put("Name", "Milk"))
        start()
        pickFolderTab(Task.Folder.today)
        row(taskList, "Errands").performClick()
        waitFor("the editor") { destination == R.id.taskEditFragment && (page<Fragment>(0)?.view?.isShown ?: false) }
        tab(1)
        // Milk is the only subtask, so checking it makes 100.
        checkTheLastSubtaskAndLeave(page<SubTaskListFragment>(1).requireView().findViewById(R.id.rvSubTask), "Milk", id, "Errands")
    }

    @Test
    fun commentsAddReplyAndEditOwn() {
        loggedIn()
        val (_, otherId) = otherUser("Cy")
        val id = createTask("Fence")
        // A comment by the other user, inserted straight into the server and tied to the task by
        // _on and _onId.
        server.insert("comment", JSONObject().put("UserID", otherId).put("Message", "Looks good").put("_on", "task").put("_onId", id)
            .put("Modified", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())))
        openRow("Fence")
        tab(2)
        val view = page<CommentsFragment>(2).requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvComments)
        // Someone else's comment has its edit button disabled.
        assertFalse(row(list, "Looks good").findViewById<View>(R.id.ibCommentEdit).isEnabled)

        view.findViewById<View>(R.id.faAddComment).performClick()
        typeInDialog("Need paint", R.id.edAlertInputMultiLine)
        // An own comment can be edited.
        assertTrue(row(list, "Need paint").findViewById<View>(R.id.ibCommentEdit).isEnabled)
        row(list, "Looks good").findViewById<View>(R.id.ibCommentAnswer).performClick()
        typeInDialog("Thanks", R.id.edAlertInputMultiLine)
        row(list, "Thanks")
        row(list, "Need paint").findViewById<View>(R.id.ibCommentEdit).performClick()
        // The edit dialog starts with the current text.
        assertEquals("Need paint", dialog.findViewById<EditText>(R.id.edAlertInputMultiLine).text.toString())
        typeInDialog("Need white paint", R.id.edAlertInputMultiLine)
        row(list, "Need white paint")

        // The reply sits under its comment, and the own comments say who wrote them.
        val rows = texts(list)
        // Rows are read in their order, so the reply must be the row right after its parent.
        val parent = rows.indexOfFirst { "Looks good" in it }
        assertTrue("Thanks" in rows[parent + 1])
        // The first text of an own row starts with the string for "me".
        assertTrue(rows.first { "Thanks" in it }[0].startsWith(activity.getString(R.string.me)))
        val onServer = server.records("comment").filter { it.optString("_on") == "task" && it.optInt("_onId") == id }
        assertEquals(setOf("Looks good", "Need white paint", "Thanks"), onServer.map { it.optString("Message") }.toSet())
        // The reply's ParentID is the id of the comment it answers.
        assertEquals(onServer.first { it.optString("Message") == "Looks good" }.optInt("id"),
            onServer.first { it.optString("Message") == "Thanks" }.optInt("ParentID"))
    }

    /**
     * Adds attachments from the photo picker and the camera, including after a rotation and after
     * a process kill, then opens one into Downloads, deletes one and checks a refused upload.
     */
    @Test
    fun attachmentsFromPickerAndCameraOpenAndDelete() {
        loggedIn()
        // Registers `MediaStand` under the media store authority, so the app's resolver calls for
        // media uris reach it.
        val media = Robolectric.setupContentProvider(MediaStand::class.java, MediaStore.AUTHORITY)
        // Only the sizes of these byte arrays are compared with FileSize, and the second array is
        // also compared whole after the download.
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3, 0, -1)
        val jpeg = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70, 13, 10, 0)
        val picked = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaColumns.DISPLAY_NAME, "leaf.png"); put(MediaColumns.MIME_TYPE, "image/png") })
        // Writes the picked image's bytes, so its SIZE and content exist.
        media.file(picked).writeBytes(png)
        val id = openTask("Shed")
        tab(3)
        var view = page<AttachmentListFragment>(3).requireView()
        var list = view.findViewById<RecyclerView>(R.id.rvAttachments)
        val files = { server.records("file").filter { it.optString("_on") == "task" && it.optInt("_onId") == id } }

        view.findViewById<View>(R.id.faAddAttachment).performClick()
        pickItem(activity.getString(R.string.photos))
        // The picker activity is not run; its intent is taken and answered with the picked uri.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        row(list, "leaf.png")
        // Exactly one file record exists for the task, and its size is the array's length.
        assertEquals(png.size, files().single().optInt("FileSize"))
        assertEquals("image/png", files().single().optString("FileType"))

        view.findViewById<View>(R.id.faAddAttachment).performClick()
        pickItem(activity.getString(R.string.camera))
        val shot = shadowOf(activity).nextStartedActivityForResult
        // The uri the app hands the camera to write into.
        val photo = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("hu.ic.quavinia.app.camerafileprovider", photo.authority)
        // The camera writes the photo into the file behind the uri.
        java.io.File(activity.filesDir, photo.path!!).writeBytes(jpeg)
        // The screen turns while the camera is in front; the photo goes to the attachments made again.
        rotate()
        // The result carries no data. The app reads the photo from the file it chose before the
        // rotation.
        activity.activityResultRegistry.dispatchResult(shot.requestCode, Activity.RESULT_OK, null)
        // Both views are taken again, because the rotation made new fragments.
        view = page<AttachmentListFragment>(3).requireView()
        list = view.findViewById(R.id.rvAttachments)
        val photoName = photo.lastPathSegment!!
        row(list, photoName)
        assertEquals(jpeg.size, files().first { it.optString("FileName") == photoName }.optInt("FileSize"))

        // Opening downloads the bytes into Downloads (the store's next row) and shows them.
        val download = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), media.rows.size + 1L)
        // With ids matching positions, the app's download insert gets id `rows.size + 1`. Its
        // writes are routed into that row's file.
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(download) { media.file(download).outputStream() }
        row(list, photoName).performClick()
        // Peeks first, so the wait does not use up the intent.
        waitFor("the viewer") { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals("image/jpeg", viewer.type)
        assertEquals(download, viewer.data)
        // The downloaded bytes match the camera photo exactly.
        assertArrayEquals(jpeg, media.file(download).readBytes())

        // The delete button shows without a swipe (W9).
        val delete = row(list, "leaf.png").findViewById<ImageButton>(R.id.ibAttachmentDelete)
        // Shown, and with a visible rect on screen.
        assertTrue(delete.isShown && delete.getGlobalVisibleRect(android.graphics.Rect()))
        delete.performClick()
        waitFor("the delete") { files().none { it.optString("FileName") == "leaf.png" } && rowWith(list, "leaf.png") == null }
        // Only the camera photo remains on the server.
        assertEquals(listOf(photoName), files().map { it.optString("FileName") })

        // The process is killed while the camera is in front: the app comes back from its saved state alone.
        view.findViewById<View>(R.id.faAddAttachment).performClick()
        // Another camera shot, this time followed by a process kill.
        pickItem(activity.getString(R.string.camera))
        val lateShot = shadowOf(activity).nextStartedActivityForResult
        java.io.File(activity.filesDir, lateShot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(jpeg)
        // The state is saved and the activity destroyed. A new controller then builds a fresh
        // activity from that bundle.
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state).destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup(state)
        activity = controller.get()
        // The result goes to the rebuilt activity's registry under the old request code.
        activity.activityResultRegistry.dispatchResult(lateShot.requestCode, Activity.RESULT_OK, null)
        // Two files now: the earlier photo and this one.
        waitFor("the photo on the server") { files().size == 2 }
        view = page<AttachmentListFragment>(3).requireView()
        waitFor("both photos listed") { rowWith(view.findViewById(R.id.rvAttachments), photoName) != null && view.findViewById<RecyclerView>(R.id.rvAttachments).childCount == 2 }

        // An upload the server refuses (the task was deleted elsewhere) says so.
        api("DELETE", "/mobile/task/$id")
        // The task was deleted on the server, so the upload is refused.
        view.findViewById<View>(R.id.faAddAttachment).performClick()
        pickItem(activity.getString(R.string.photos))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The message is the unknown-error string filled with the server's error name.
        waitFor("the message") { dialogShows(activity.getString(R.string.unknown_error, "notFound")) }
    }

    @Test
    fun theAttachmentDeletedIsTheOneTappedAfterItsRowScrolledAway() {
        loggedIn()
        val id = createTask("Barn")
        // Thirty file names, from f10.txt to f39.txt.
        val names = (10..39).map { "f$it.txt" }
        // Inserted straight into the server as the logged-in user's files on the task.
        for (n in names) server.insert("file", JSONObject().put("Kind", 1).put("FileName", n).put("UserID", server.userRecord(login).optInt("ID"))
            .put("_on", "task").put("_onId", id))
        openRow("Barn")
        tab(3)
        val attachments = page<AttachmentListFragment>(3)
        val list = attachments.requireView().findViewById<RecyclerView>(R.id.rvAttachments)
        // Taps delete on the first row.
        row(list, "f10.txt").findViewById<View>(R.id.ibAttachmentDelete).performClick()
        // Scrolled to the end before the answer comes: the tapped row's view shows another file by then.
        list.scrollBy(0, 100000)
        // The wait lasts until the adapter's list has one file fewer.
        waitFor("the delete") { attachments.adapter.files.size == names.size - 1 }
        // Exactly the tapped file went; the others keep their order.
        assertEquals(names - "f10.txt", attachments.adapter.files.map { it.fileName })
    }

    private fun openWorkLogs(task: String): Fragment {
        // The work-log screen is reached from the list row's add button and then the dialog's list
        // button.
        start()
        row(taskList, task).findViewById<View>(R.id.ibAddWorkLog).performClick()
        idle()
        workLogDialog(mainFragment).requireView().findViewById<View>(R.id.buWorkLogList).performClick()
        // Returns the screen once it is shown.
        waitFor("the work logs") { destination == R.id.workLogListFragment && shown.view?.isShown == true }
        return shown
    }

    /**
     * Work logs in the server's order, filtered by task.
     */
    private fun workLogs(taskId: Int) = server.records("workLog").filter { it.optInt("TaskID") == taskId }

    @Test
    fun workLogListSeeAddEditDelete() {
        loggedIn()
        val (_, otherId) = otherUser("Dee")
        val id = createTask("Paint")
        // A one-hour log, shown as 60 minutes.
        api("POST", "/mobile/task/$id/workLog", JSONObject().put("StartDate", "2026-01-05 09:00:00").put("EndDate", "2026-01-05 10:00:00").put("Comment", "Primer"))
        // Another user's log on the same task, inserted straight into the server.
        server.insert("workLog", JSONObject().put("UserID", otherId).put("TaskID", id).put("Status", 8)
            .put("StartDate", "2026-01-06 09:00:00").put("EndDate", "2026-01-06 09:30:00").put("Comment", "Helped"))
        var screen = openWorkLogs("Paint")
        var list = screen.requireView().findViewById<RecyclerView>(R.id.rvWorkLogs)
        assertTrue("60 minutes" in shownTexts(row(list, "Primer")))
        // The other user's log shows their full name.
        assertTrue("Dee Other" in shownTexts(row(list, "Helped")))

        screen.requireView().findViewById<View>(R.id.fabAddWorkLog).performClick()
        idle()
        val add = workLogDialog(screen)
        field(add, R.id.edWorkComment).setText("Second coat")
        // 45 typed minutes give the length shown in the row.
        field(add, R.id.edWorkLogTime).setText("45")
        add.requireView().findViewById<View>(R.id.buWorkLogOK).performClick()
        // Closed before the answer comes, the log is saved and listed all the same.
        add.requireView().findViewById<View>(R.id.buWorkLogCancel).performClick()
        // Commits the dialog's removal at once, before its answer runs.
        screen.childFragmentManager.executePendingTransactions()
        assertTrue("45 minutes" in shownTexts(row(list, "Second coat")))
        // The API log, the inserted log and the new one.
        assertEquals(3, workLogs(id).size)

        row(list, "Primer").findViewById<View>(R.id.ibWorkLogEdit).performClick()
        idle()
        // The screen turns while the dialog shows: the dialog is made again for the same log.
        rotate()
        // After the rotation, the screen, its list and the dialog are new objects.
        screen = shown
        list = screen.requireView().findViewById(R.id.rvWorkLogs)
        val edit = workLogDialog(screen)
        // The rebuilt dialog holds the same log.
        assertEquals("Primer", field(edit, R.id.edWorkComment).text.toString())
        field(edit, R.id.edWorkComment).setText("Primer coat")
        edit.requireView().findViewById<View>(R.id.buWorkLogOK).performClick()
        row(list, "Primer coat")
        // A comment-only edit keeps the start time.
        assertEquals("2026-01-05 09:00:00", workLogs(id).first { it.optString("Comment") == "Primer coat" }.optString("StartDate"))

        // A later start moves the row below the other user's log, and the row shows the new times.
        row(list, "Primer coat").findViewById<View>(R.id.ibWorkLogEdit).performClick()
        // Opens the edit dialog again to move the start to a later day.
        idle()
        // A day after the other user's log, so the edited row sorts below it.
        val jan7 = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 7) }
        pickDate(field(workLogDialog(screen), R.id.edWorkLogStartDate), jan7)
        workLogDialog(screen).requireView().findViewById<View>(R.id.buWorkLogOK).performClick()
        // The row's start begins with the short date format followed by a space.
        val day = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(jan7.time)
        waitFor("the moved row") { shownTexts(row(list, "Primer coat")).any { it.startsWith("$day ") } }

        row(list, "Second coat").findViewById<View>(R.id.ibWorkLogDelete).performClick()
        // The delete leaves two logs on the server, and the row goes.
        waitFor("the delete") { workLogs(id).size == 2 && rowWith(list, "Second coat") == null }
    }

    // ---- the rules the jobs rest on

    @Test
    fun repeatRulesMoveDueEndAndAlertDates() {
        // Exercises `nextDueDate` for each repeat type, then moves a repeating task by a week and
        // finishes it.
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Builds a bare `Task` with only repeat, due date and interval set, and reads its next due
        // date.
        fun next(repeat: Task.RepeatType, due: Date?, interval: Int? = null) =
            Task().apply { this.repeat = repeat; dueDate = due; repeatInterval = interval }.nextDueDate
        // `offset` days from today, at 9:00:00.
        fun day(offset: Int) = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, offset); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        // The end of today, which the monthly and yearly results must come after.
        val todayEnd = Task.getTodayEnd()
        // No repeat, or no due date, gives no next date.
        assertNull(next(Task.RepeatType.noRepeat, day(-1).time))
        assertNull(next(Task.RepeatType.daily, null))
        // Daily: the next day after today, moved to Monday when it falls on a weekend.
        val daily = day(1).apply { while (get(Calendar.DAY_OF_WEEK) in listOf(Calendar.SATURDAY, Calendar.SUNDAY)) add(Calendar.DAY_OF_YEAR, 1) }
        // From yesterday, daily gives tomorrow, or the Monday after when tomorrow falls on a
        // weekend.
        assertEquals(f.format(daily.time), f.format(next(Task.RepeatType.daily, day(-1).time)!!))
        // Weekly steps the interval in weeks; every two weeks steps 14 days.
        assertEquals(f.format(day(13).time), f.format(next(Task.RepeatType.weekly, day(-1).time, 2)!!))
        // From yesterday, weekly gives 7 days on, `day(6)`. An interval of 2 gives 14 days on,
        // `day(13)`, and `biWeekly` gives the same.
        assertEquals(f.format(day(6).time), f.format(next(Task.RepeatType.weekly, day(-1).time)!!))
        assertEquals(f.format(day(13).time), f.format(next(Task.RepeatType.biWeekly, day(-1).time)!!))
        // Monthly and yearly keep a day clamped by a shorter month, and land on the first date after today.
        for ((repeat, from, field) in listOf(Triple(Task.RepeatType.monthly, "2023-01-31 09:00", Calendar.MONTH),
                Triple(Task.RepeatType.yearly, "2020-02-29 09:00", Calendar.YEAR))) {
            // Monthly starts from the last day of a 31-day month, and yearly from a leap-year 29th
            // of February.
            val got = Calendar.getInstance().apply { time = next(repeat, f.parse(from))!! }
            // Both clamp to the 28th and keep 9:00.
            assertEquals(28, got[Calendar.DAY_OF_MONTH])
            assertEquals(9, got[Calendar.HOUR_OF_DAY])
            // The result is after today's end, and one step earlier is not, so it is the first
            // such date.
            assertTrue(got.time > todayEnd && (got.clone() as Calendar).apply { add(field, -1) }.time <= todayEnd)
        }

        // Moving a repeating task to its next date moves its end and alert by the same span.
        loggedIn()
        // A repeating task whose end is 90 minutes after its due time and whose alert is 15
        // minutes before it.
        val id = createTask("Water plants", JSONObject().put("Repeat", 2).put("AllDay", false).put("DueDate", "2030-03-04 10:00:00")
            .put("EndDate", "2030-03-04 11:30:00").put("AlertTime", "2030-03-04 09:45:00"))
        launch()
        waitFor("the list") { rowWith(taskList, "Water plants") != null }
        // The task is loaded from the API into a `Task`, as the list would hold it.
        val task = Task().apply { loadFromJson(api("GET", "/mobile/task/$id").getJSONObject("task")) }
        // Called with 1 and a date a week later: the due date, end and alert move by that week,
        // and the task lands in `someTime`.
        DueDateDialogCallback(task, mainFragment)(1, 2030, Calendar.MARCH, 11)
        waitFor("the move") { record("task", id).optString("DueDate") == "2030-03-11 10:00:00" }
        assertEquals("2030-03-11 11:30:00", record("task", id).optString("EndDate"))
        assertEquals("2030-03-11 09:45:00", record("task", id).optString("AlertTime"))
        assertEquals(Task.Folder.someTime.folderId, record("task", id).optInt("FolderID"))
        // Called with 2, the task is finished and its due date is left where it was.
        DueDateDialogCallback(task, mainFragment)(2, 2030, Calendar.MARCH, 18)
        waitFor("the finish") { record("task", id).optBoolean("Finished") }
        assertEquals("2030-03-11 10:00:00", record("task", id).optString("DueDate"))
    }

    @Test
    fun progressIsTheFinishedShareOfSubtasksInTens() {
        // The adapter is given the application context and an unattached fragment.
        val adapter = SubTaskListAdapter(RuntimeEnvironment.getApplication(), SubTaskListFragment())
        fun progress(vararg finished: Boolean): Int {
            val rows = JSONArray(finished.mapIndexed { i, f -> JSONObject().put("id", i + 1).put("Name", "s$i").put("Finished", f).put("TaskOrder", i) })
            // Calls the load handler with an ok result, as a server answer would.
            adapter.loadResponseHandler(QuaviNiaRequest.Result.ok, JSONObject().put("subTasks", rows))
            return adapter.getPercentage()
        }
        // An empty list gives 0 rather than failing.
        assertEquals(0, progress())
        assertEquals(0, progress(false, false))
        assertEquals(30, progress(true, false, false))
        assertEquals(70, progress(true, true, false))
        assertEquals(50, progress(false, true))
        assertEquals(100, progress(true, true, true))
        assertEquals(10, progress(true, false, false, false, false, false, false, false))
        assertEquals(20, progress(true, false, false, false, false, false))
    }

    @Test
    fun workLogDialogChecksCommentAndTimes() {
        loggedIn()
        val id = createTask("Mow")
        // Start equals end, so this log has no length.
        api("POST", "/mobile/task/$id/workLog", JSONObject().put("StartDate", "2026-02-02 08:00:00").put("EndDate", "2026-02-02 08:00:00").put("Comment", "Zero"))
        val screen = openWorkLogs("Mow")
        val time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
        // Minutes between the start and end fields. Adding 1440 and taking the remainder keeps a
        // span across midnight positive: a start at 23:50 and an end at 00:05 give -1425 + 1440 =
        // 15.
        fun span(d: WorkLogDialog) = ((time.parse(field(d, R.id.edWorkLogEndTime).text.toString())!!.time -
            time.parse(field(d, R.id.edWorkLogStartTime).text.toString())!!.time) / 60000 + 1440) % 1440

        // A new log: the task's name, 15 minutes up to now; typed minutes move the start, others are ignored.
        screen.requireView().findViewById<View>(R.id.fabAddWorkLog).performClick()
        // A new log opens with the task's name and a 15-minute span ending now.
        idle()
        val add = workLogDialog(screen)
        assertEquals("Mow", field(add, R.id.edWorkComment).text.toString())
        assertEquals(15L, span(add))
        field(add, R.id.edWorkLogTime).setText("45")
        assertEquals(45L, span(add))
        // Zero, negative, non-numeric and empty minutes are each ignored, so the span stays 45.
        for (wrong in listOf("0", "-5", "abc", "")) field(add, R.id.edWorkLogTime).setText(wrong)
        assertEquals(45L, span(add))
        // A blank comment is refused.
        field(add, R.id.edWorkComment).setText("  ")
        // A blank comment gives a toast and keeps the dialog open.
        add.requireView().findViewById<View>(R.id.buWorkLogOK).performClick()
        idle()
        assertEquals(activity.getString(R.string.work_log_comment_error), ShadowToast.getTextOfLatestToast())
        assertTrue(add.isAdded)
        add.requireView().findViewById<View>(R.id.buWorkLogCancel).performClick()
        idle()

        // A log whose end is not after its start is refused until the minutes give it a length.
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvWorkLogs)
        // Opens the zero-length log for editing.
        row(list, "Zero").findViewById<View>(R.id.ibWorkLogEdit).performClick()
        idle()
        val edit = workLogDialog(screen)
        // OK is refused with the date toast while the end is not after the start.
        edit.requireView().findViewById<View>(R.id.buWorkLogOK).performClick()
        idle()
        assertEquals(activity.getString(R.string.work_log_date_error), ShadowToast.getTextOfLatestToast())
        // 30 minutes move the start half an hour before the unchanged end, which makes the log
        // valid.
        field(edit, R.id.edWorkLogTime).setText("30")
        edit.requireView().findViewById<View>(R.id.buWorkLogOK).performClick()
        waitFor("the saved log") { workLogs(id).single().optString("StartDate") == "2026-02-02 07:30:00" }
        assertEquals("2026-02-02 08:00:00", workLogs(id).single().optString("EndDate"))
        // The edit changed the existing log rather than adding one.
        assertEquals(1, workLogs(id).size)
    }
}
