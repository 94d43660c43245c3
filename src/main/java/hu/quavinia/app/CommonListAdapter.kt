/*
 * Base RecyclerView adapter that shows four kinds of rows: tasks, task separators, information
 * items and group headers. Subclasses report each position's row kind through getItemViewType and
 * fill rows through the four abstract bind methods. onCreateViewHolder inflates a layout for that
 * kind, and onBindViewHolder picks the bind method from the holder's class. When the adapter is
 * built it starts collecting the view model's informationEvent flow and passes each select event
 * to the taskSelected or informationSelected hook. Row holders pass clicks to the optional
 * Listener, so a null listener turns every click into a no-op.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.api.Information
import hu.quavinia.api.Task
import java.text.DateFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

abstract class CommonListAdapter(
    internal val context: Context,
    protected val viewModel: MainViewModel,
    protected val listener: Listener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Handle to the collection started in init; it is internal so code in the same module can
     * cancel it.
     */
    internal var collectorJob: Job

    init {
        // Runs in viewModelScope, which outlives the adapter, so the fragment that builds the
        // adapter cancels it in its onDestroy.
        collectorJob = viewModel.viewModelScope.launch {
            // Only select events go on; every other event type is dropped here.
            viewModel.informationEvent.filter {
                it.eventType == MainViewModel.InformationEventType.select
            }.collect {
                // Task values go to taskSelected and every other value goes to
                // informationSelected, so a subclass overrides only the hook it needs.
                when (val information = it.information) {
                    is Task -> taskSelected(information)
                    else -> informationSelected(information)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)

        // viewTypeTask (0) has no branch of its own, so it and any value not listed fall to the
        // task row; a view type of 7 would also inflate row_task.
        return when (viewType) {
            viewTypeSeparatorTask -> {
                val view = layoutInflater.inflate(R.layout.row_task_separator, parent, false)!!
                ViewHolderSeparatorTask(view, listener)
            }

            viewTypeInformation -> {
                val view = layoutInflater.inflate(R.layout.row_information, parent, false)!!
                ViewHolderInformation(view, listener)
            }

            viewTypeGroupHeader -> {
                val view = layoutInflater.inflate(R.layout.row_header, parent, false)!!
                ViewHolderGroupHeader(view)
            }

            else -> {
                val view = layoutInflater.inflate(R.layout.row_task, parent, false)!!
                ViewHolderTask(view, listener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class set in onCreateViewHolder decides which abstract bind runs, and the
        // adapter position is passed on unchanged as linearPosition.
        when (holder) {
            is ViewHolderTask -> bindViewHolderTask(holder, position)
            is ViewHolderSeparatorTask -> bindViewHolderSeparatorTask(holder, position)
            is ViewHolderInformation -> bindViewHolderInformation(holder, position)
            is ViewHolderGroupHeader -> bindViewHolderGroupHeader(holder, position)
        }
    }

    /**
     * Default hooks do nothing, so a subclass that ignores selection needs no override.
     */
    protected open fun taskSelected(task: Task) {

        // Do nothing

    }

    protected open fun informationSelected(information: Information) {

        // Do nothing

    }

    protected abstract fun bindViewHolderTask(holder: ViewHolderTask, linearPosition: Int)
    protected abstract fun bindViewHolderSeparatorTask(holder: ViewHolderSeparatorTask, linearPosition: Int)
    protected abstract fun bindViewHolderInformation(holder: ViewHolderInformation, linearPosition: Int)
    protected abstract fun bindViewHolderGroupHeader(holder: ViewHolderGroupHeader, linearPosition: Int)
    /**
     * Must return one of the companion constants so that onCreateViewHolder builds the matching
     * holder.
     */
    abstract override fun getItemViewType(linearPosition: Int): Int

    class ViewHolderTask(
        view: View,
        private val listener: Listener?
    ) : RecyclerView.ViewHolder(view) {

        private var taskId: Int = 0

        private val ibFinished: ImageButton = view.findViewById(R.id.ibFinished)
        private val tvTaskName: TextView = view.findViewById(R.id.tvTaskName)
        private val tvProjectName: TextView = view.findViewById(R.id.tvProjectName)
        private val tvPartnerName: TextView = view.findViewById(R.id.tvPartnerName)
        private val tvDate: TextView = view.findViewById(R.id.tvDate)
        private val ibTaskDelete: ImageButton = view.findViewById(R.id.ibTaskDelete)
        private val ibAddWorkLog: ImageButton = view.findViewById(R.id.ibAddWorkLog)
        private val ljProgressWrapper: LinearLayout = view.findViewById(R.id.ljProgressWrapper)
        private var viProgress: View = view.findViewById(R.id.viProgress)

        /**
         * Holders are recycled, so text, visibility, alpha and click handlers are set again on
         * every bind from the given task.
         */
        fun bind(task: Task, selected: Boolean) {

            taskId = task.id

            itemView.isSelected = selected

            // A task the user neither owns nor has been delegated, and that is not a common task,
            // is a foreign task; its texts and button are dimmed to 0.65 alpha.
            val isForeignTask =
                !task.isOwner && !task.isDelegatedToUser && !task.isCommonTask()

            tvTaskName.text = task.name

            if (task.isCommonTask()) {

                if (!selected) {
                    tvTaskName.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.quavinia_common_task)
                    )
                }

            } else {
                // Non-common tasks take the project name's colors, which undoes the common-task
                // color a recycled row may still carry.
                tvTaskName.setTextColor(tvProjectName.textColors)
            }

            tvTaskName.alpha = when (isForeignTask) {
                true -> 0.65f
                else -> 1f
            }

            if (task.projectName != null) {
                tvProjectName.visibility = View.VISIBLE
                tvProjectName.text = task.projectName
                tvProjectName.alpha = when (isForeignTask) {
                    true -> 0.65f
                    else -> 1f
                }
            } else {
                tvProjectName.visibility = View.GONE
            }

            if (task.partnerName != null) {
                tvPartnerName.visibility = View.VISIBLE
                tvPartnerName.text = task.partnerName
                tvPartnerName.alpha = when (isForeignTask) {
                    true -> 0.65f
                    else -> 1f
                }
            } else {
                tvPartnerName.visibility = View.GONE
            }

            val dateString = getDateString(task)
            if (dateString != null) {
                tvDate.text = dateString
                tvDate.visibility = View.VISIBLE
                tvDate.alpha = when (isForeignTask) {
                    true -> 0.65f
                    else -> 1f
                }
            } else {
                tvDate.visibility = View.GONE
            }

            // Progress 0 hides the bar. Otherwise the drawable level (range 0 to 10000) is
            // progress times 100, so 45 gives 4500 and 100 gives a full bar.
            if (task.progress == 0) {
                ljProgressWrapper.visibility = View.GONE
            } else {
                ljProgressWrapper.visibility = View.VISIBLE
                viProgress.background.level = task.progress * 100
            }

            // Runs after itemView.isSelected is set above, because the tint color depends on it.
            updateButtonIcon(task, isForeignTask)

            // Handlers are reattached on each bind so each lambda captures the task now shown, not
            // one from an earlier bind.
            ibFinished.setOnClickListener {
                listener?.onTaskFinishClick(this, task)
            }

            itemView.setOnClickListener {
                listener?.onTaskClick(this, task)
            }

            ibTaskDelete.setOnClickListener {
                listener?.onTaskDeleteClick(this, task)
            }

            ibAddWorkLog.setOnClickListener {
                listener?.onTaskWorkLogClick(this, task)
            }

        }

        /**
         * The first matching branch wins: delegation, then finished, then repeat, then progress.
         * For example, a finished repeating task that is not delegated gets the untinted check
         * icon, while a delegated finished task gets the user icon.
         */
        private fun updateButtonIcon(task: Task, isForeignTask: Boolean) {

            var applyTint = true

            val iconResId = when {

                task.isDelegatedToUser -> {

                    when {

                        // Only a delegated common task at 100 or more progress shows the
                        // full-progress icon; every other delegated task shows the user icon.
                        task.isCommonTask() && task.progress >= 100 ->
                            R.drawable.ic_checkbox_uncheck_100

                        else ->
                            R.drawable.ic_checkbox_user

                    }

                }

                task.finished -> {

                    applyTint = false // don't apply the color

                    R.drawable.ic_checkbox_check

                }

                task.repeat != Task.RepeatType.noRepeat ->
                    R.drawable.ic_checkbox_repeat

                task.progress < 100 ->
                    R.drawable.ic_checkbox_uncheck

                else ->
                    R.drawable.ic_checkbox_uncheck_100

            }

            // Mutated, so the tint below stays on this row's icon and does not reach the shared
            // drawable state of other rows.
            val checkBoxIcon = itemView.context.getDrawable(iconResId)!!.mutate()
            // Wrapping lets DrawableCompat apply the tint on every API level.
            val wrappedIcon = DrawableCompat.wrap(checkBoxIcon)

            if (applyTint) {
                // Selected rows get a white icon; other rows use the project name's default text
                // color.
                val color = when (itemView.isSelected) {
                    true -> ContextCompat.getColor(itemView.context, R.color.white)
                    else -> tvProjectName.textColors.defaultColor
                }
                DrawableCompat.setTint(wrappedIcon, color)
            }

            ibFinished.setImageDrawable(wrappedIcon)

            // The full-progress unchecked icon is dimmed like a foreign task, so it reads as done
            // but not finished.
            ibFinished.alpha = when {
                isForeignTask || iconResId == R.drawable.ic_checkbox_uncheck_100 -> 0.65f
                else -> 1f
            }

        }

        /**
         * Returns null when there is no due date, which hides the date view. When dueDate is set,
         * endDate must be set too, or the !! throws. The day strings are compared in SHORT format
         * to tell same-day ranges apart: an all-day task on one day shows just that day, and a
         * timed task within one day shows the day followed by "start time - end time".
         */
        private fun getDateString(task: Task): String? {
            if (task.dueDate != null) {
                val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
                val startDay = dateFormat.format(task.dueDate!!)
                val endDay = dateFormat.format(task.endDate!!)
                if (task.allDay) {
                    return if (startDay == endDay) {
                        startDay
                    } else {
                        "$startDay - $endDay"
                    }
                } else {
                    if (startDay == endDay) {
                        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
                        val startTime = timeFormat.format(task.dueDate!!)
                        val endTime = timeFormat.format(task.endDate!!)
                        return "$startDay $startTime - $endTime"
                    } else {
                        // Timed tasks that span several days show full date-time values at both
                        // ends.
                        val dateTimeFormat = DateFormat.getDateTimeInstance(
                            DateFormat.SHORT, DateFormat.SHORT
                        )
                        val start = dateTimeFormat.format(task.dueDate!!)
                        val end = dateTimeFormat.format(task.endDate!!)
                        return "$start - $end"
                    }
                }
            } else {
                return null
            }
        }

        /**
         * Scrolls the row back to x = 0 if it has a horizontal offset, and makes no call when it
         * is already there.
         */
        fun close() {
            if (itemView.scrollX != 0) itemView.scrollTo(0, 0)
        }

    }

    /**
     * Separator rows show only a name and a delete button; they have no selection state and no row
     * click.
     */
    class ViewHolderSeparatorTask(
        view: View,
        private val listener: Listener?
    ) : RecyclerView.ViewHolder(view) {

        private val tvSeparatorName: TextView = view.findViewById(R.id.tvSeparatorName)
        private val ibSeparatorTaskDelete: ImageButton =
            view.findViewById(R.id.ibSeparatorTaskDelete)

        fun bind(task: Task) {

            tvSeparatorName.text = task.name

            ibSeparatorTaskDelete.setOnClickListener {
                listener?.onTaskDeleteClick(this, task)
            }

        }

        /**
         * Same horizontal scroll reset as the task row.
         */
        fun close() {
            if (itemView.scrollX != 0) itemView.scrollTo(0, 0)
        }

    }

    /**
     * Information rows show the name and a selection state, and they report row clicks and delete
     * clicks.
     */
    class ViewHolderInformation(
        view: View,
        private val listener: Listener?
    ) : RecyclerView.ViewHolder(view) {

        private val tvInformationName: TextView = view.findViewById(R.id.tvInformationName)
        private val ibInformationDelete: ImageButton =
            view.findViewById(R.id.ibInformationDelete)

        fun bind(information: Information, selected: Boolean) {

            itemView.isSelected = selected

            tvInformationName.text = information.name

            itemView.setOnClickListener {
                listener?.onInformationClick(this, information)
            }

            ibInformationDelete.setOnClickListener {
                listener?.onInformationDeleteClick(this, information)
            }

        }

        /**
         * Same horizontal scroll reset as the task row.
         */
        fun close() {
            if (itemView.scrollX != 0) itemView.scrollTo(0, 0)
        }

    }

    /**
     * Header rows take no listener, so they show only their text.
     */
    class ViewHolderGroupHeader(view: View) : RecyclerView.ViewHolder(view) {

        private val tvTaskListHeader: TextView = view.findViewById(R.id.tvTaskListHeader)

        fun bind(headerText: String) {
            tvTaskListHeader.text = headerText
        }

    }

    /**
     * Each callback gets the holder that was clicked along with its item, so the receiver can act
     * on that row.
     */
    interface Listener {
        fun onTaskClick(holder: RecyclerView.ViewHolder, task: Task)
        fun onTaskFinishClick(holder: RecyclerView.ViewHolder, task: Task)
        fun onTaskDeleteClick(holder: RecyclerView.ViewHolder, task: Task)
        fun onTaskWorkLogClick(holder: RecyclerView.ViewHolder, task: Task)
        fun onInformationClick(holder: RecyclerView.ViewHolder, information: Information)
        fun onInformationDeleteClick(holder: RecyclerView.ViewHolder, information: Information)
    }

    /**
     * These values have to match what getItemViewType returns; 0 is also the fallback row kind in
     * onCreateViewHolder.
     */
    companion object {
        const val viewTypeTask = 0
        const val viewTypeSeparatorTask = 1
        const val viewTypeInformation = 2
        const val viewTypeGroupHeader = 3
    }

}
