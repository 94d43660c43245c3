/*
 * Three Robolectric tests check the today widget and push notifications against task records
 * seeded straight into the test server. The widget tests create a widget instance on the shadow
 * AppWidgetManager and read its list by building TodayTasksWidgetService's factory and rendering
 * each row. Clicks on the widget or on a notification start an activity, which the tests launch
 * before checking the selected folder tab and task row. The factory does not reload by itself
 * here, so after each data change a test calls onDataSetChanged, as the home screen would, before
 * waiting for the new rows.
 */
package hu.quavinia.app

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import hu.quavinia.firebase.QuaviNiaFirebaseMessagingService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs G1-G3: the today widget on the home screen and push messages. */
class WidgetPushTest : AppTest() {
    /**
     * A getter, so each use reads the current application rather than one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow lets tests create widget instances and fetch the view the provider last set for
     * each one.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Writes the task directly on the server, under the owner's numeric user ID, and returns the
     * stored record, whose "id" the push test reads.
     */
    private fun addTask(name: String, folder: Int, owner: String = login) = server.insert("task", JSONObject()
        .put("UserID", server.userRecord(owner).getInt("ID")).put("Name", name).put("FolderID", folder))

    /** The list factory the home screen gets from the widget's service for widget [id]. */
    private fun factory(id: Int): RemoteViewsService.RemoteViewsFactory =
        Robolectric.setupService(TodayTasksWidgetService::class.java)
            .onGetViewFactory(Intent(app, TodayTasksWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            .apply { onCreate() }

    /**
     * Each RemoteViews is applied into a throwaway FrameLayout only to read its name TextView; a
     * factory with a count of 0 gives an empty list.
     */
    private fun rows(factory: RemoteViewsService.RemoteViewsFactory) = (0 until factory.count).map {
        factory.getViewAt(it).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.tvWidgetTaskName).text.toString()
    }

    /**
     * Only children currently attached to the RecyclerView are checked, so a selected row that is
     * scrolled out of view counts as none and gives null.
     */
    private fun selectedTaskRow(): String? {
        val list = activity.findViewById<RecyclerView>(R.id.rvTask)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.isSelected }
            ?.findViewById<TextView>(R.id.tvTaskName)?.text?.toString()
    }

    @Test
    fun theTodayWidgetListsTodaysTasksWithoutThoseAssignedByMeAndRefreshes() {
        loggedIn()
        // The nanoTime remainder keeps the login unique across runs, since addUser rejects an
        // existing login or email.
        val partner = "partner${System.nanoTime() % 10000000}"
        server.addUser(partner, "secret123", "Peter", "Szabo", "$partner@example.com")
        // Only folder 2 tasks should appear: "Sort the inbox" in folder 1 must stay out of the
        // expected rows.
        addTask("Pay the bills", 2)
        addTask("Sort the inbox", 1)
        // The delegated task is put in folder 2 too, so the only reason it is missing from the
        // rows is hideDelegatedTasks.
        server.delegateTaskFrom(login, partner, "Report for Peter").put("FolderID", 2)
        config.hideDelegatedTasks = true
        val id = widgets.createWidget(TodayTasksWidget::class.java, R.layout.today_tasks_widget)
        val factory = factory(id)
        waitFor("the widget's rows") { rows(factory) == listOf("Pay the bills") }

        addTask("Buy stamps", 2)
        widgets.getViewFor(id).findViewById<View>(R.id.ibWidgetRefresh).performClick()
        // The refresh button must broadcast a widget update aimed at the provider class, not at
        // any other receiver.
        val refresh = shadowOf(app).broadcastIntents.last()
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.action)
        assertEquals(TodayTasksWidget::class.java.name, refresh.component!!.className)
        // The provider tells the home screen the list changed; the home screen asks the factory again.
        factory.onDataSetChanged()
        // Sets are compared because the test does not fix the order of the two tasks.
        waitFor("the refreshed rows") { rows(factory).toSet() == setOf("Pay the bills", "Buy stamps") }
    }

    @Test
    fun theWidgetsPlusAddsATaskToTodayAndARowOpensItsTask() {
        loggedIn()
        addTask("Feed the cat", 2)
        val id = widgets.createWidget(TodayTasksWidget::class.java, R.layout.today_tasks_widget)
        val widget = widgets.getViewFor(id)
        val factory = factory(id)
        waitFor("the widget's row") { rows(factory) == listOf("Feed the cat") }

        widget.findViewById<View>(R.id.ibWidgetAdd).performClick()
        // The widget's plus button starts an activity, which is launched here before the add
        // dialog can show.
        launch(shadowOf(app).nextStartedActivity)
        waitFor("the add dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Tab 2 being selected shows the add came in for the Today folder.
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tabFolders).selectedTabPosition)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<EditText>(R.id.edAlertInput)!!.setText("Post the letter")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the new task on the server") { server.tasks(login).any { it.optString("Name") == "Post the letter" && it.optInt("FolderID") == 2 } }
        factory.onDataSetChanged()
        waitFor("the new task in the widget") { rows(factory).toSet() == setOf("Feed the cat", "Post the letter") }

        // A tapped row: the home screen's list merges the row's fill-in intent into the list's template.
        val list = widget.findViewById<ListView>(R.id.lvWidgetTodayTasks)
        // The row is applied into the widget's list view, marked as a collection child, so that
        // the row's fill-in intent can be read from its tag.
        val row = factory.getViewAt(rows(factory).indexOf("Feed the cat"))
            .apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, list)
        val fillIn = (row.getTag(com.android.internal.R.id.fillInIntent) as RemoteViews.RemoteResponse).getLaunchOptions(row).first
        (list.tag as PendingIntent).send(app, 0, fillIn)
        launch(shadowOf(app).nextStartedActivity)
        waitFor("the tapped task selected on Today") { selectedTaskRow() == "Feed the cat" }
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tabFolders).selectedTabPosition)
    }

    @Test
    fun eachPushMessageShowsANotificationThatOpensItsOwnTask() {
        loggedIn()
        val task = addTask("Answer the call", 2)
        val later = addTask("Sign the lease", 2)
        // Without this permission, notifications may not be posted on newer Android versions.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        waitFor("the user") { config.user.optString("Login") == login }
        // Each push uses a fresh service instance; the gcm.n keys hold the notification's title
        // and body, and the other keys are the task's data fields.
        fun push(task: JSONObject, body: String) = Robolectric.setupService(QuaviNiaFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply {
                putString("gcm.n.e", "1")
                putString("gcm.n.title", "Task changed")
                putString("gcm.n.body", body)
                putString("folder", "2")
                putString("taskId", task.getInt("id").toString())
                putString("taskName", task.getString("Name"))
            }))
        push(task, "Answer the call was moved to Today")
        push(later, "Sign the lease was moved to Today")
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is found under the task's id, so the second push for another task must
        // not have replaced it.
        val notification = notifications.getNotification(task.getInt("id"))
        assertEquals(MainActivity.CHANNEL_ID, notification.channelId)
        assertEquals("Task changed", shadowOf(notification).contentTitle)
        assertEquals("Answer the call was moved to Today", shadowOf(notification).contentText)

        // The older notification still opens its own task, and only it leaves the shade.
        notification.contentIntent.send()
        launch(shadowOf(app).nextStartedActivity)
        waitFor("the task selected on Today") { selectedTaskRow() == "Answer the call" }
        // After the tap only the later task's notification is left active.
        assertEquals(listOf(later.getInt("id")), notifications.activeNotifications.map { it.id })
    }
}
