/*
 * Shows the subtasks of the task selected in the shared view model and lets the user reorder, add,
 * rename and finish them. onViewCreated builds the adapter, attaches the lazy touch helper and
 * loads the selected task into the adapter. A drag reorders the adapter's list at once, and only
 * on release is the new order sent with SubTaskRequest; a failed answer reloads the list. Saving
 * from the edit dialog or toggling a finished flag changes the local SubTask, and
 * updateTaskProgress then saves the task's progress with TaskRequest and pushes it to the view
 * model.
 */
package hu.quavinia.app

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.SubTask
import hu.quavinia.api.SubTaskRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import hu.quavinia.app.databinding.FragmentSubTaskListBinding

import org.json.JSONObject

/**
 * The layout comes from the constructor, but binding, adapter and refresh layout are lateinit and
 * are set only in onViewCreated, so setTask, updateTaskProgress and the touch callbacks throw if
 * they run before the view exists.
 */
class SubTaskListFragment : Fragment(R.layout.fragment_sub_task_list) {

    private lateinit var binding: FragmentSubTaskListBinding
    lateinit var subTaskListAdapter: SubTaskListAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Shared with the activity: selectedInformation is read for the task to show, and updateTask
     * receives the task after its progress is saved.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Built once, on first use in onViewCreated. The callback reads subTaskListAdapter only when
     * an event arrives, so it always uses the adapter of the current view.
     */
    private val itemTouchHelper by lazy {
        ItemTouchHelper(object : ItemTouchHelper.Callback() {

            // Set when a drag starts and kept until the row is released, so the release knows
            // which row moved.
            private var dragViewHolder: SubTaskListAdapter.ViewHolder? = null
            // Only the last onMove target is kept, which is the row next to the dragged row at its
            // final place; it stays null when the row is dropped without moving.
            private var targetViewHolder: SubTaskListAdapter.ViewHolder? = null

            // Nothing is removed here, since the threshold and escape velocity below never let a
            // swipe finish.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
                val swipeFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            // Swipes never complete; the row only scrolls to reveal its actions
            override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
                return Int.MAX_VALUE.toFloat()
            }

            // A fraction of Int.MAX_VALUE of the row width can never be crossed, so a released
            // swipe always settles back.
            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                return Int.MAX_VALUE.toFloat()
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Both positions are read before the move. onMove runs once per step, so dragging
                // from row 0 to row 2 gives the calls 0→1 and then 1→2.
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                targetViewHolder = target as? SubTaskListAdapter.ViewHolder
                // The data moves first and notifyItemMoved follows, so the positions RecyclerView
                // reports match the list the adapter holds.
                subTaskListAdapter.moveSubTask(fromPosition, toPosition)
                subTaskListAdapter.notifyItemMoved(fromPosition, toPosition)

                return true
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // A dragged row is enlarged and faded slightly; clearView sets these values back.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    dragViewHolder = viewHolder as? SubTaskListAdapter.ViewHolder
                    viewHolder?.itemView?.apply {
                        scaleX = 1.05f
                        scaleY = 1.05f
                        alpha = 0.85f
                    }
                }

                // Idle also follows a swipe or a drag without a move, and then one of the holders
                // is null and no request is sent. After notifyItemMoved the dragged row sits at
                // the last target's old place and the target one row behind it. Dragging 0 to 2
                // leaves the dragged row at 2 and the target at 1, so isTargetToTop is false;
                // dragging upwards makes it true.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (dragViewHolder != null && targetViewHolder != null) {
                        val fromPosition = dragViewHolder!!.adapterPosition
                        val toPosition = targetViewHolder!!.adapterPosition
                        val subTaskToMove = subTaskListAdapter.getItem(fromPosition)
                        val targetSubTask = subTaskListAdapter.getItem(toPosition)
                        val isTargetToTop = fromPosition < toPosition

                        onSubTaskDrop(subTaskToMove, targetSubTask, isTargetToTop)
                    }
                    // Cleared so the next drag or swipe never sees holders from an earlier
                    // gesture.
                    dragViewHolder = null
                    targetViewHolder = null
                }
            }

            private fun onSubTaskDrop(
                subTask: SubTask,
                target: SubTask,
                isTargetToTop: Boolean
            ) {
                // The drop is reported while the row is still released on screen, so
                // requireContext is used here, unlike in the later answer handlers.
                val subTaskRequest =
                    SubTaskRequest(requireContext(), Configuration.getInstance())

                subTaskRequest.changeOrderOfSubTask(
                    subTask,
                    target,
                    isTargetToTop,
                    object : QuaviNiaRequest.Listener {
                        override fun onResponse(result: QuaviNiaRequest.Result, jsonObject: JSONObject?) {
                            // The local order has already changed. Reloading from the server
                            // replaces it when the server rejected the move. The answer may come
                            // after the screen was left, so the adapter's context is used.
                            if (result != QuaviNiaRequest.Result.ok) {
                                Toast.makeText(subTaskListAdapter.context, "An error occurred. Subtask list has been reloaded from the server.", Toast.LENGTH_LONG).show()
                                subTaskListAdapter.reload(null)
                            }
                        }
                    }
                )
            }

            // Runs when the drag or swipe interaction ends, so the drag look is undone even when
            // no move was made.
            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)

                viewHolder.itemView.apply {
                    scaleX = 1.0f
                    scaleY = 1.0f
                    alpha = 1.0f
                }
            }

            private val swipeReveal = SwipeReveal()
            // The horizontal reveal limit is given in dp and turned into pixels once per callback
            // object.
            private val limitScrollX = Configuration.dpToPx(104)

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Only drags use the default drawing that moves the row with the finger. Swipes
                // skip super, so the row is not translated by ItemTouchHelper and SwipeReveal
                // draws it instead.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    swipeReveal.onSwipeDraw(viewHolder.itemView, dX, isCurrentlyActive, limitScrollX)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSubTaskListBinding.bind(view)

        // The adapter gets this fragment as well as the context, and its lateinit field must be
        // set before itemTouchHelper is first used on the next lines.
        subTaskListAdapter = SubTaskListAdapter(requireContext(), this)
        binding.rvSubTask.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(requireContext(), (layoutManager as LinearLayoutManager).orientation))
            adapter = subTaskListAdapter
            itemTouchHelper.attachToRecyclerView(this)
        }

        // The adapter gets a task only when the current selection is a Task; any other selection
        // leaves it without one.
        if (viewModel.selectedInformation.value is Task) {
            subTaskListAdapter.setTask(viewModel.selectedInformation.value as Task)
        }

        swipeRefreshLayout = binding.swrSubTask
        swipeRefreshLayout.apply {
            setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.quavinia_orange_light),
                ContextCompat.getColor(requireContext(), R.color.quavinia_orange),
                ContextCompat.getColor(requireContext(), R.color.quavinia_orange_dark)
            )

            setOnRefreshListener {
                // The refresh layout is handed to reload here, while a failed drop calls reload
                // with null.
                subTaskListAdapter.reload(swipeRefreshLayout)
            }
        }

        binding.fabAddSubTask.setOnClickListener {
            val task = viewModel.selectedInformation.value as Task
            // A subtask is offered only for a task that is not new; the empty SubTask is linked
            // through taskID and saved from the dialog.
            if (!task.isNew) {
                val newSubTask = SubTask()
                newSubTask.taskID = task.id
                showEditDialog(newSubTask)
            }
        }
    }

    fun setTask(task: Task) {
        subTaskListAdapter.setTask(task)
    }

    /**
     * Used both to create a new subtask and to rename an existing one; the inflated view has no
     * parent because the dialog holds it.
     */
    @SuppressLint("InflateParams")
    fun showEditDialog(subTask: SubTask) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(requireContext())
        val textInputView = inflater.inflate(R.layout.alert_textedit, null)
        val edText = textInputView.findViewById<EditText>(R.id.edAlertInput)
        edText.setText(subTask.name)
        val dialog = builder
            .setView(textInputView)
            .setTitle(R.string.name_of_subTask)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                subTask.name = edText.text.toString()

                val subTaskRequest =
                    SubTaskRequest(requireContext(), Configuration.getInstance())

                subTaskRequest.saveSubTask(subTask, false, object : QuaviNiaRequest.Listener {
                    override fun onResponse(result: QuaviNiaRequest.Result, jsonObject: JSONObject?) {
                        when (result) {
                            QuaviNiaRequest.Result.ok -> {
                                // Read before loadFromJson fills the object from the reply. Only
                                // an added subtask changes the number of subtasks, so only that
                                // case refreshes the task's progress.
                                val addNew = subTask.isNew
                                // With a null reply nothing in the adapter changes, though the
                                // name has already been set on the local object.
                                jsonObject?.getJSONObject("subTask")?.also {
                                    subTask.loadFromJson(it)
                                    if (addNew) {
                                        subTaskListAdapter.addSubTask(subTask)
                                        updateTaskProgress()
                                    } else
                                        subTaskListAdapter.updateSubTask(subTask)
                                }
                            }
                            // The request's own context shows the message, as the answer may come
                            // after the screen was left.
                            QuaviNiaRequest.Result.networkError
                                -> subTaskRequest.showErrorMessageForResult(result)
                            else -> subTaskRequest.showMessage(
                                "Unknown error",
                                "Unknown error occurred. ($result)")
                        }
                    }
                })
            }.setCancelable(false).create()

        // getButton returns the button only after show, so this order is needed.
        dialog.show()

        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        val editText = textInputView.findViewById<EditText>(R.id.edAlertInput)
        // Enter on key up acts like a tap on OK; returning true consumes the event so the text
        // field gets no new line.
        editText?.setOnKeyListener { _, keyCode, keyEvent ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.action == KeyEvent.ACTION_UP)) {
                positiveButton.callOnClick()
                true
            } else {
                false
            }
        }

        // Focus and the soft keyboard are requested 200 ms later, after the dialog has been shown.
        Handler(Looper.getMainLooper()).postDelayed({
            edText.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    fun onTaskFinishClick(subTask: SubTask) {
        // The toggle is applied locally before the request is sent, and turned back when the save
        // fails. The row and the progress are refreshed whatever the result.
        subTask.finished = !subTask.finished
        val subTaskRequest =
            SubTaskRequest(requireContext(), Configuration.getInstance())
        subTaskRequest.saveSubTask(subTask, true, object : QuaviNiaRequest.Listener {

            override fun onResponse(result: QuaviNiaRequest.Result, jsonObject: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok)
                    // Here the whole reply is loaded into the subtask, while the dialog reads its
                    // nested "subTask" object.
                    jsonObject?.also { subTask.loadFromJson(it) }
                else
                    subTask.finished = !subTask.finished
                subTaskListAdapter.updateSubTask(subTask)
                updateTaskProgress()
            }
        })
    }

    /**
     * Without a task in the adapter nothing is computed or saved.
     */
    fun updateTaskProgress() {
        val updatedTask = subTaskListAdapter.getTask()
        if (updatedTask == null)
            return
        // Progress comes from the adapter's current subtasks. Only the modify date is taken from
        // the server reply. The rest of the local task is kept and pushed to the view model. This
        // also runs for answers that come after the screen was left, so the adapter's context is
        // used.
        updatedTask.progress = subTaskListAdapter.getPercentage()
        val requestClient =
            TaskRequest(subTaskListAdapter.context, Configuration.getInstance())
        requestClient.saveTask(updatedTask, object : QuaviNiaRequest.Listener {
            override fun onResponse(
                result: QuaviNiaRequest.Result,
                jsonObject: JSONObject?
            ) {
                // Only an ok answer with a "task" object updates the view model; any other result
                // is ignored, and the progress already set on the local task stays.
                if (result == QuaviNiaRequest.Result.ok) {
                    val responseTask = Task()
                    jsonObject?.getJSONObject("task")?.also {
                        responseTask.loadFromJson(it)
                        updatedTask.modifyDate = responseTask.modifyDate
                        viewModel.updateTask(updatedTask)
                    }
                }
            }
        })
    }
}
