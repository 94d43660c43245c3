/*
 * Drives the app under Robolectric against a local stub server and covers partners, partner chat,
 * search and notifications from tap to server record. Each test seeds the server, launches the
 * activity and acts through menus, buttons, dialogs and synthetic swipes, then waits until the
 * views and the server records agree. Other users act either through direct server inserts or
 * through api, which logs in over HTTP with a password grant and calls the REST paths as that
 * user. Several tests time their taps against server answers, so that late or overlapping
 * responses must land on the right rows.
 */
package hu.quavinia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.stub.QuaviNiaServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs F1-F4: partners, chat with a partner, search, notifications. */
class PartnersSearchNotificationsTest : AppTest() {
    private fun menu(id: Int) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // Menu items appear only after the screen has set up its toolbar, so the tap waits until
        // the item is found.
        waitFor("menu item") { toolbar.menu.findItem(id) != null }
        toolbar.menu.performIdentifierAction(id, 0)
    }

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    /**
     * Works only for rows that are laid out, because findViewHolderForAdapterPosition returns null
     * for the others and the !! then fails the test.
     */
    private fun row(id: Int, position: Int): View = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * This is the most recent dialog shown anywhere, and the cast fails if that dialog is not an
     * AppCompat AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Types into the given input of the latest dialog and presses its positive button, as a user
     * answering a prompt would.
     */
    private fun answer(text: String, input: Int) {
        dialog.findViewById<EditText>(input)!!.setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** A finger drawn leftwards over a row; the list is drawn on each move, as the screen would be. */
    private fun swipeLeft(rv: RecyclerView, position: Int, distance: Float) {
        // The vertical middle of the row, in the list's coordinates.
        val y = rv.findViewHolderForAdapterPosition(position)!!.itemView.let { it.top + it.height / 2f }
        val x = rv.width - 10f
        // The bitmap exists only so that draw has a canvas of the list's size, and it is never
        // read.
        val canvas = Canvas(Bitmap.createBitmap(rv.width, rv.height, Bitmap.Config.ARGB_8888))
        val start = SystemClock.uptimeMillis()
        // Eleven events: a down at step 0, then ten moves 10 ms apart, each a tenth of the
        // distance further left. With distance 200 every move goes 20 px, and step 10 ends 200 px
        // left of the start.
        for (step in 0..10) {
            val action = if (step == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            rv.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, action, x - distance * step / 10, y, 0))
            rv.draw(canvas)
        }
        // The up comes 20 ms after the last move, at the full distance. A second of main-looper
        // time then lets any settling animation finish before the last draw.
        rv.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x - distance, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rv.draw(canvas)
    }

    private fun friend(): String {
        // The low six digits of the nanosecond clock give a login that is unlikely to clash with
        // users made earlier in the same run.
        val name = "friend${System.nanoTime() % 1000000}"
        server.addUser(name, "secret123", "Fred", "Friend $name", "$name@example.com")
        return name
    }

    /**
     * The server's numeric ID for a login, or 0 if its record has no ID.
     */
    private fun id(login: String) = server.userRecord(login).optInt("ID")

    /** A call to the server as another user would make it from their own device. */
    private fun api(login: String, method: String, path: String, body: JSONObject): JSONObject {
        // Form body for the token endpoint's password grant, using the same password that friend
        // gives each user it makes.
        val form = "grant_type=password&client_id=${QuaviNiaServer.CLIENT_ID}&client_secret=${QuaviNiaServer.CLIENT_SECRET}&username=$login&password=secret123"
        val call = { p: String, type: String, data: String, token: String? ->
            (URL("http://127.0.0.1:${QuaviNiaServer.PORT}/api$p").openConnection() as HttpURLConnection).run {
                // The token request has no token and is always a POST, while the later call uses
                // the method asked for.
                requestMethod = if (token == null) "POST" else method
                doOutput = true
                setRequestProperty("Content-Type", type)
                token?.let { setRequestProperty("Authorization", "Bearer $it") }
                outputStream.use { it.write(data.toByteArray()) }
                // The whole response body is parsed as JSON, and HttpURLConnection throws on an
                // error status, so a failing call ends the test.
                JSONObject(inputStream.bufferedReader().readText())
            }
        }
        // Every use of api makes two calls: a fresh login for the token, then the request itself.
        val token = call("/auth/token", "application/x-www-form-urlencoded", form, null).getString("access_token")
        return call(path, "application/json", body.toString(), token)
    }

    /** The row of a list that shows the text. */
    private fun rowWith(id: Int, text: String): View? =
        list(id)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { shownTexts(it).contains(text) } }

    private fun openPartners() {
        launch()
        // The partner menu is used only after the logged-in user's record has loaded.
        waitFor("the user record") { config.user.optString("Login") == login }
        menu(R.id.main_partners)
        waitFor("the partner list") { destination == R.id.partnerListFragment }
    }

    @Test
    fun partnersAreAddedFavouredMadeColleaguesAndDeleted() {
        loggedIn()
        server.setUserFlags(login, true, false, false, false)
        val fred = friend()
        openPartners()
        val myId = id(login)
        // Reads the server on each call, so every check sees this user's current partner rows.
        val partners = { server.records("partner").filter { it.optInt("UserID") == myId } }

        activity.findViewById<View>(R.id.fabAddPartner).performClick()
        // The next answer goes to the same dialog without reopening it, so an invalid address
        // leaves the dialog open.
        answer("not an address", R.id.edAlertInput)
        assertEquals(activity.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast())
        answer("$login@example.com", R.id.edAlertInput)
        // The refusal of the user's own address arrives asynchronously, and by then the dialog is
        // closed.
        waitFor("the own-address message") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.own_partner_error) }
        assertFalse(dialog.isShowing)
        activity.findViewById<View>(R.id.fabAddPartner).performClick()
        answer("$fred@example.com", R.id.edAlertInput)
        waitFor("the new partner's row") { list(R.id.rvPartners).adapter!!.itemCount == 1 }
        assertTrue(shownTexts(list(R.id.rvPartners)).contains("Fred Friend $fred"))
        activity.findViewById<View>(R.id.fabAddPartner).performClick()
        answer("$fred@example.com", R.id.edAlertInput)
        // Adding the same address again brings a toast naming that address and no second server
        // row.
        waitFor("the existing-partner message") {
            ShadowToast.getTextOfLatestToast() == activity.getString(R.string.partnerExists).format("$fred@example.com")
        }
        assertEquals(1, partners().size)

        row(R.id.rvPartners, 0).findViewById<View>(R.id.ibPartnerIsFavorite).performClick()
        waitFor("the favourite on the server") { partners()[0].optBoolean("IsFavorite") }

        // With no seats left the colleague request ends in a toast. After 5 seats are given, the
        // same button succeeds.
        server.setSeats(login, 0)
        row(R.id.rvPartners, 0).findViewById<View>(R.id.ibPartnerToColleague).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the full-subscription message") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.subscriptionFull) }
        server.setSeats(login, 5)
        row(R.id.rvPartners, 0).findViewById<View>(R.id.ibPartnerToColleague).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Becoming a colleague sets the friend's _company to this user's ID.
        waitFor("the colleague on the server") { server.userRecord(fred).optInt("_company") == myId }
        waitFor("the to-colleague button gone") { row(R.id.rvPartners, 0).findViewById<View>(R.id.ibPartnerToColleague).visibility == View.GONE }

        val buttons = row(R.id.rvPartners, 0).findViewById<View>(R.id.ljPartnerButtons)
        // Before the swipe the button strip starts at or beyond the row's width, so it is out of
        // view.
        assertTrue(buttons.left >= row(R.id.rvPartners, 0).width)
        swipeLeft(list(R.id.rvPartners), 0, 200f)
        // The finger goes 200 px, yet the row stops scrolled by exactly the strip's width of 104
        // dp in pixels.
        assertEquals(Configuration.dpToPx(104).toInt(), row(R.id.rvPartners, 0).scrollX)
        row(R.id.rvPartners, 0).findViewById<View>(R.id.ibPartnerDelete).performClick()
        waitFor("the row gone") { list(R.id.rvPartners).adapter!!.itemCount == 0 }
        assertEquals(0, partners().size)
    }

    @Test
    fun chatWithAPartnerSendsEditsDeletesAndShowsTheirMessages() {
        loggedIn()
        val fred = friend()
        // The partner row holds only an address, and the name shown in the list and title comes
        // from the matching user.
        server.insert("partner", JSONObject().put("UserID", id(login)).put("Email", "$fred@example.com"))
        openPartners()
        waitFor("the partner's row") { list(R.id.rvPartners).adapter!!.itemCount == 1 }
        row(R.id.rvPartners, 0).performClick()
        waitFor("the chat") { destination == R.id.partnerChatFragment }
        assertEquals(activity.getString(R.string.communication_s).format("Fred Friend $fred"),
            activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val mine = { server.records("message").filter { it.optInt("UserID") == id(login) } }

        // An empty chat opens the editor by itself.
        waitFor("the message editor") { ShadowDialog.getLatestDialog()?.isShowing == true }
        answer("Hello Fred", R.id.edAlertInputMultiLine)
        waitFor("the sent message") { list(R.id.rvPartnerChat).adapter!!.itemCount == 1 }
        assertEquals(listOf("Hello Fred"), mine().map { it.optString("Message") })
        // The message is addressed by the partner's user ID, not by the partner row.
        assertEquals(id(fred), mine()[0].optInt("RecipientID"))

        row(R.id.rvPartnerChat, 0).findViewById<View>(R.id.ibChatEdit).performClick()
        assertEquals("Hello Fred", dialog.findViewById<EditText>(R.id.edAlertInputMultiLine)!!.text.toString())
        answer("Hello again", R.id.edAlertInputMultiLine)
        waitFor("the edited message") { rowWith(R.id.rvPartnerChat, "Hello again") != null }
        assertEquals("Hello again", mine()[0].optString("Message"))

        server.sendPartnerMessage(fred, login, "Hi from Fred")
        menu(R.id.partner_chat_reload)
        waitFor("the partner's message") { rowWith(R.id.rvPartnerChat, "Hi from Fred") != null }
        // A message from the partner has no edit button.
        assertEquals(View.GONE, rowWith(R.id.rvPartnerChat, "Hi from Fred")!!.findViewById<View>(R.id.ibChatEdit).visibility)
        server.sendPartnerMessage(fred, login, "Still there?")
        // Sixty seconds pass with no reload tap, so only the chat's own timed refresh can bring
        // this message in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitFor("the chat refreshed by itself") { rowWith(R.id.rvPartnerChat, "Still there?") != null }

        rowWith(R.id.rvPartnerChat, "Hello again")!!.findViewById<View>(R.id.ibChatDelete).performClick()
        // Three messages were shown, one own and two from the partner. Deleting the own one leaves
        // two rows and no own message on the server.
        waitFor("the deleted message gone") { list(R.id.rvPartnerChat).adapter!!.itemCount == 2 }
        assertTrue(mine().isEmpty())
    }

    @Test
    fun partnerDeletesAnsweredLateRemoveTheirOwnRowsAndReportAfterLeaving() {
        loggedIn()
        val myId = id(login)
        for (name in listOf("ann", "bob", "cyd")) server.insert("partner", JSONObject().put("UserID", myId).put("Email", "$name@example.com"))
        val mine = { server.records("partner").filter { it.optInt("UserID") == myId } }
        // A partner named in a task is not deleted.
        server.insert("task", JSONObject().put("UserID", myId).put("Name", "Call Cyd").put("FolderID", 1)
            .put("PartnerID", mine().first { it.optString("Email") == "cyd@example.com" }.optInt("id")))
        openPartners()
        waitFor("the partners") { list(R.id.rvPartners).childCount == 3 }
        // Both delete buttons are looked up before any tap, so the second tap hits the view that
        // showed row 1 even after row 0 has gone.
        val delete = (0..1).map { row(R.id.rvPartners, it).findViewById<View>(R.id.ibPartnerDelete) }
        delete[0].performClick()
        // The second tap comes before the app has the first answer.
        val deadline = System.currentTimeMillis() + 15000
        // Waits up to 15 s for the server to drop the first partner. It only sleeps the test
        // thread, so the answer posted to the main thread is not yet handled when the second tap
        // comes.
        while (mine().size == 3 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        delete[1].performClick()
        waitFor("two partners deleted") { mine().size == 1 && list(R.id.rvPartners).adapter!!.itemCount == 1 }
        // The partner named in the task is the one left, shown by its address.
        assertTrue(shownTexts(list(R.id.rvPartners)).contains("cyd@example.com"))
        // The refusal for the last one comes after the user has left the list.
        synchronized(server) {
            row(R.id.rvPartners, 0).findViewById<View>(R.id.ibPartnerDelete).performClick()
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // The refusal still appears as a dialog after leaving, and it holds the partnerDelete
        // text.
        waitFor("the refusal") { ShadowDialog.getLatestDialog()?.isShowing == true && activity.getString(R.string.partnerDelete) in shownTexts(dialog.window!!.decorView) }
        // The refused partner stays on the server.
        assertEquals(1, mine().size)
    }

    @Test
    fun searchFindsTasksAndInformationsOpensThemAndFinishesATask() {
        loggedIn()
        val task = server.insert("task", JSONObject().put("UserID", id(login)).put("Name", "Alpha report").put("FolderID", 1)
            .put("Finished", false).put("Repeat", 0).put("TaskType", 0).put("TaskOrder", 1))
        server.insert("information", JSONObject().put("UserID", id(login)).put("Name", "Alpha notes"))
        launch()
        waitFor("the user record") { config.user.optString("Login") == login }
        menu(R.id.main_search)
        waitFor("the search screen") { destination == R.id.searchFragment }
        val search = { text: String ->
            activity.findViewById<EditText>(R.id.edSearchText).setText(text)
            activity.findViewById<View>(R.id.ibSearch).performClick()
        }

        // Trimmed, this is only two letters, so the minimum length is counted after trimming.
        search(" al ")
        assertEquals("Search text must be at least 3 characters!", ShadowToast.getTextOfLatestToast())
        search("zzqx")
        waitFor("the no-result message") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The no-result dialog names the text that was searched for.
        assertTrue(shownTexts(dialog.window!!.decorView).contains(activity.getString(R.string.noSearchResult).format("zzqx")))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Of two searches started one after the other only the second shows, its space searched as typed.
        search("alpha")
        search("alpha rep")
        waitFor("the second search's results") { rowWith(R.id.rvSearchResults, "Alpha report") != null }
        // The pause and idle give any late answer to the first search time to arrive. Only the
        // task matches the second search, so it must still be the only row starting with Alpha.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Alpha report"), shownTexts(list(R.id.rvSearchResults)).filter { it.startsWith("Alpha") })
        search("alpha")
        waitFor("the results") { rowWith(R.id.rvSearchResults, "Alpha notes") != null }
        assertTrue(shownTexts(list(R.id.rvSearchResults)).containsAll(listOf("Alpha report", "Alpha notes")))

        rowWith(R.id.rvSearchResults, "Alpha report")!!.findViewById<View>(R.id.ibFinished).performClick()
        // Finishing from a search row writes Finished to the server's task record.
        waitFor("the finished task on the server") { server.records("task").first { it.optInt("id") == task.optInt("id") }.optBoolean("Finished") }

        rowWith(R.id.rvSearchResults, "Alpha report")!!.performClick()
        waitFor("the task editor") { destination == R.id.taskEditFragment }
        waitFor("the task's name in the editor") { shownTexts().contains("Alpha report") }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the results again") { rowWith(R.id.rvSearchResults, "Alpha notes") != null }
        // The search fragment is kept so that, after it is gone, its adapter's collector job can
        // still be checked.
        val searchScreen = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment as SearchFragment
        rowWith(R.id.rvSearchResults, "Alpha notes")!!.performClick()
        waitFor("the information editor") { destination == R.id.informationEditFragment }
        waitFor("the information's name in the editor") { shownTexts().contains("Alpha notes") }
        // The search screen left for good ends its list's event collection.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the search screen") { destination == R.id.searchFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        // isAdded turning false shows the fragment was removed, not just hidden behind the back
        // stack.
        waitFor("the main list") { destination == R.id.mainFragmentContainer && !searchScreen.isAdded }
        assertFalse(searchScreen.searchAdapter.collectorJob.isActive)
    }

    @Test
    fun notificationsOfEventsOpenTheirObjectsAndAreDeleted() {
        loggedIn()
        val fred = friend()
        // Fred makes three events for this user: a delegated task, a project shared by adding this
        // user as a member, and a new information in that project.
        server.delegateTaskFrom(fred, login, "Report draft")
        val garden = api(fred, "POST", "/mobile/project", JSONObject().put("Name", "Garden")).getJSONObject("project").getInt("id")
        api(fred, "POST", "/mobile/project/$garden/members/${id(login)}", JSONObject())
        api(fred, "POST", "/mobile/information", JSONObject().put("Name", "Seeds").put("ProjectID", garden))
        launch()
        waitFor("the user record") { config.user.optString("Login") == login }
        val open = {
            menu(R.id.main_notifications_icon)
            waitFor("the notifications") { destination == R.id.notificationListFragment && list(R.id.rvNotifications).childCount == 3 }
        }
        open()
        val texts = listOf(activity.getString(R.string.logProjectNewInformation).format("Garden", "Seeds"),
            activity.getString(R.string.logProjectShared).format("Garden"), activity.getString(R.string.logTaskDelegated).format("Report draft"))
        // Newest first: the rows come in reverse order of the three actions above.
        assertEquals(texts, (0..2).map { shownTexts(row(R.id.rvNotifications, it))[0] })
        // The second text of a row is the full name of the user who caused the event.
        assertEquals("Fred Friend $fred", shownTexts(row(R.id.rvNotifications, 0))[1])
        val title = { activity.findViewById<TextView>(R.id.toolbar_title).text.toString() }

        row(R.id.rvNotifications, 2).performClick()
        // A task notification opens the inbox with that task selected.
        waitFor("the task selected in the inbox") { rowWith(R.id.rvTask, "Report draft")?.isSelected == true }
        open()
        row(R.id.rvNotifications, 1).performClick()
        waitFor("the project's list") { destination == R.id.mainFragmentContainer && title() == "Garden" }
        open()
        row(R.id.rvNotifications, 0).performClick()
        // An information notification opens its project with that information selected.
        waitFor("the information selected in the project") { title() == "Garden" && rowWith(R.id.rvTask, "Seeds")?.isSelected == true }

        // Each notification is a log record of this user, so the notification count can be checked
        // on the server.
        val logs = { server.records("log").filter { it.optInt("UserID") == id(login) } }
        open()
        row(R.id.rvNotifications, 0).findViewById<View>(R.id.ibNotificationDelete).performClick()
        waitFor("one row gone") { list(R.id.rvNotifications).adapter!!.itemCount == 2 }
        assertEquals(texts.drop(1), (0..1).map { shownTexts(row(R.id.rvNotifications, it))[0] })
        // Deleting a row also removes its log record on the server.
        assertEquals(2, logs().size)
        // One already deleted elsewhere: the failure is told and the list shows what the server holds.
        api(login, "DELETE", "/mobile/log/${logs().maxOf { it.optInt("id") }}", JSONObject())
        row(R.id.rvNotifications, 0).findViewById<View>(R.id.ibNotificationDelete).performClick()
        waitFor("the reloaded list") { list(R.id.rvNotifications).adapter!!.itemCount == 1 }
        assertEquals("Notification delete failed. List has been reloaded.", ShadowToast.getTextOfLatestToast())
        // The delete-all menu item clears the rest both in the list and on the server.
        menu(R.id.notifications_delete)
        waitFor("the empty list") { list(R.id.rvNotifications).adapter!!.itemCount == 0 }
        assertTrue(logs().isEmpty())
    }

    @Test
    fun twoNotificationsDeletedBeforeTheFirstAnswerAreTheTwoGone() {
        loggedIn()
        val fred = friend()
        for (name in listOf("First", "Second", "Third")) server.delegateTaskFrom(fred, login, name)
        launch()
        waitFor("the user record") { config.user.optString("Login") == login }
        menu(R.id.main_notifications_icon)
        waitFor("the notifications") { destination == R.id.notificationListFragment && list(R.id.rvNotifications).childCount == 3 }
        val texts = (0..2).map { shownTexts(row(R.id.rvNotifications, it))[0] }
        // Each delete is done on the server before the next tap; the app hears of both only after the second.
        val logs = { server.records("log").count { it.optInt("UserID") == id(login) } }
        // Each pair is the position tapped and the number of logs expected after that tap. Row 0
        // leaves 2, then row 1 of the list, not yet refreshed, leaves 1.
        for ((position, left) in listOf(0 to 2, 1 to 1)) {
            row(R.id.rvNotifications, position).findViewById<View>(R.id.ibNotificationDelete).performClick()
            // Polls for up to about 5 s, sleeping only the test thread, so the app does not handle
            // the first answer before the second tap.
            repeat(500) { if (logs() != left) Thread.sleep(10) }
            Thread.sleep(200)
        }
        waitFor("the two rows gone") { list(R.id.rvNotifications).adapter!!.itemCount == 1 }
        // Only the third text is left, so the second tap removed the row shown second, not a row
        // shifted up by the first delete.
        assertEquals(texts.drop(2), listOf(shownTexts(row(R.id.rvNotifications, 0))[0]))
    }
}
