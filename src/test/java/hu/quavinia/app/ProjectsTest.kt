/*
 * Runs the main activity under Robolectric against a local stub server to check the project
 * features end to end. It covers the drawer's own and company project trees, the project editor's
 * data, members and files tabs, and the project picker that the information editor opens. Each
 * test seeds server records through the helpers at the top, starts the activity, then drives the
 * UI and waits through waitFor for each expected state before going on. At the end it reads the
 * server's records back to confirm what the app sent. The helpers share the activity and the
 * latest dialog, so answer and dialog act on whichever dialog was shown last. Pager pages are
 * found by the tags "f" plus their position.
 */
package hu.quavinia.app

import android.app.DatePickerDialog
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import hu.quavinia.api.Task
import hu.quavinia.stub.QuaviNiaServer
import hu.quavinia.util.ProjectPickerDialogFragment
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.time.Duration
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs E1-E6: the project trees, project editing and members, the project picker; and the rules they rest on. */
class ProjectsTest : AppTest() {
    /**
     * The logged-in user's server ID, read anew on each access; the project, task and partner
     * inserts below use it as the owner.
     */
    private val me get() = server.userRecord(login).optInt("ID")

    /**
     * Inserts a project owned by the current user and returns the id the server gave it. A parent
     * of 0 is the top level, as the assertions on ParentID show. Each extra flag name is stored as
     * true, as the archive test does with IsArchiveRoot and IsArchive.
     */
    private fun project(name: String, parent: Int = 0, company: Boolean = false, vararg flags: String): Int =
        server.insert("project", JSONObject().put("UserID", me).put("Name", name).put("ParentID", parent).put("IsCompany", company)
            .also { p -> flags.forEach { p.put(it, true) } }).optInt("id")

    /**
     * Reads a stored record straight from the server, so assertions see what the app sent; first
     * throws if no record has that id, which fails the test at that step.
     */
    private fun record(kind: String, id: Int) = server.records(kind).first { it.optInt("id") == id }

    /**
     * The cast throws when the latest dialog is of another class, such as the date picker, so use
     * it only after an AlertDialog was shown.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The single-line field is the default; the description dialog passes the multi-line field's
     * id instead.
     */
    private fun answer(text: String, input: Int = R.id.edAlertInput) {
        dialog.findViewById<EditText>(input)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Returns whether the activity handled the item, so a disabled or refused item gives false. It
     * first waits for the item, since the toolbar menu can be filled in after the screen shows.
     * The trailing waitFor, whose condition is already true, only adds one pass of waiting after
     * the action.
     */
    private fun menu(id: Int): Boolean {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        waitFor("menu item") { toolbar.menu.findItem(id) != null }
        return toolbar.menu.performIdentifierAction(id, 0).also { waitFor("the menu's answer") { true } }
    }

    /**
     * Both lookups throw if the navigation host or its primary fragment is missing, so it is read
     * only once a destination is shown.
     */
    private val screen: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * Opens the drawer on a tab (1 company projects, 2 own projects) and returns that page, once the tree's first load
     * and the refresh the page makes on showing are both answered (each answer redraws the whole tree).
     */
    private fun <T : Fragment> drawerTab(position: Int): T {
        // The left pane's fragment holds the tabs, and its child manager holds the pages.
        val left = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!
        val page = { left.childFragmentManager.findFragmentByTag("f$position") }
        // Position 1 reads the company tree and any other position reads the own tree. The lambdas
        // query again on each call because the page and its adapter can be created while the test
        // waits.
        val tree = { page()?.view?.findViewById<RecyclerView>(if (position == 1) R.id.rvCompanyTree else R.id.rvProjectTree)?.adapter }
        // The tree must have rows before the observer is registered, since tree()!! would throw
        // while the adapter does not yet exist.
        waitFor("the tree's first load") { (tree()?.itemCount ?: 0) > 0 }
        // A page already resumed counts as refreshed. Otherwise the observer sets the flag once a
        // whole-set change arrives while the page is resumed.
        var refreshed = page()?.isResumed == true
        tree()!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only onChanged is overridden, so only whole-set notifications count; item-range
            // notifications leave the flag as it is.
            override fun onChanged() { refreshed = refreshed || page()!!.isResumed }
        })
        // Opens the drawer without animation, so it is already open when the tab is selected.
        activity.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        left.requireView().findViewById<TabLayout>(R.id.leftMenuTabs).getTabAt(position)!!.select()
        // Waits for both the refresh and a visible page, so names read afterwards come from the
        // refreshed tree.
        waitFor("drawer page $position") { refreshed && page()!!.requireView().isShown }
        // The caller's T must match the page class at that position, or the ClassCastException
        // surfaces where the result is used.
        @Suppress("UNCHECKED_CAST") return page() as T
    }

    /**
     * Reads only the rows the list has laid out as children, not every adapter item.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTreeProjectName).text.toString() }

    /**
     * Throws when no laid-out row has that name, which fails the test at that step.
     */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTreeProjectName).text == name }

    /**
     * Matches any text shown in the row and returns null when no row has it, so it serves both to
     * find a row and to wait for one to vanish.
     */
    private fun rowWith(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in shownTexts(it) }

    /**
     * Waits until the main list is both the destination and resumed, so callers can open the
     * drawer or change tabs right away.
     */
    private fun start() {
        launch()
        waitFor("the main list") { destination == R.id.mainFragmentContainer && activity.mainFragment?.isResumed == true }
    }

    /** Shows the informations of the inbox. */
    private fun inboxInformations() {
        pickFolderTab(Task.Folder.inbox)
        val folders = activity.findViewById<TabLayout>(R.id.tabFolders)
        // Tab 0 being enabled is taken as the sign that the folder switch has finished before the
        // selector tab changes.
        waitFor("the inbox") { folders.getTabAt(0)!!.view.isEnabled }
        // Selector tab 1 lists informations, as the tests that look for information rows after
        // this call show.
        activity.findViewById<TabLayout>(R.id.tabSelectors).getTabAt(1)!!.select()
    }

    /** On a tablet the side pane's editor, once the information list's load has put a new information in it. */
    private fun informationPane(): InformationEditFragment {
        // Reads the side pane anew on each poll; the as? cast gives null while the pane holds
        // another fragment.
        val pane = { activity.findViewById<androidx.fragment.app.FragmentContainerView>(R.id.editFragmentContainer).getFragment<Fragment>() as? InformationEditFragment }
        // The view model is scoped to the activity, so this is the instance the activity's
        // fragments get from the same provider.
        val selected = ViewModelProvider(activity)[MainViewModel::class.java].selectedInformation
        // Ready once the pane's data page is resumed and the selection is set to a non-null value
        // that is not a Task.
        waitFor("the information pane") { pane()?.childFragmentManager?.findFragmentByTag("f0")?.isResumed == true && selected.value.let { it != null && it !is Task } }
        return pane()!!
    }

    /** Picks a project in the drawer's own tree and opens its editor by a tap on the title. */
    private fun openProjectEditor(name: String): ProjectEditFragment {
        // Uses the own-projects tab, so only projects listed in that tree can be opened this way.
        val list = drawerTab<ProjectsFragment>(2).requireView().findViewById<RecyclerView>(R.id.rvProjectTree)
        waitFor("the project $name") { names(list).contains(name) }
        // The tap picks the project and shows its list with the name as the toolbar title; a tap
        // on that title then opens the editor.
        row(list, name).performClick()
        waitFor("the project's list") { activity.binding.toolbarTitle.text == name }
        activity.binding.toolbarTitle.performClick()
        // Waits for the data page, tag f0, to resume so that callers can use its binding at once.
        waitFor("the project editor") { destination == R.id.projectEditFragment && screen.childFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        return screen as ProjectEditFragment
    }

    @Test
    fun e1OwnTreeOpensBranchesAndListsAProject() {
        loggedIn()
        val garden = project("Garden")
        project("Roses", garden)
        // The task is filed under Garden, so the project's list has a known row once the project
        // is picked.
        server.insert("task", JSONObject().put("UserID", me).put("Name", "Prune roses").put("ProjectID", garden).put("FolderID", 4))
        start()
        val tree = drawerTab<ProjectsFragment>(2)
        val list = tree.requireView().findViewById<RecyclerView>(R.id.rvProjectTree)
        val parent = tree.requireView().findViewById<TextView>(R.id.tvProjectTreeParent)
        // Only Garden shows at the top; Roses sits under it and shows only after the branch opens.
        waitFor("own top level") { names(list) == listOf("Garden") }

        // The children button opens the branch in place, and the header then names the parent.
        row(list, "Garden").findViewById<View>(R.id.ibProjectChildren).performClick()
        waitFor("the branch") { names(list) == listOf("Roses") }
        assertEquals("Garden", parent.text.toString())
        // Back returns to the top level, whose header shows the topLevel string.
        tree.requireView().findViewById<View>(R.id.ibProjectTreeBack).performClick()
        waitFor("back at the top") { names(list) == listOf("Garden") }
        assertEquals(activity.getString(R.string.topLevel), parent.text.toString())

        // A tap on the row itself, unlike the children button, picks the project for the main
        // list.
        row(list, "Garden").performClick()
        waitFor("the project's tasks") { rowWith(activity.findViewById(R.id.rvTask), "Prune roses") != null }
        assertEquals("Garden", activity.binding.toolbarTitle.text.toString())
        // A second tap on the picked project closes the drawer.
        row(list, "Garden").performClick()
        // The whole window is drawn onto an offscreen bitmap on each poll while the main looper's
        // clock moves on 100 ms. This lets the drawer's closing run its course before isDrawerOpen
        // is read.
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        waitFor("the drawer closed") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            root.draw(canvas)
            !activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START)
        }
    }

    @Test
    fun e2ProjectsAreCreatedAtTheTopOrUnderAnotherAndRenamed() {
        loggedIn()
        val garden = project("Garden")
        start()
        val tree = drawerTab<ProjectsFragment>(2)
        val list = tree.requireView().findViewById<RecyclerView>(R.id.rvProjectTree)
        waitFor("own top level") { names(list) == listOf("Garden") }

        // With nothing picked, the new project goes to the top level; the record is then checked
        // for owner, parent 0 and the company flag being off.
        tree.requireView().findViewById<View>(R.id.buNewProject).performClick()
        answer("Kitchen")
        waitFor("the new row") { names(list).contains("Kitchen") }
        // After the insert, the latest dialog shows the new_project message; it is dismissed by
        // hand before the next step.
        assertTrue(shownTexts(dialog.window!!.decorView).contains(activity.getString(R.string.new_project_message)))
        dialog.dismiss()
        val kitchen = server.records("project").first { it.optString("Name") == "Kitchen" }
        assertEquals(listOf(me, 0, false), listOf(kitchen.optInt("UserID"), kitchen.optInt("ParentID"), kitchen.optBoolean("IsCompany")))

        // With a project picked, the new one goes under it.
        row(list, "Garden").performClick()
        // Garden is picked now, so the new project is expected under it.
        tree.requireView().findViewById<View>(R.id.buNewProject).performClick()
        answer("Herbs")
        // Herbs does not show at the top; its creation is seen only as Garden's children button
        // becoming visible.
        waitFor("Garden's children button") { row(list, "Garden").findViewById<View>(R.id.ibProjectChildren).visibility == View.VISIBLE }
        dialog.dismiss()
        assertEquals(garden, server.records("project").first { it.optString("Name") == "Herbs" }.optInt("ParentID"))
        // The top level is unchanged because Herbs lives under Garden.
        assertEquals(listOf("Garden", "Kitchen"), names(list))

        // A long press on an own project opens the rename dialog, and the record keeps its id.
        row(list, "Kitchen").performLongClick()
        answer("Pantry")
        waitFor("the renamed row") { names(list) == listOf("Garden", "Pantry") }
        assertEquals("Pantry", record("project", kitchen.optInt("id")).optString("Name"))
    }

    @Test
    fun e3CompanyProjectsAreBrowsedAndOnlyManagersCreateOrRename() {
        loggedIn()
        val hq = project("Headquarters", company = true)
        project("Sales", hq, company = true)
        start()
        // Waits for the user's record in config, which also carries the isManager flag that the
        // manager part checks.
        waitFor("the user record") { config.user.optString("Login") == login }
        var tree = drawerTab<CompanyProjectsFragment>(1)
        var list = tree.requireView().findViewById<RecyclerView>(R.id.rvCompanyTree)
        waitFor("company top level") { names(list) == listOf("Headquarters") }
        row(list, "Headquarters").findViewById<View>(R.id.ibProjectChildren).performClick()
        waitFor("the branch") { names(list) == listOf("Sales") }
        assertEquals("Headquarters", tree.requireView().findViewById<TextView>(R.id.tvCompanyTreeParent).text.toString())
        tree.requireView().findViewById<View>(R.id.ibCompanyTreeBack).performClick()
        waitFor("back at the top") { names(list) == listOf("Headquarters") }

        // Not a manager: no new company project at the top, no renaming.
        assertFalse(tree.requireView().findViewById<View>(R.id.buNewCompanyProject).isEnabled)
        // For a non-manager the long press shows nothing, so the latest dialog is still the same
        // object.
        val before = ShadowDialog.getLatestDialog()
        row(list, "Headquarters").performLongClick()
        assertSame(before, ShadowDialog.getLatestDialog())

        // A manager, on the next start.
        server.setUserFlags(login, false, true, false, true)
        // setUserFlags changes only the server's record. The first start loads that record into
        // config, and the second start builds the company tab with isManager set.
        start()
        waitFor("the manager's record") { config.user.optBoolean("isManager") }
        start()
        tree = drawerTab(1)
        list = tree.requireView().findViewById(R.id.rvCompanyTree)
        waitFor("company top level") { names(list) == listOf("Headquarters") }
        // A manager's new company project at the top gets parent 0 and the company flag.
        tree.requireView().findViewById<View>(R.id.buNewCompanyProject).performClick()
        answer("Support")
        waitFor("the new row") { names(list).contains("Support") }
        dialog.dismiss()
        val support = server.records("project").first { it.optString("Name") == "Support" }
        assertEquals(listOf(0, true), listOf(support.optInt("ParentID"), support.optBoolean("IsCompany")))
        // Unlike the non-manager above, a manager gets the rename dialog from a long press.
        row(list, "Support").performLongClick()
        answer("Customer support")
        waitFor("the renamed row") { names(list).contains("Customer support") }
        assertEquals("Customer support", record("project", support.optInt("id")).optString("Name"))
    }

    @Test
    fun e4ProjectDataIsEditedFromTheTitleAndItsFilesTabWorks() {
        loggedIn()
        val garden = project("Garden")
        // A file record tied to the project through _on and _onId; the files tab lists it, and the
        // test then deletes it.
        val map = server.insert("file", JSONObject().put("Kind", 1).put("FileName", "map.png").put("UserID", me)
            .put("_on", "project").put("_onId", garden)).optInt("id")
        (URL("http://127.0.0.1:${QuaviNiaServer.PORT}/api/mobile/project/$garden/file").openConnection() as HttpURLConnection).run {
            // Uploads a second file, plan.txt holding the text beds, to the project through the
            // stub server's multipart endpoint with the test's access token. The upload must
            // return 200 before the app starts.
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer " + config.token!!.accessToken)
            setRequestProperty("Content-Type", "multipart/form-data;boundary=b")
            // The body is one form-data part named fileToAttach, framed by the boundary b given in
            // the Content-Type header.
            outputStream.use { it.write("--b\r\nContent-Disposition: form-data; name=\"fileToAttach\"; filename=\"plan.txt\"\r\n\r\nbeds\r\n--b--\r\n".toByteArray()) }
            assertEquals(200, responseCode)
        }
        start()
        val editor = openProjectEditor("Garden")
        val tabs = editor.requireView().findViewById<TabLayout>(R.id.projectEditTabLayout)
        // Tab 2 is the files page, which has the tag f2.
        tabs.getTabAt(2)!!.select()
        waitFor("the file") { shownTexts(editor.requireView()).contains("map.png") }
        val files = editor.childFragmentManager.findFragmentByTag("f2")!!.requireView().findViewById<RecyclerView>(R.id.rvAttachments)
        rowWith(files, "map.png")!!.findViewById<View>(R.id.ibAttachmentDelete).performClick()
        // Both the server record and the row must be gone before the download part starts.
        waitFor("the file deleted") { server.records("file").none { it.optInt("id") == map } && rowWith(files, "map.png") == null }

        // A file opened once the access token has expired is downloaded after the token's refresh.
        val media = Robolectric.setupContentProvider(TaskEditorTest.MediaStand::class.java, MediaStore.AUTHORITY)
        // MediaStand is registered as the MediaStore provider, and the download's URI is expected
        // at the next row id after its current rows.
        val download = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), media.rows.size + 1L)
        // Writes to that URI go to the provider's file, so the downloaded content can be read back
        // afterwards.
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(download) { media.file(download).outputStream() }
        // With the tokens expired, the content can arrive only through a request made after the
        // token is refreshed.
        server.expireAccessTokens()
        rowWith(files, "plan.txt")!!.performClick()
        // The open ends with an ACTION_VIEW intent, which is captured rather than started.
        waitFor("the viewer") { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("beds", media.file(download).readText())

        tabs.getTabAt(0)!!.select()
        val data = editor.childFragmentManager.findFragmentByTag("f0") as ProjectDataFragment
        data.binding.edProjectName.editText!!.setText("Back garden")
        // The description is edited in a multi-line dialog, not in place.
        data.binding.ibProjectDescriptionEdit.performClick()
        answer("Beds and paths", R.id.edAlertInputMultiLine)
        // The start date comes from a DatePickerDialog. The end field is then compared with the
        // end date in the locale's short date format.
        data.binding.edProjectStart.editText!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, Calendar.MARCH, 1) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The end defaults to 30 days after the start.
        val end = Calendar.getInstance().apply { set(2030, Calendar.MARCH, 31) }.time
        waitFor("the dates") { data.binding.edProjectEnd.editText!!.text.toString() == DateFormat.getDateInstance(DateFormat.SHORT).format(end) }

        // Saving returns to the project's list with the new name as its title.
        menu(R.id.project_save)
        waitFor("the project's list") { destination == R.id.mainFragmentContainer && activity.binding.toolbarTitle.text == "Back garden" }
        record("project", garden).let {
            assertEquals("Back garden", it.optString("Name"))
            assertEquals("Beds and paths", it.optString("Description"))
            // The stored dates are compared by prefix, so any time part after the date does not
            // matter.
            assertTrue(it.optString("StartDate").startsWith("2030-03-01"))
            assertTrue(it.optString("EndDate").startsWith("2030-03-31"))
        }
    }

    @Test
    fun e4AFailedSaveKeepsTheUnsavedChangesQuestion() {
        loggedIn()
        // The login is made unique from the clock, so repeated runs do not collide with existing
        // users.
        val boss = "boss${System.nanoTime() % 100000}"
        val bossId = server.addUser(boss, "secret123", "Bea", "Boss", "$boss@example.com").optInt("ID")
        // The project belongs to another user, and the current user is a member marked true, so
        // the editor opens with editing allowed.
        val garden = server.insert("project", JSONObject().put("UserID", bossId).put("Name", "Garden").put("ParentID", 0)
            .put("IsCompany", false).put("_members", JSONObject().put("$me", true))).optInt("id")
        start()
        val editor = openProjectEditor("Garden")
        (editor.childFragmentManager.findFragmentByTag("f0") as ProjectDataFragment).binding.edProjectName.editText!!.setText("Back garden")
        // The owner takes the user's admin right away meanwhile.
        record("project", garden).getJSONObject("_members").put("$me", false)
        // The member flag was changed only in the server's stored record, so the app still allows
        // the save and sends it.
        menu(R.id.project_save)
        // The refused save shows the access_denied text in a dialog, which is dismissed before
        // going back.
        waitFor("the error") { ShadowDialog.getLatestDialog()?.isShowing == true && activity.getString(R.string.access_denied) in shownTexts(dialog.window!!.decorView) }
        dialog.dismiss()
        // Home is sent as a menu selection. Since the save failed, the edits still count as
        // unsaved, so the projectDataChanged question shows and the editor stays the destination.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
        waitFor("the unsaved-changes question") { activity.getString(R.string.projectDataChanged) in shownTexts(dialog.window!!.decorView) }
        assertEquals(R.id.projectEditFragment, destination)
    }

    @Test
    fun e5MembersAreAddedMadeAdminAndRemoved() {
        loggedIn()
        val garden = project("Garden")
        // The partner's login is made unique from the clock, and its email is built from that
        // login.
        val pal = "pal${System.nanoTime() % 100000}"
        val palId = server.addUser(pal, "secret123", "Pat", "Pal", "$pal@example.com").optInt("ID")
        // There are two partners: the email of the first matches the new user, and the email of
        // the second matches no user.
        server.insert("partner", JSONObject().put("UserID", me).put("Email", "$pal@example.com").put("IsFavorite", false))
        server.insert("partner", JSONObject().put("UserID", me).put("Email", "nobody@example.com").put("IsFavorite", false))
        start()
        val editor = openProjectEditor("Garden")
        editor.requireView().findViewById<TabLayout>(R.id.projectEditTabLayout).getTabAt(1)!!.select()
        val page = editor.childFragmentManager.findFragmentByTag("f1")!!
        waitFor("the members page") { page.isResumed }
        val members = page.requireView().findViewById<RecyclerView>(R.id.rvMembers)

        page.requireView().findViewById<View>(R.id.fabAddMember).performClick()
        // Waits until the partner list dialog has entries.
        waitFor("the partners") { ShadowDialog.getLatestDialog() is AlertDialog && dialog.listView?.adapter?.count ?: 0 > 0 }
        // Only partners who are users can be members.
        val offered = dialog.listView.adapter
        // Only the partner who is a user is offered, by full name.
        assertEquals(listOf("Pat Pal"), (0 until offered.count).map { offered.getItem(it).toString() })
        // Picking the single entry adds Pat Pal; the server keeps members in _members, keyed by
        // user id.
        dialog.listView.performItemClick(offered.getView(0, null, dialog.listView), 0, 0)
        waitFor("the member row") { rowWith(members, "Pat Pal") != null }
        assertTrue(record("project", garden).getJSONObject("_members").has("$palId"))

        // The admin toggle must reach both the server's _members value and the adapter's single
        // member.
        rowWith(members, "Pat Pal")!!.findViewById<View>(R.id.ibMemberAdmin).performClick()
        waitFor("admin on the server and in the row") { record("project", garden).getJSONObject("_members").optBoolean("$palId") &&
            (members.adapter as ProjectMembersAdapter).members.single().isAdmin }
        // Delete removes both the row and the user's key in _members.
        rowWith(members, "Pat Pal")!!.findViewById<View>(R.id.ibMemberDelete).performClick()
        waitFor("the row gone") { rowWith(members, "Pat Pal") == null }
        assertFalse(record("project", garden).getJSONObject("_members").has("$palId"))
    }

    @Test
    fun e5TwoMembersRemovedQuicklyAreBothGone() {
        loggedIn()
        // Two new users whose logins and emails are made unique from the clock.
        val pals = listOf("Pat", "Quinn").map { server.addUser("$it${System.nanoTime() % 100000}", "secret123", it, "Pal", "$it${System.nanoTime()}@example.com").optInt("ID") }
        // Both start as members marked false.
        val garden = server.insert("project", JSONObject().put("UserID", me).put("Name", "Garden").put("ParentID", 0).put("IsCompany", false)
            .put("_members", JSONObject().put("${pals[0]}", false).put("${pals[1]}", false))).optInt("id")
        start()
        val editor = openProjectEditor("Garden")
        editor.requireView().findViewById<TabLayout>(R.id.projectEditTabLayout).getTabAt(1)!!.select()
        val members = { editor.childFragmentManager.findFragmentByTag("f1")?.view?.findViewById<RecyclerView>(R.id.rvMembers) }
        waitFor("both members") { members()?.childCount == 2 }
        // Both delete buttons are taken before any click, since the first removal changes the
        // rows.
        val delete = (0..1).map { members()!!.getChildAt(it).findViewById<View>(R.id.ibMemberDelete) }
        delete[0].performClick()
        // The second tap comes before the app has the first answer.
        val deadline = System.currentTimeMillis() + 15000
        while (record("project", garden).getJSONObject("_members").length() == 2 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        delete[1].performClick()
        // Both removals must show in the adapter and hold on the server.
        waitFor("both rows gone") { members()!!.adapter!!.itemCount == 0 }
        assertEquals(0, record("project", garden).getJSONObject("_members").length())
    }

    /**
     * The qualifiers give a 1280 by 800 dp landscape screen. There the information editor is in a
     * side pane and the project picker opens as a dialog.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun e6OnATabletInLandscapeTheProjectIsPickedInADialog() {
        loggedIn()
        val office = project("Office")
        start()
        // The information list is empty, so the side pane opens a new information.
        inboxInformations()
        val editor = informationPane()
        val tabs = editor.requireView().findViewById<TabLayout>(R.id.informationEditTabLayout)
        // The comments tab, at index 1, is disabled while the information is unsaved.
        assertFalse(tabs.getTabAt(1)!!.view.isEnabled)
        val data = editor.childFragmentManager.findFragmentByTag("f0") as InformationDataFragment
        data.binding.edInformationName.editText!!.setText("Suppliers")
        data.binding.edInformationProject.editText!!.performClick()
        // The picker is a dialog fragment tagged projectOfInformation in the data page's child
        // manager.
        val picker = { data.childFragmentManager.findFragmentByTag("projectOfInformation") as? ProjectPickerDialogFragment }
        waitFor("the picker dialog") { picker()?.projectSelectorFragment?.view != null }
        val selector = picker()!!.projectSelectorFragment
        // Tab 1 of the selector shows the own projects, where Office is listed.
        selector.requireView().findViewById<TabLayout>(R.id.projectSelectorTabs).getTabAt(1)!!.select()
        val tree = { selector.getCurrentFragment()?.view?.findViewById<RecyclerView>(R.id.rvProjectSelectorTree) }
        waitFor("the own projects") { tree()?.let { rowWith(it, "Office") } != null }
        rowWith(tree()!!, "Office")!!.performClick()
        // The dialog's select button passes the picked project back to the field.
        picker()!!.requireView().findViewById<View>(R.id.ibProjectSelectOnDialog).performClick()
        waitFor("the project field") { data.binding.edInformationProject.editText!!.text.toString() == "Office" }

        menu(R.id.information_save)
        waitFor("the saved information") { server.records("information").any { it.optString("Name") == "Suppliers" } }
        assertEquals(office, server.records("information").first { it.optString("Name") == "Suppliers" }.optInt("ProjectID"))
        // The save must not end in the not-implemented toast.
        assertNotEquals("Not implemented.", ShadowToast.getTextOfLatestToast())
        // The pane follows the insert: the comments tab opens for the saved information.
        waitFor("the comments tab enabled") { tabs.getTabAt(1)!!.view.isEnabled }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun e6TheProjectDialogIsRebuiltWithTheActivity() {
        loggedIn()
        project("Office")
        // Builds the activity directly instead of calling start, so that the controller can
        // recreate it later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        inboxInformations()
        val data = informationPane().childFragmentManager.findFragmentByTag("f0") as InformationDataFragment
        data.binding.edInformationProject.editText!!.performClick()
        waitFor("the picker dialog") { data.childFragmentManager.findFragmentByTag("projectOfInformation")?.view != null }
        // Recreating while the picker dialog is shown must come back to a resumed main list.
        controller.recreate()
        activity = controller.get()
        waitFor("the main list again") { activity.mainFragment?.isResumed == true }
    }

    @Test
    fun treeAndPickerFollowTheParentsOfAProject() {
        loggedIn()
        val a = project("Alpha")
        val b = project("Beta", a)
        val c = project("Gamma", b)
        // Specs is filed under Gamma, the deepest of three nested projects.
        server.insert("information", JSONObject().put("UserID", me).put("Name", "Specs").put("ProjectID", c))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        val tree = drawerTab<ProjectsFragment>(2)
        val list = tree.requireView().findViewById<RecyclerView>(R.id.rvProjectTree)
        val parent = tree.requireView().findViewById<TextView>(R.id.tvProjectTreeParent)
        val back = tree.requireView().findViewById<View>(R.id.ibProjectTreeBack)
        waitFor("top level") { names(list) == listOf("Alpha") }
        // At the top level the back button is gone.
        assertEquals(View.GONE, back.visibility)
        row(list, "Alpha").findViewById<View>(R.id.ibProjectChildren).performClick()
        waitFor("Alpha's branch") { names(list) == listOf("Beta") }
        row(list, "Beta").findViewById<View>(R.id.ibProjectChildren).performClick()
        waitFor("Beta's branch") { names(list) == listOf("Gamma") }
        assertEquals("Beta", parent.text.toString())
        back.performClick()
        // Back climbs one level: the list shows Beta, and the header shows its parent Alpha.
        waitFor("one level up") { names(list) == listOf("Beta") && parent.text == "Alpha" }
        row(list, "Beta").findViewById<View>(R.id.ibProjectChildren).performClick()
        waitFor("Beta's branch") { names(list) == listOf("Gamma") }

        // The picker opens on the siblings of the information's project and climbs through its parents.
        row(list, "Gamma").performClick()
        // The selector tabs becoming visible shows that Gamma's list is up.
        waitFor("Gamma's tasks") { activity.findViewById<View>(R.id.ljSelectors).visibility == View.VISIBLE }
        activity.findViewById<TabLayout>(R.id.tabSelectors).getTabAt(1)!!.select()
        waitFor("Gamma's informations") { rowWith(activity.findViewById(R.id.rvTask), "Specs") != null }
        rowWith(activity.findViewById(R.id.rvTask), "Specs")!!.performClick()
        waitFor("the editor") { destination == R.id.informationEditFragment && screen.childFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        val field = (screen.childFragmentManager.findFragmentByTag("f0") as InformationDataFragment).binding.edInformationProject.editText!!
        // The user leaves the picker before the server has answered for the parent project.
        field.performClick()
        // Runs main-looper tasks one at a time until the picker is the destination, sleeping 5 ms
        // when no task is due, for at most 15 seconds. This opens the picker without waiting for
        // the server's answers.
        val main = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 15000
        while (destination != R.id.projectSelectorFragment && System.currentTimeMillis() < deadline)
            if (main.nextScheduledTaskTime != Duration.ZERO) main.runOneTask() else Thread.sleep(5)
        // Back is pressed inside a block synchronized on the server object, so it comes while no
        // other code synchronized on that object can run.
        synchronized(server) {
            waitFor("the picker's pages") { screen.childFragmentManager.findFragmentByTag("f1")?.view != null }
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // One more second of waiting lets late answers arrive after the picker is gone; the
        // information editor must still be the destination.
        val until = System.currentTimeMillis() + 1000
        waitFor("the late answers") { System.currentTimeMillis() > until }
        assertEquals(R.id.informationEditFragment, destination)
        field.performClick()
        waitFor("the picker") { destination == R.id.projectSelectorFragment }
        val selector = screen as ProjectSelectorFragment
        val level = { selector.getCurrentFragment()?.view }
        val picked = { level()?.findViewById<RecyclerView>(R.id.rvProjectSelectorTree) }
        val title = { level()?.findViewById<TextView>(R.id.tvProjectSelectorParent)?.text.toString() }
        // On reopening, the picker starts at Gamma's level, with its siblings under the Beta
        // header.
        waitFor("Gamma among its siblings") { title() == "Beta" && picked()?.let { names(it) } == listOf("Gamma") }
        // Masking with BOLD checks the bold bit alone, so other style bits do not matter.
        assertEquals(Typeface.BOLD, row(picked()!!, "Gamma").findViewById<TextView>(R.id.tvTreeProjectName).typeface.style and Typeface.BOLD)
        // Each back climbs one level, showing the parent's siblings under the grandparent's name,
        // up to topLevel.
        level()!!.findViewById<View>(R.id.ibProjectSelectorBack).performClick()
        waitFor("Beta among its siblings") { title() == "Alpha" && names(picked()!!) == listOf("Beta") }
        level()!!.findViewById<View>(R.id.ibProjectSelectorBack).performClick()
        waitFor("the top level") { title() == activity.getString(R.string.topLevel) && names(picked()!!) == listOf("Alpha") }

        // A rotation rebuilds the picker with its pages.
        controller.recreate()
        // After recreating, page f1 of the rebuilt picker again shows Gamma's level.
        activity = controller.get()
        val page = { screen.childFragmentManager.findFragmentByTag("f1")?.view?.findViewById<RecyclerView>(R.id.rvProjectSelectorTree) }
        waitFor("the picker again") { destination == R.id.projectSelectorFragment && page()?.let { names(it) } == listOf("Gamma") }
        // A project picked after the rotation goes to the editor.
        screen.childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<View>(R.id.ibProjectSelectorBack).performClick()
        // Climbing on the rebuilt page must work, and picking Beta with the select item must fill
        // the editor built after the rotation.
        waitFor("Beta among its siblings") { names(page()!!) == listOf("Beta") }
        row(page()!!, "Beta").performClick()
        menu(R.id.project_select)
        val data = { screen.childFragmentManager.findFragmentByTag("f0") as? InformationDataFragment }
        waitFor("the editor with Beta") { destination == R.id.informationEditFragment && data()?.view != null }
        assertEquals("Beta", data()!!.binding.edInformationProject.editText!!.text.toString())
    }

    @Test
    fun archivedProjectsAreReadOnlyAndThePickerRefusesArchivesAndNothing() {
        loggedIn()
        // The archive root and an archived child under it, made through the flag names.
        val archive = project("Archive", 0, false, "IsArchiveRoot")
        project("Old", archive, false, "IsArchive")
        server.insert("information", JSONObject().put("UserID", me).put("Name", "Memo"))
        start()
        val tree = drawerTab<ProjectsFragment>(2)
        val list = tree.requireView().findViewById<RecyclerView>(R.id.rvProjectTree)
        waitFor("top level") { names(list) == listOf("Archive") }
        // The archive root's name is bold, and here the style is compared as a whole.
        assertEquals(Typeface.BOLD, row(list, "Archive").findViewById<TextView>(R.id.tvTreeProjectName).typeface.style)
        row(list, "Archive").findViewById<View>(R.id.ibProjectChildren).performClick()
        waitFor("the archive's content") { names(list) == listOf("Old") }
        val editor = openProjectEditor("Old")
        val data = editor.childFragmentManager.findFragmentByTag("f0") as ProjectDataFragment
        // An archived project's editor is read-only: the name is disabled, the save item is
        // refused, and the add buttons on members and files are disabled.
        assertFalse(data.binding.edProjectName.isEnabled)
        // The menu is rebuilt first, so the save item follows the archived project's state.
        activity.invalidateOptionsMenu()
        assertFalse(menu(R.id.project_save))
        editor.requireView().findViewById<TabLayout>(R.id.projectEditTabLayout).getTabAt(1)!!.select()
        waitFor("the members page") { editor.childFragmentManager.findFragmentByTag("f1")?.isResumed == true }
        assertFalse(editor.childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<View>(R.id.fabAddMember).isEnabled)
        editor.requireView().findViewById<TabLayout>(R.id.projectEditTabLayout).getTabAt(2)!!.select()
        waitFor("the files page") { editor.childFragmentManager.findFragmentByTag("f2")?.isResumed == true }
        assertFalse(editor.childFragmentManager.findFragmentByTag("f2")!!.requireView().findViewById<View>(R.id.faAddAttachment).isEnabled)
        // Going back leaves the editor for the main list before the picker part starts.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the main list") { destination == R.id.mainFragmentContainer }

        // The picker refuses no choice and the archive itself.
        inboxInformations()
        // Memo has no project, so the picker opens with nothing chosen.
        waitFor("the information") { rowWith(activity.findViewById(R.id.rvTask), "Memo") != null }
        rowWith(activity.findViewById(R.id.rvTask), "Memo")!!.performClick()
        waitFor("the editor") { destination == R.id.informationEditFragment && screen.childFragmentManager.findFragmentByTag("f0")?.isResumed == true }
        (screen.childFragmentManager.findFragmentByTag("f0") as InformationDataFragment).binding.edInformationProject.editText!!.performClick()
        waitFor("the picker") { destination == R.id.projectSelectorFragment }
        val selector = screen as ProjectSelectorFragment
        selector.requireView().findViewById<TabLayout>(R.id.projectSelectorTabs).getTabAt(1)!!.select()
        val picked = { selector.getCurrentFragment()?.view?.findViewById<RecyclerView>(R.id.rvProjectSelectorTree) }
        waitFor("the own projects") { picked()?.let { names(it) } == listOf("Archive") }
        // Selecting with nothing picked shows only the no_project_selected toast.
        menu(R.id.project_select)
        assertEquals(activity.getString(R.string.no_project_selected), ShadowToast.getTextOfLatestToast())
        // The archive root itself is refused with its own toast, and the picker stays the
        // destination.
        row(picked()!!, "Archive").performClick()
        menu(R.id.project_select)
        assertEquals(activity.getString(R.string.archive_container_not_selectable), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.projectSelectorFragment, destination)
    }
}
