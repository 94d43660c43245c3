/*
 * Supplies the rows of a home-screen widget list that shows the tasks in the today folder. The
 * service creates one factory per request, and the factory fetches tasks asynchronously through
 * TaskListRequest into its tasks list. When a response arrives, it asks AppWidgetManager to
 * refresh the list view, and that refresh calls onDataSetChanged again. getCount, getViewAt and
 * getItemId all read the same tasks list, so each load replaces the list in one assignment.
 */
package hu.quavinia.app

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskListRequest
import org.json.JSONObject

class TodayTasksWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return TodayTasksWidgetItemFactory(applicationContext, intent)
    }

    class TodayTasksWidgetItemFactory(
        private val context: Context,
        intent: Intent
    ) : RemoteViewsFactory {

        /**
         * Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
         */
        private var appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        private var isLoadingChange: Boolean = false
        private var tasks: ArrayList<Task> = ArrayList<Task>()

        /**
         * The result code is not checked, only the body. A null response keeps the previous tasks
         * and skips the callback, so no refresh is requested.
         */
        private fun loadTodayTasks(callBack: (() -> Unit)? = null) {
            val request = TaskListRequest(context, Configuration.instance, Task.Folder.today)
            request.getTasks(object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    if (response != null) {
                        tasks = if(Configuration.instance.hideDelegatedTasks) {
                            // When hideDelegatedTasks is set, this drops tasks the user owns that
                            // either have a partner or are common tasks. Tasks owned by others
                            // always stay.
                            ArrayList(TaskListRequest.getResultedTasks(response).filter { !(it.isOwner && (it.partnerName != null || it.isCommonTask())) })
                        } else {
                            TaskListRequest.getResultedTasks(response)
                        }
                        callBack?.invoke()
                    }
                }
            })
        }

        override fun onCreate() {
            loadTodayTasks {
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvWidgetTodayTasks)
            }
        }

        override fun onDataSetChanged() {
            Log.d("TodayTasksWidgetService", "onDataSetChanged")
            // The flag alternates so that a load's own refresh does not start another load. The
            // first call sets it and fetches, the notify from that fetch causes a second call that
            // only clears it, and the next outside change fetches again.
            if (!isLoadingChange) {
                isLoadingChange = true
                loadTodayTasks {
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvWidgetTodayTasks)
                }
            } else {
                isLoadingChange = false
            }
        }


        override fun onDestroy() {
        }

        override fun getCount(): Int {
            return tasks.count()
        }

        private fun getButtonIcon(task: Task): Bitmap {
            // The branches are checked in order, so a finished repeating task gets the check icon
            // and a delegated task gets the user icon whatever its state.
            val iconResource : Int = if (task.isDelegatedToUser) {
                R.drawable.ic_checkbox_user_widget
            } else if (task.finished) {
                R.drawable.ic_checkbox_check
            } else  if (task.repeat != Task.RepeatType.noRepeat) {
                R.drawable.ic_checkbox_repeat_widget
            } else {
                R.drawable.ic_checkbox_uncheck_widget
            }
            // The drawable is converted to a bitmap because RemoteViews is given the image as a
            // bitmap here. The call throws if the resource cannot be loaded.
            return context.getDrawable(iconResource)!!.toBitmap()
        }

        override fun getViewAt(position: Int): RemoteViews {
            val task = tasks[position]

            val view = RemoteViews(context.packageName, R.layout.today_tasks_widget_item)
            view.setTextViewText(R.id.tvWidgetTaskName, tasks[position].name)
            view.setTextColor(
                R.id.tvWidgetTaskName,
                if (task.isCommonTask())
                    ContextCompat.getColor(context, R.color.quavinia_common_task)
                else
                    getDefaultTextColor()
            )
            view.setImageViewBitmap(
                R.id.ivWidgetTaskIcon,
                getButtonIcon(task)
            )

            // These extras are merged into the list's pending intent template when the row is
            // tapped, telling the opened screen which task and folder to show.
            val intent = Intent()
            intent.putExtra("folder", Task.Folder.today.toString())
            intent.putExtra("taskId", task.id.toString())
            intent.putExtra("taskName", task.name)

            view.setOnClickFillInIntent(R.id.ljWidgetItemContainer, intent)
            return view
        }

        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemId(position: Int): Long {
            // The ids come from the task ids, which matches hasStableIds returning true.
            return tasks[position].id.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        private fun getDefaultTextColor(): Int {
            // The mask is null if the resources or configuration are missing, and that case falls
            // through to the non-night branch.
            val mask = context.resources?.configuration?.let { it.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK }
            // Night mode uses light gray. In day mode, light gray is also used below Android 12,
            // and dark gray only on API 31 and later.
            return if (mask == android.content.res.Configuration.UI_MODE_NIGHT_YES)
                ContextCompat.getColor(context, R.color.quavinia_gray_light)
            else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    ContextCompat.getColor(context, R.color.quavinia_gray_dark)
                else
                    ContextCompat.getColor(context, R.color.quavinia_gray_light)
        }
    }
}
