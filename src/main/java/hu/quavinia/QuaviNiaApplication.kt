/*
 * Keeps the application context in a static field once onCreate runs and offers a helper that asks
 * every placed TodayTasksWidget to refresh. The context is reachable through the companion only
 * after onCreate has stored it.
 */
package hu.quavinia

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import hu.quavinia.app.TodayTasksWidget

class QuaviNiaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        private lateinit var appContext: Context

        /**
         * Reading this before onCreate throws, because the lateinit field is still unset.
         */
        val context: Context
            get() = appContext

        fun updateWidgets() {
            val manager = AppWidgetManager.getInstance(context)
            val ids =
                manager.getAppWidgetIds(ComponentName(context, TodayTasksWidget::class.java))
            // The broadcast is sent even when no widget is placed, in which case ids is an empty
            // array.
            val widgetUpdate = Intent(context, TodayTasksWidget::class.java)
            widgetUpdate.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(widgetUpdate)
        }
    }
}
