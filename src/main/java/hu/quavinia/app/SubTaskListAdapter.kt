/*
 * Shows the subtasks of one task as swipeable rows in a RecyclerView, keeping them in a local list
 * sorted by taskOrder. setTask fetches the subtasks from the server, and loadResponseHandler
 * rebuilds the list and redraws every row. addSubTask, updateSubTask and deleteSubTask then change
 * single rows and notify only the affected position. Row buttons either hand the subtask to the
 * fragment or delete it on the server.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.SubTask
import hu.quavinia.api.SubTaskRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest

import kotlin.math.roundToInt

import org.json.JSONObject

class SubTaskListAdapter(
    internal val context: Context,
    private val fragment: SubTaskListFragment
) : RecyclerView.Adapter<SubTaskListAdapter.ViewHolder>() {

    /**
     * Holds one row's views. close scrolls a swiped-open row back to its resting position before
     * any of its buttons acts.
     */
    class ViewHolder(subTaskRow: View) : RecyclerView.ViewHolder(subTaskRow) {

        val tvSubTask: TextView = subTaskRow.findViewById(R.id.tvSubTask)
        val ibSubTaskFinished: ImageButton = subTaskRow.findViewById(R.id.ibSubTaskFinished)
        val ibSubTaskDelete: ImageButton = subTaskRow.findViewById(R.id.ibSubTaskDelete)
        val ibSubTaskEdit: ImageButton = subTaskRow.findViewById(R.id.ibSubTaskEdit)

        fun close() {
            if (itemView.scrollX != 0) {
                itemView.scrollTo(0, 0)
            }
        }

    }

    /**
     * Stays null until setTask is called, and loadSubTasks does nothing while it is null.
     */
    private var task: Task? = null
    private var subTasks: ArrayList<SubTask> = arrayListOf()

    fun setTask(task: Task) {
        this.task = task
        loadSubTasks(::loadResponseHandler)
    }

    fun getTask(): Task? {
        return this.task
    }

    /**
     * Rounds to the nearest ten percent. For example, 1 of 3 finished gives 10/3 = 3.33, which
     * rounds to 3 and returns 30, while 2 of 3 gives 6.67, which rounds to 7 and returns 70.
     */
    fun getPercentage(): Int {
        if (subTasks.size == 0) {
            return 0
        }
        return (subTasks.filter { it.finished }.size * 10F / subTasks.size).roundToInt() * 10
    }

    private fun loadSubTasks(responseHandler: (QuaviNiaRequest.Result, JSONObject?) -> Unit) {
        task?.let { task ->
            if (task.isNew()) {
                return
            }
            val request = TaskRequest(context, Configuration.instance)
            request.getSubTasks(task, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when (result) {
                        QuaviNiaRequest.Result.ok -> {}
                        QuaviNiaRequest.Result.networkError -> {
                            val title = context.getString(R.string.networkErrorTitle)
                            val message = context.getString(R.string.networkErrorMessage)
                            request.showMessage(title, message)
                        }
                        else -> {
                            // Any result other than ok or networkError shows a generic message
                            // that names the result.
                            request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                        }
                    }
                    // The handler runs for every result, so callers such as reload always hear
                    // back; on an error it keeps the rows shown.
                    responseHandler(result, response)
                }
            })
        }
    }

    internal fun loadResponseHandler(result: QuaviNiaRequest.Result, response: JSONObject?) {
        // On ok the list is cleared before parsing, so an empty or null response leaves no rows;
        // an error keeps the rows shown.
        if (result == QuaviNiaRequest.Result.ok) subTasks.clear()
        if (result == QuaviNiaRequest.Result.ok && response != null) {
            // Each entry of the "subTasks" array becomes one SubTask through loadFromJson, in
            // array order.
            val sts = response.getJSONArray("subTasks")
            if (sts != null) {
                for (i in 0 until sts.length()) {
                    val st = SubTask()
                    val jobj = sts.getJSONObject(i)
                    st.loadFromJson(jobj)
                    subTasks.add(st)
                }
            }
        }
        // The list is sorted by taskOrder so that adapter positions follow that order, and the
        // whole list is then redrawn.
        if (subTasks.size > 1) {
            subTasks.sortBy { it.taskOrder }
        }
        notifyDataSetChanged()
    }

    /**
     * The item is appended and the list re-sorted, so its position is looked up by id afterwards.
     * For example, orders [1,3] plus order 2 become [1,2,3], giving notifyItemInserted(1).
     */
    fun addSubTask(subTask: SubTask) {
        subTasks.add(subTask)
        if (subTasks.size > 1) {
            subTasks.sortBy { it.taskOrder }
        }
        val pos = getPositionOfItem(subTask)
        pos?.let {
            notifyItemInserted(pos)
        }
    }

    /**
     * Replaces the row whose id matches, re-sorts, and reports a change at the row's new position.
     * A subtask whose id is not in the list is added instead.
     */
    fun updateSubTask(subTask: SubTask) {
        val pos = getPositionOfItem(subTask)
        pos?.let {
            subTasks[pos] = subTask
            if (subTasks.size > 1) {
                subTasks.sortBy { it.taskOrder }
            }
            val npos = getPositionOfItem(subTask)
            npos?.let {
                notifyItemChanged(npos)
            }
        } ?: run {
            addSubTask(subTask)
        }

    }

    /**
     * The row is removed only after the server answers ok, and its position is looked up again at
     * that point. Any other result reloads the whole list from the server.
     */
    private fun deleteSubTask(subTask: SubTask) {
        val request = SubTaskRequest(context, Configuration.instance)
        request.deleteSubTask(subTask, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    val pos = getPositionOfItem(subTask)
                    pos?.let {
                        subTasks.removeAt(pos)
                        notifyItemRemoved(pos)
                        fragment.updateTaskProgress()
                    }
                } else {
                    loadSubTasks(::loadResponseHandler)
                }
            }
        })
    }

    // Moves the dragged item to the target position and shifts the order of the items in between
    fun moveSubTask(dragItem: Int, overItem: Int) {
        // Both indices must be valid positions. For example, orders [1,2,3,4] with dragItem 3 and
        // overItem 1 become [1,2,3] after the removal, then [1,3,4]; the dragged item takes order
        // 2 at index 1. This changes only the list and sends no notification or request.
        val draggedSubTask = subTasks[dragItem]
        val newOrder = subTasks[overItem].taskOrder
        subTasks.removeAt(dragItem)
        if (overItem < dragItem) {
            for (idx in overItem until dragItem) {
                subTasks[idx].taskOrder++
            }
            draggedSubTask.taskOrder = newOrder
            subTasks.add(overItem, draggedSubTask)
        } else {
            for (idx in dragItem until overItem) {
                subTasks[idx].taskOrder--
            }
            draggedSubTask.taskOrder = newOrder
            subTasks.add(overItem, draggedSubTask)
        }
    }

    /**
     * Matches by id rather than by object, and returns null when no row has that id.
     */
    fun getPositionOfItem(subTask: SubTask): Int? {
        subTasks.forEachIndexed { index, row ->
            if (row.id == subTask.id) {
                return index
            }
        }
        return null
    }

    /**
     * Once the response is handled, the refresh spinner, if one was given, is stopped.
     */
    fun reload(swipeRefreshLayout: SwipeRefreshLayout?) {
        loadSubTasks { result, response ->
            loadResponseHandler(result, response)
            swipeRefreshLayout?.let {
                it.isRefreshing = false
            }
        }
    }

    fun getItem(position: Int): SubTask {
        return subTasks[position]
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    override fun getItemCount(): Int {
        return subTasks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val subTaskRow = LayoutInflater
            .from(context)
            .inflate(R.layout.row_subtask, parent, false)

        return ViewHolder(subTaskRow)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The unchecked icon is tinted with the text's default color, and DrawableCompat.wrap lets
        // that tint apply. The checked icon keeps its own colors.
        val drawable = if (item.finished) {
            DrawableCompat.wrap(context.getDrawable(R.drawable.ic_checkbox_check)!!)
        } else {
            DrawableCompat.wrap(context.getDrawable(R.drawable.ic_checkbox_uncheck)!!).apply {
                setTint(holder.tvSubTask.textColors.defaultColor)
            }
        }
        holder.ibSubTaskFinished.setImageDrawable(drawable)
        // Listeners are replaced on every bind, so each one acts on the subtask currently shown in
        // this holder.
        holder.ibSubTaskFinished.setOnClickListener {
            holder.close()
            fragment.onTaskFinishClick(item)
        }
        holder.tvSubTask.text = item.name
        holder.ibSubTaskEdit.setOnClickListener {
            holder.close()
            fragment.showEditDialog(item)
        }
        holder.ibSubTaskDelete.setOnClickListener {
            holder.close()
            deleteSubTask(item)
        }
    }

}
