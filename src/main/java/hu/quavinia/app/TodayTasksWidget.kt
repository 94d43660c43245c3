/*
 * Draws each placed instance of a today-tasks widget and reloads its list. onUpdate gives every
 * widget id a list fed by TodayTasksWidgetService, an empty-state view, refresh and add buttons,
 * and a template that opens MainActivity when a row is clicked. Refresh broadcasts
 * ACTION_APPWIDGET_UPDATE to this provider, whose onReceive asks AppWidgetManager to reload the
 * list data of all instances.
 */
package hu.quavinia.app

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews

class TodayTasksWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            val views = RemoteViews(context.packageName, R.layout.today_tasks_widget)
            val serviceIntent = getServiceIntent(context, appWidgetId)
            views.setRemoteAdapter(R.id.lvWidgetTodayTasks, serviceIntent)
            views.setEmptyView(R.id.lvWidgetTodayTasks, R.id.tvWidgetEmpty)

            val refreshIntent = Intent(context, TodayTasksWidget::class.java)
            refreshIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // The broadcast carries no widget ids, so onReceive looks them up itself.
            views.setOnClickPendingIntent(R.id.ibWidgetRefresh, PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_MUTABLE))

            val addIntent = Intent(context, MainActivity::class.java)
            addIntent.putExtra("widgetAdd", true)
            // The extra tells MainActivity that the add button started it, and FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing matching PendingIntent.
            views.setOnClickPendingIntent(R.id.ibWidgetAdd, PendingIntent.getActivity(context, 1, addIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

            val templateIntent = Intent(context, MainActivity::class.java)
            val template = TaskStackBuilder.create(context)
            template.addNextIntentWithParentStack(templateIntent)
            // Rows only set fill-in intents, which are merged into this template, so each row
            // opens MainActivity with its parent stack.
            views.setPendingIntentTemplate(R.id.lvWidgetTodayTasks, template.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    private fun getServiceIntent(context: Context, appWidgetId: Int) = Intent(context, TodayTasksWidgetService::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Extras take no part in Intent.filterEquals, so the intent's own URI goes into data to
        // make each widget id's intent distinct and keep instances from sharing one adapter.
        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
    }

    override fun onDisabled(context: Context) {
    }

    override fun onEnabled(context: Context) {
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action?.let {
            Log.d("TodayTasksWidget", "Action $it received.")
            when (it) {
                AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                    val component = ComponentName(context!!, TodayTasksWidget::class.java)
                    Log.d("TodayTasksWidget", "Action triggered. $component")
                    val manager = AppWidgetManager.getInstance(context)
                    val ids = manager.getAppWidgetIds(component)
                    Log.d("TodayTasksWidget", "Widget ids: ${ids.toList()}")
                    // Tells the list adapter of every placed instance that its data changed, so
                    // the rows reload without the views being rebuilt.
                    manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(component), R.id.lvWidgetTodayTasks)
                }
            }
        }
        super.onReceive(context, intent)
    }
}
