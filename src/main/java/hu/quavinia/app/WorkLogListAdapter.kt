/*
 * Shows the work logs of one task in a RecyclerView, kept sorted by start date. The constructor
 * starts an asynchronous fetch, and an ok response replaces the whole list and redraws every row;
 * reload repeats that fetch. addWorkLog, updateWorkLog and deleteItem change only the local list
 * and send fine-grained notifications, so they must keep the list and the notifications matched.
 * Each row is drawn by WorkLogViewHolder, which passes edit and delete taps on to the fragment.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import hu.quavinia.api.WorkLog
import java.text.DateFormat
import org.json.JSONException
import org.json.JSONObject

class WorkLogListAdapter(private val context: Context, private val task: Task, private val fragment: WorkLogListFragment) : RecyclerView.Adapter<WorkLogListAdapter.WorkLogViewHolder>() {
    private val workLogs = ArrayList<WorkLog>()
    init {
        loadWorkLogs()
    }

    /**
     * Returns a new array on each read, so callers get a snapshot that later edits do not change.
     */
    val items: Array<WorkLog>
    get() {
        return workLogs.toTypedArray()
    }

    fun getItem(position: Int): WorkLog {
        return workLogs[position]
    }

    fun getWorkLogPosition(workLog: WorkLog): Int {
        // Matches by WorkLog equality, not by id as the other lookups do, and returns -1 when
        // nothing matches.
        return workLogs.indexOf(workLog)
    }

    fun addWorkLog(workLog: WorkLog) {
        workLogs.add(workLog)
        sortWorkLogs()
        // The position is looked up by id after sorting, so the insert is reported where the row
        // actually ends up. For example, a log starting before all others is reported at 0.
        val position = workLogs.indexOfFirst { it.id == workLog.id }
        notifyItemInserted(position)
    }

    /**
     * Matches by id. An unknown id falls back to an insert, and a changed start date that moves
     * the row is reported as a move and then as a change, so the moved row is drawn again.
     */
    fun updateWorkLog(workLog: WorkLog) {
        val indexBeforeUpdate = workLogs.indexOfFirst { it.id == workLog.id }
        if (indexBeforeUpdate >= 0) {
            workLogs[indexBeforeUpdate] = workLog
            sortWorkLogs()
            val indexAfterUpdate = workLogs.indexOfFirst { it.id == workLog.id }
            if (indexBeforeUpdate == indexAfterUpdate)
                notifyItemChanged(indexBeforeUpdate)
            else {
                // For example, if a log at index 0 gets a later start date and sorts to index 2,
                // this reports a move from 0 to 2 and then a change at 2.
                notifyItemMoved(indexBeforeUpdate, indexAfterUpdate)
                notifyItemChanged(indexAfterUpdate)
            }
        } else {
            addWorkLog(workLog)
        }
    }

    /**
     * Removes only the local row without any server call. The position must be in range.
     */
    fun deleteItem(position: Int) {
        workLogs.removeAt(position)
        notifyItemRemoved(position)
    }

    fun reload() {
        loadWorkLogs()
    }

    // Orders work logs by start date
    private fun sortWorkLogs() {
        // Every work log needs a start date here. The sort is stable, so logs with equal start
        // dates keep their current order.
        workLogs.sortWith { a, b -> a.startDate!!.compareTo(b.startDate) }
    }

    private fun loadWorkLogs() {
        val taskRequest = TaskRequest(context, Configuration.instance)
        taskRequest.getAllWorks(task, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                // Non-ok results leave the current list untouched. An ok result clears it even if
                // parsing then fails.
                if (result == QuaviNiaRequest.Result.ok) {
                    workLogs.clear()
                    if (response != null) {
                        try {
                            // A missing works key throws JSONException, which is caught, so the
                            // list simply stays empty.
                            val works = response.getJSONArray("works")
                            if (works != null) {
                                for (i in 0 until works.length()) {
                                    val workLog = WorkLog()
                                    val workObject = works.getJSONObject(i)
                                    workLog.loadFromJson(workObject)
                                    workLogs.add(workLog)
                                }
                                sortWorkLogs()
                            }
                        } catch (_: JSONException) {
                        }
                    }
                    // A full refresh is used because the whole list may have been replaced.
                    notifyDataSetChanged()
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkLogViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_worklog, parent, false)
        return WorkLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: WorkLogViewHolder, position: Int) {
        holder.bind(getItem(position), this.fragment)
    }

    override fun getItemCount(): Int {
        return workLogs.size
    }

    class WorkLogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvWorkLogUser: TextView = view.findViewById(R.id.tvWorkLogUser)
        private val tvWorkLogComment: TextView = view.findViewById(R.id.tvWorkLogComment)
        private val tvWorkLogInterval: TextView = view.findViewById(R.id.tvWorkLogInterval)
        private val tvWorkLogMinutes: TextView = view.findViewById(R.id.tvWorkLogMinutes)
        private val ibWorkLogEdit: ImageButton = view.findViewById(R.id.ibWorkLogEdit)
        private val ibWorkLogDelete: ImageButton = view.findViewById(R.id.ibWorkLogDelete)
        var isOwnWorkLog: Boolean = false

        fun bind(workLog: WorkLog, fragment: WorkLogListFragment) {
            // Because isOwnWorkLog already requires status 8, full opacity goes only to the
            // current user's own logs. Every other log is drawn at 0.65.
            isOwnWorkLog = (Configuration.instance.userId == workLog.userID) && (workLog.status == 8)
            val alpha = if ((workLog.status == 8) && isOwnWorkLog) 1.0f else 0.65f
            if (workLog.status == 8) {
                // The default colors are taken from a fresh TextView so that a recycled row that
                // was recolored is reset.
                val textColors = TextView(tvWorkLogUser.context).textColors
                tvWorkLogUser.setTextColor(textColors)
                tvWorkLogComment.setTextColor(textColors)
                tvWorkLogInterval.setTextColor(textColors)
                tvWorkLogMinutes.setTextColor(textColors)
            } else {
                val color = ContextCompat.getColor(itemView.context, R.color.quavinia_common_task)
                tvWorkLogUser.setTextColor(color)
                tvWorkLogComment.setTextColor(color)
                tvWorkLogInterval.setTextColor(color)
                tvWorkLogMinutes.setTextColor(color)
            }
            tvWorkLogUser.text = workLog.userName
            tvWorkLogComment.text = workLog.comment
            tvWorkLogInterval.text = workLogIntervalString(workLog)
            // String.format uses the default locale for the number.
            tvWorkLogMinutes.text = String.format("%d minutes", workLog.minutes)
            tvWorkLogUser.alpha = alpha
            tvWorkLogComment.alpha = alpha
            tvWorkLogInterval.alpha = alpha
            tvWorkLogMinutes.alpha = alpha

            // The listeners are set again on every bind so they capture the work log now in this
            // row, not one from an earlier binding.
            ibWorkLogEdit.setOnClickListener {
                resetScroll()
                fragment.onWorkLogEditClick(workLog)
            }
            ibWorkLogDelete.setOnClickListener {
                resetScroll()
                fragment.onWorkLogDeleteClick(workLog)
            }
        }

        private fun workLogIntervalString(workLog: WorkLog): String {
            val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
            val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
            // The start and end are each written as a short date and a short time in the device
            // locale and joined with a dash.
            return dateFormat.format(workLog.startDate) + " " + timeFormat.format(workLog.startDate) + " - " + dateFormat.format(workLog.endDate) + " " + timeFormat.format(workLog.endDate)
        }

        fun resetScroll() {
            // A row that was scrolled sideways is moved back to the start before its action is
            // handed to the fragment.
            if (itemView.scrollX != 0) {
                itemView.scrollTo(0, 0)
            }
        }
    }
}
