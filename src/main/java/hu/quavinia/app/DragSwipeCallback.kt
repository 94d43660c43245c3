/*
 * Lets the user reorder tasks by dragging and reveal row buttons by swiping, acting as an
 * ItemTouchHelper callback over the fragment's task list adapter. While a drag runs, onMove
 * reorders the adapter rows at once and remembers the last target. When the gesture goes idle,
 * onSelectedChanged works out the drop from the dragged and target holders and sends one reorder
 * request, and TaskDropListener handles its failure. Swipe thresholds are set out of reach, and
 * onChildDraw hands swipe frames to a SwipeReveal, which scrolls the row content instead of moving
 * the row.
 */
package hu.quavinia.app

import android.graphics.Canvas
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest

class DragSwipeCallback(private val fragment: MainFragment) : ItemTouchHelper.Callback() {
    /**
     * Drag handler
     **/

    private val limitScrollX = Configuration.dpToPx(104).toFloat()

    /**
     * Keeps swipe scroll state across frames; there is one per callback.
     */
    private val swipeReveal = SwipeReveal()
    /**
     * Set when a drag starts and cleared when the gesture goes idle; together with
     * targetViewHolder it decides whether a drop request is sent.
     */
    private var dragViewHolder: RecyclerView.ViewHolder? = null
    /**
     * The dragged row's grouped position at drag start, compared with the drop row's group to
     * detect a folder change; it is overwritten at the next drag start.
     */
    private var originalPosition : TaskListAdapter.Position? = null
    /**
     * Only onMove sets this, so a drag released without crossing any row leaves it null and sends
     * no request.
     */
    private var targetViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Drag is off in the appointment, commonDelegate and commonOwn folders; every other folder
     * allows it.
     */
    fun isDragAllowedByFolder(): Boolean {
        return !(fragment.taskListAdapter.folder == Task.Folder.appointment
                || fragment.taskListAdapter.folder == Task.Folder.commonDelegate
                || fragment.taskListAdapter.folder == Task.Folder.commonOwn)
    }

    /**
     * Alert rows exist only in the today folder, where they form group 1 of the grouped list;
     * every other folder returns false.
     */
    private fun isAlertTask(viewHolder: RecyclerView.ViewHolder): Boolean {
        return if (fragment.taskListAdapter.folder != Task.Folder.today) {
            false
        } else {
            val position = fragment.taskListAdapter.getPositionForLinearPosition(viewHolder.adapterPosition)
            position?.groupPosition == 1
        }
    }

    /**
     * Drag in all four directions is allowed only for task rows that pass the folder, alert and
     * ownership checks; every row except a group header may swipe.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        var dragFlags =
            if (isDragAllowedByFolder() && (viewHolder is CommonListAdapter.ViewHolderTask || viewHolder is CommonListAdapter.ViewHolderSeparatorTask) && !isAlertTask(viewHolder)) {
                // alertTasks nem drag-ezhetőek, de a listájuk sem drop-olható a rajtuk
                val task = fragment.taskListAdapter.getItem(viewHolder.adapterPosition) as Task
                // && binds before ||, so a task is locked when the user neither owns it nor has it
                // delegated, or when it is finished while finished tasks are shown at the end.
                // E.g. an owned, finished task with that setting on gets 0.
                if (!task.isOwner && !task.isDelegatedToUser || Configuration.instance.showFinishedTasksAtEnd && task.finished) {
                    0
                } else {
                    // A taskok ha nem finished akkor draggelhetőek
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                            ItemTouchHelper.START or ItemTouchHelper.END
                }
            } else {
                0
            }
        val swipeFlags =
            if (viewHolder is CommonListAdapter.ViewHolderGroupHeader) 0 else ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT

        return makeMovementFlags(dragFlags, swipeFlags)

    }

    /**
     * Reorders rows locally on each step of a drag; the server is told only once, at drop.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition

        val fromPosition = fragment.taskListAdapter.getPositionForLinearPosition(from)
        val toPosition = fragment.taskListAdapter.getPositionForLinearPosition(to)
        Log.i(fragment.TAG, "Move $from - $to.\n$fromPosition - $toPosition")

        targetViewHolder = target
        // The adapter is notified with the position moveTask returns rather than with to.
        fragment.taskListAdapter.notifyItemMoved(from, fragment.taskListAdapter.moveTask(from, to))
        return true
    }

    /**
     * Applies to the target row the same header, alert, ownership and finished checks that
     * getMovementFlags applies to the dragged row.
     */
    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (target is CommonListAdapter.ViewHolderGroupHeader) {
            return false
        }
        if (isAlertTask(target)) {
            return false
        }
        val task = fragment.taskListAdapter.getItem(target.adapterPosition) as Task
        return (task.isOwner || task.isDelegatedToUser) && (!Configuration.instance.showFinishedTasksAtEnd || !task.finished)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        // At drag start, remembers the holder and its grouped position and lifts the row visually;
        // clearView undoes the scale and alpha.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragViewHolder = viewHolder
            viewHolder?.let {
                originalPosition = fragment.taskListAdapter.getPositionForLinearPosition(it.adapterPosition)
            }

            viewHolder?.itemView?.scaleX = 1.05f
            viewHolder?.itemView?.scaleY = 1.05f
            viewHolder?.itemView?.alpha = 0.85f
            Log.i(fragment.TAG, "Drag started. $originalPosition")
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (dragViewHolder != null && targetViewHolder != null) {
                // These are read after onMove has already moved the rows, so they are the rows'
                // current adapter positions.
                val from = dragViewHolder!!.adapterPosition
                val to = targetViewHolder!!.adapterPosition
                val newPosition = fragment.taskListAdapter.getPositionForLinearPosition(to)
                val draggedTask = fragment.taskListAdapter.getItem(from) as Task
                val targetTask = fragment.taskListAdapter.getItem(to) as Task
                // E.g. dragged row at 3 and target at 5 give true, so the task is reported as
                // dropped above the target.
                val isAboveAnother = from < to
                val hasFolderChanged = !(originalPosition != null && originalPosition!!.groupPosition == newPosition.groupPosition)
                // hasFolderChanged is true when no start position was recorded or its group
                // differs from the drop group.
                onTaskDrop(draggedTask, targetTask, isAboveAnother, hasFolderChanged, fragment.taskListAdapter.getFolderOfGroup(newPosition.groupPosition))
            }
            // Cleared on every idle so that a later gesture cannot reuse these holders.
            dragViewHolder = null
            targetViewHolder = null
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
        viewHolder.itemView.alpha = 1f
    }

    /**
     * The rows are already reordered on screen, and only a failed reply triggers a reload through
     * TaskDropListener. A null group folder falls back to the target's visible folder.
     */
    private fun onTaskDrop(task: Task, target: Task, isAbove: Boolean, isFolderChange: Boolean, folder: Task.Folder?) {
        Log.i(fragment.TAG, "${task.name} dropped ${if (isAbove) "above" else "below"} ${target.name} $isFolderChange $folder")
        TaskRequest(fragment.requireContext(), Configuration.instance).changeOrderOfTask(task, target, isAbove, isFolderChange, folder
                ?: target.visibleFolder, TaskDropListener(fragment))
    }

    /**
     * With the thresholds below out of reach, releasing a swipe does not dismiss the row, so
     * nothing happens here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    /**
     * Only drags get the default translation; swipes skip super, so the row stays put and only its
     * content scrolls.
     */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
        // Swiping scrolls the item view instead of translating it
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            swipeReveal.onSwipeDraw(viewHolder.itemView, dX, isCurrentlyActive, limitScrollX)
        }
    }
    /**
     * This fraction of the row width cannot be reached, so a slow release never counts as a swipe.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return Int.MAX_VALUE.toFloat()
    }

    /**
     * Likewise, no fling is fast enough to complete a swipe.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return Int.MAX_VALUE.toFloat()
    }
}

/**
 * Swiping scrolls a row's own content sideways, up to limitScrollX pixels, to reveal its buttons; one instance keeps
 * the state of one list's swipes.
 */
class SwipeReveal {
    /**
     * Scroll at the start of the current swipe, so a row that is already open continues from
     * there. E.g. open at 80, a swipe of 30 to the right gives 50.
     */
    private var currentScrollX = 0
    /**
     * Scroll and dX at the first frame after release, used to close the row in step with the
     * return animation.
     */
    private var currentScrollXWhenInactive = 0
    private var initXWhenInactive = 0f
    /**
     * Set when dX is 0 and consumed by the first inactive frame.
     */
    private var firstInactive = false

    fun onSwipeDraw(itemView: View, dX: Float, isCurrentlyActive: Boolean, limitScrollX: Float) {
        if (dX == 0f) {
            currentScrollX = itemView.scrollX
            firstInactive = true
        }
        if (isCurrentlyActive) {
            // E.g. scrollX 50 and dX -30 give 80, then clamped to 0..limitScrollX.
            val scrollOffset = currentScrollX - dX.toInt()
            val scrollOffsetClamped = scrollOffset.coerceIn(0, limitScrollX.toInt())
            itemView.scrollTo(scrollOffsetClamped, 0)
        } else {
            if (firstInactive) {
                firstInactive = false
                currentScrollXWhenInactive = itemView.scrollX
                initXWhenInactive = dX
            }
            // A row scrolled fully to the limit stays open. Otherwise scroll shrinks in proportion
            // to dX: e.g. 60 at release with dX -40, then dX -20 gives 30.
            if (itemView.scrollX < limitScrollX) {
                itemView.scrollTo((currentScrollXWhenInactive * dX / initXWhenInactive).toInt(), 0)
            }
        }
    }
}
