/*
 * Shows the server's log entries as a notification list in a RecyclerView, loading them when the
 * adapter is built and again on reload. A successful response replaces the whole list and redraws
 * every row, while a failed one keeps what is shown. Each row shows the entry's toString text, its
 * modifier and its created time in the short date and time style of the default locale. Row and
 * delete-button taps hand the view holder itself, not the entry, to NotificationListFragment.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.LogRequest
import hu.quavinia.api.Notification

import java.text.DateFormat

import org.json.JSONObject

class NotificationListAdapter(private val context: Context, private val fragment: NotificationListFragment)
    : RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder>() {

    /**
     * Filled only by loadNotifications and shrunk only by deleteItem; getItemCount reads its size.
     */
    private val notifications: MutableList<Notification> = ArrayList()

    val items: Array<Notification>
        get() = notifications.toTypedArray()

    fun getItem(position: Int) = notifications[position]

    /**
     * The position must be a current index; removeAt throws IndexOutOfBoundsException otherwise,
     * and only that one row is announced as removed.
     */
    fun deleteItem(position: Int) {
        notifications.removeAt(position)
        notifyItemRemoved(position)
    }

    fun reload() = loadNotifications()

    private fun loadNotifications() {
        LogRequest(context, Configuration.instance).getLogs(object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    // The list is cleared before the body is checked, so an ok result with a null
                    // response shows an empty list.
                    notifications.clear()
                    response?.also {
                        it.getJSONArray("logs")?.also { logs ->
                            for (i in 0 until logs.length()) {
                                val notification = Notification()
                                val json = logs.getJSONObject(i)
                                notification.loadFromJson(json)
                                notifications.add(notification)
                            }
                        }
                    }
                    // All rows are redrawn because the whole list was replaced.
                    notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * This block comes after the notifications field, so the list already exists when the first
     * load starts.
     */
    init {
        loadNotifications()
    }

    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvNotificationText: TextView = view.findViewById(R.id.tvNotificationText)
        private val tvNotificationUser: TextView = view.findViewById(R.id.tvNotificationUser)
        private val tvNotificationDate: TextView = view.findViewById(R.id.tvNotificationDate)
        private val ibNotificationDelete: ImageButton = view.findViewById(R.id.ibNotificationDelete)

        fun bind(notification: Notification, fragment: NotificationListFragment) {
            // A new formatter is built on every bind, using short styles for both the date and the
            // time.
            val df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)

            tvNotificationText.text = notification.toString()
            tvNotificationUser.text = notification.modifier
            tvNotificationDate.text = df.format(notification.created)

            ibNotificationDelete.setOnClickListener {
                // Passing the holder lets the fragment receive the row's view holder instead of
                // the Notification object.
                fragment.onNotificationDeleteClick(this)
            }
            itemView.setOnClickListener {
                fragment.onNotificationClick(this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val inflater = LayoutInflater.from(context)
        return NotificationViewHolder(inflater.inflate(R.layout.row_notification, parent, false))
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) = holder.bind(getItem(position), fragment)

    override fun getItemCount(): Int = notifications.size
}
