/*
 * Drives the information editor and the notes screens end to end: each test logs in a new user,
 * seeds records straight into the stub server, launches the app, works it through list rows,
 * toolbar menu items and input dialogs, then reads the server's records back to check what the app
 * sent. The helpers read the server by `login`, so they only work after `loggedIn()`. Screens are
 * reached by navigation and found as the nav host's primary fragment, so each step waits for the
 * expected destination before `screen` is cast to a fragment type.
 */
package hu.quavinia.app

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import hu.quavinia.api.Task
import hu.quavinia.stub.QuaviNiaServer
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs D1 (an information's editor, its comments and attachments tabs) and D2 (notes). */
class InformationNotesTest : AppTest() {
    /**
     * The logged-in user's numeric ID on the server, used as the owner of seeded records; `optInt`
     * gives 0 if the record has no ID.
     */
    private val me get() = server.userRecord(login).optInt("ID")

    /**
     * Waits until the toolbar has the item, since a screen adds its menu only once it is up, then
     * performs it as a tap would and returns whether it was handled. The trailing wait has an
     * always-true condition, so it just idles the main looper once and lets the item's posted work
     * run before the caller checks anything.
     */
    private fun menu(id: Int): Boolean {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        waitFor("menu item") { toolbar.menu.findItem(id) != null }
        return toolbar.menu.performIdentifierAction(id, 0).also { waitFor("the menu's answer") { true } }
    }

    /**
     * The most recently shown dialog; it throws if none has been shown yet or if the latest is not
     * an androidx AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The input id chooses the field of the app's input dialog, here always the multi-line one,
     * before the positive button confirms it.
     */
    private fun answer(text: String, input: Int) {
        dialog.findViewById<EditText>(input)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * The `!!` make this fail at once if the nav host has no primary fragment yet, which is why
     * callers wait on `destination` first.
     */
    private val screen: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Only rows attached to the list at that moment are searched, so a row scrolled out of the
     * laid-out area gives null.
     */
    private fun rowWith(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in shownTexts(it) }

    /**
     * The server's current copy of a record, or null once it has been deleted.
     */
    private fun record(kind: String, id: Int) = server.records(kind).firstOrNull { it.optInt("id") == id }

    /**
     * One pass through the information editor: a comment added on the comments tab, a seeded file
     * listed on the attachments tab, an empty name refused, then a new name, description and
     * project saved.
     */
    @Test
    fun d1InformationIsEditedWithItsCommentsAndFiles() {
        loggedIn()
        val id = server.insert("information", JSONObject().put("UserID", me).put("Name", "Meeting")).optInt("id")
        // A top-level own project (ParentID 0) for the project picker to offer later.
        val office = server.insert("project", JSONObject().put("UserID", me).put("Name", "Office").put("ParentID", 0).put("IsCompany", false)).optInt("id")
        // `_on` and `_onId` attach the file to the information, so it appears on that
        // information's attachments tab.
        server.insert("file", JSONObject().put("Kind", 1).put("FileName", "agenda.pdf").put("UserID", me).put("_on", "information").put("_onId", id))
        launch()
        pickFolderTab(Task.Folder.inbox)
        val folders = activity.findViewById<TabLayout>(R.id.tabFolders)
        waitFor("the inbox") { folders.getTabAt(0)!!.view.isEnabled }
        // The second selector tab switches the main list from tasks to informations.
        activity.findViewById<TabLayout>(R.id.tabSelectors).getTabAt(1)!!.select()
        val list = activity.findViewById<RecyclerView>(R.id.rvTask)
        waitFor("the information row") { rowWith(list, "Meeting") != null }
        rowWith(list, "Meeting")!!.performClick()
        // "f0" is the tag the pager gives its first page; waiting for it to resume ensures the
        // data page can be reached before any tab is switched.
        waitFor("the editor") { destination == R.id.informationEditFragment && screen.childFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        val editor = screen as InformationEditFragment
        val tabs = editor.requireView().findViewById<TabLayout>(R.id.informationEditTabLayout)

        // The comments and attachments tabs work as the task's do.
        tabs.getTabAt(1)!!.select()
        editor.requireView().findViewById<View>(R.id.faAddComment).performClick()
        answer("See you there", R.id.edAlertInputMultiLine)
        waitFor("the comment") { shownTexts(editor.requireView()).contains("See you there") }
        // The comment must be stored against this information, not merely shown on screen.
        assertTrue(server.records("comment").any { it.optString("_on") == "information" && it.optInt("_onId") == id && it.optString("Message") == "See you there" })
        tabs.getTabAt(2)!!.select()
        waitFor("the attachment") { shownTexts(editor.requireView()).contains("agenda.pdf") }
        tabs.getTabAt(0)!!.select()
        val data = editor.childFragmentManager.findFragmentByTag("f0") as InformationDataFragment
        waitFor("the data page") { data.isResumed }

        // An empty name is refused with a message and nothing is sent.
        data.binding.edInformationName.editText!!.setText("")
        menu(R.id.information_save)
        assertTrue(shownTexts(dialog.window!!.decorView).contains(activity.getString(R.string.informationNameError)))
        dialog.dismiss()
        // The server still holds the old name, which proves the refused save sent no request.
        assertEquals("Meeting", record("information", id)!!.optString("Name"))

        data.binding.edInformationName.editText!!.setText("Weekly meeting")
        data.binding.ibInformationDescriptionEdit.performClick()
        answer("Room 4 at ten", R.id.edAlertInputMultiLine)
        data.binding.edInformationProject.editText!!.performClick()
        waitFor("the project picker") { destination == R.id.projectSelectorFragment }
        val selector = screen as ProjectSelectorFragment
        selector.requireView().findViewById<TabLayout>(R.id.projectSelectorTabs).getTabAt(1)!!.select()
        // A lambda, because the selector's current page fragment and its tree can be replaced when
        // the tab changes, so each call looks it up again.
        val tree = { selector.getCurrentFragment()?.view?.findViewById<RecyclerView>(R.id.rvProjectSelectorTree) }
        waitFor("the own projects") { tree()?.let { rowWith(it, "Office") } != null }
        rowWith(tree()!!, "Office")!!.performClick()
        menu(R.id.project_select)
        // Coming back from the picker rebuilds the editor's pages, so the wait is for the data
        // page's view to be shown again.
        waitFor("back in the editor") { destination == R.id.informationEditFragment && screen.childFragmentManager.findFragmentByTag("f0")?.view?.isShown == true }
        val shown = shownTexts(screen.requireView())
        // The shown texts are passed as the message, so a failure lists what was actually on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("Weekly meeting", "Office", "Room 4 at ten")))

        menu(R.id.information_save)
        waitFor("the main list") { destination == R.id.mainFragmentContainer }
        // All three edits must reach the server in one save, including the project ID picked on
        // the selector screen.
        record("information", id)!!.let {
            assertEquals("Weekly meeting", it.optString("Name"))
            assertEquals("Room 4 at ten", it.optString("Description"))
            assertEquals(office, it.optInt("ProjectID"))
        }
    }

    /**
     * A save that the server rejects shows a network error and keeps the typed name, so leaving
     * afterwards still asks about unsaved changes.
     */
    @Test
    fun d1AFailedSaveShowsItsErrorAndKeepsTheEdits() {
        loggedIn()
        val id = server.insert("information", JSONObject().put("UserID", me).put("Name", "Meeting")).optInt("id")
        launch()
        pickFolderTab(Task.Folder.inbox)
        waitFor("the inbox") { activity.findViewById<TabLayout>(R.id.tabFolders).getTabAt(0)!!.view.isEnabled }
        activity.findViewById<TabLayout>(R.id.tabSelectors).getTabAt(1)!!.select()
        val list = activity.findViewById<RecyclerView>(R.id.rvTask)
        waitFor("the information row") { rowWith(list, "Meeting") != null }
        rowWith(list, "Meeting")!!.performClick()
        waitFor("the editor") { destination == R.id.informationEditFragment && screen.childFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        val data = screen.childFragmentManager.findFragmentByTag("f0") as InformationDataFragment
        data.binding.edInformationName.editText!!.setText("Weekly meeting")
        // The user's other device deletes the information meanwhile.
        (URL("http://127.0.0.1:${QuaviNiaServer.PORT}/api/mobile/information/$id").openConnection() as HttpURLConnection).run {
            requestMethod = "DELETE"
            setRequestProperty("Authorization", "Bearer " + config.token!!.accessToken)
            // Asserting the 200 makes sure the record is gone before the app tries its save.
            assertEquals(200, responseCode)
        }
        menu(R.id.information_save)
        // Both conditions are needed: the latest dialog could be an earlier one, or it could not
        // be showing yet.
        waitFor("the error") { ShadowDialog.getLatestDialog()?.isShowing == true && activity.getString(R.string.networkErrorTitle) in shownTexts(dialog.window!!.decorView) }
        dialog.dismiss()
        activity.onBackPressedDispatcher.onBackPressed()
        // The edit survived the failed save, so going back asks first instead of leaving.
        waitFor("the unsaved-changes question") { shownTexts(dialog.window!!.decorView).contains(activity.getString(R.string.informationDataChanged)) }
        assertEquals(R.id.informationEditFragment, destination)
    }

    /**
     * Notes: the list shows each note's first line, and the tests cover adding, editing with raw
     * markup, and deleting from a row.
     */
    @Test
    fun d2NotesAreListedWrittenEditedAndDeleted() {
        loggedIn()
        // The first line of the description serves as the note's title in the list; the second
        // line must not appear (checked below).
        val shopping = server.insert("note", JSONObject().put("UserID", me).put("Description", "Shopping\nmilk")).optInt("id")
        launch()
        waitFor("the user record") { config.user.optString("Login") == login }
        menu(R.id.main_notes)
        waitFor("the notes") { destination == R.id.noteListFragment }
        val list = activity.findViewById<RecyclerView>(R.id.rvNotes)
        waitFor("the note's title") { rowWith(list, "Shopping") != null }
        assertFalse(shownTexts(list).contains("milk"))

        activity.findViewById<View>(R.id.fabAddNote).performClick()
        answer("Call Anna\nabout the trip", R.id.edAlertInputMultiLine)
        waitFor("the new note") { rowWith(list, "Call Anna") != null }
        // The server keeps the whole multi-line text, not only the title line.
        assertTrue(server.records("note").any { it.optInt("UserID") == me && it.optString("Description") == "Call Anna\nabout the trip" })

        rowWith(list, "Shopping")!!.performClick()
        waitFor("the note") { destination == R.id.noteDetailFragment && screen.view?.isShown == true }
        assertEquals("Shopping\nmilk", activity.findViewById<android.widget.TextView>(R.id.tvNote).text.toString())
        // Only the items that code handles are in the menu.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertNull(toolbar.menu.findItem(R.id.note_to_task))
        assertNull(toolbar.menu.findItem(R.id.note_to_information))
        menu(R.id.note_edit)
        answer("Shopping\nmilk\n<b>bread</b> & jam", R.id.edAlertInputMultiLine)
        // The text shows as typed, markup included.
        waitFor("the edited text") { activity.findViewById<android.widget.TextView>(R.id.tvNote).text.toString() == "Shopping\nmilk\n<b>bread</b> & jam" }
        // The markup reaches the server unchanged, just as it is shown.
        assertEquals("Shopping\nmilk\n<b>bread</b> & jam", record("note", shopping)!!.optString("Description"))

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the notes again") { destination == R.id.noteListFragment && rowWith(activity.findViewById(R.id.rvNotes), "Call Anna") != null }
        rowWith(activity.findViewById(R.id.rvNotes), "Call Anna")!!.findViewById<View>(R.id.ibNoteDelete).performClick()
        waitFor("the row gone") { rowWith(activity.findViewById(R.id.rvNotes), "Call Anna") == null }
        // Only the seeded note is left for this user, so the delete removed exactly the one note
        // added earlier.
        assertEquals(listOf(shopping), server.records("note").filter { it.optInt("UserID") == me }.map { it.optInt("id") })
    }
}
