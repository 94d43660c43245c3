/*
 * Edits one task. The task's fields are copied into private working fields, shown in the bound
 * views, and changed through pickers and dialogs, each of which sets fDataChanged. saveData writes
 * them back into the same Task object and sends it with TaskRequest. onCreate starts two
 * collectors on the view model's scope, for project events and information events, and onDestroy
 * cancels them. The back button and showDataChangeAlert ask before unsaved changes are dropped.
 * The options menu adds duplicate, change-owner and refuse-assignment actions, each working from
 * currentTask through its own request listener.
 */
package hu.quavinia.app

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import hu.quavinia.api.QuaviNiaRequest.Listener
import hu.quavinia.api.QuaviNiaRequest.Result
import hu.quavinia.api.Partner
import hu.quavinia.api.PartnerRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectMember
import hu.quavinia.api.ProjectRequest
import hu.quavinia.api.Task
import hu.quavinia.api.Task.Folder
import hu.quavinia.api.Task.RepeatType
import hu.quavinia.api.Task.Type
import hu.quavinia.api.TaskRequest
import hu.quavinia.app.databinding.FragmentTaskDataBinding
import hu.quavinia.util.ProjectPickerDialogFragment

import java.text.DateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * A simple [Fragment] subclass for task data.
 */
class TaskDataFragment : Fragment(R.layout.fragment_task_data), TextWatcher, OnItemSelectedListener {
    private val TAG = javaClass.simpleName
    /**
     * Assigned in onViewCreated, so any use before that, or from a callback that runs while no
     * view is bound, throws.
     */
    lateinit var binding: FragmentTaskDataBinding
    /**
     * Scoped to the activity, so selectedInformation, projectEvent and informationEvent are shared
     * with the other screens of that activity.
     */
    internal val viewModel: MainViewModel by activityViewModels()
    /**
     * The Task being edited. saveData writes into this same object, so other holders of the
     * reference see the saved values.
     */
    internal var currentTask: Task? = null
    /**
     * From here to folderIndex are working copies of the task's fields. They are changed freely by
     * the UI and only reach currentTask in saveData.
     */
    private var description: String? = null
    private var dueDate: Date? = null
    private var endDate: Date? = null
    private var allDay = false
    private var inGoogleCalendar = false
    private var alertTime: Date? = null
    private var repeat = RepeatType.noRepeat
    private var partner: Partner? = null
    /**
     * Null means not loaded yet, or the last load failed. A non-null list, even an empty one,
     * means a load was started and the next tap opens the dialog.
     */
    private var partners: ArrayList<Partner>? = null
    /**
     * Cleared and refilled on each changeOwner response, so it holds only the latest member list.
     */
    private var members: ArrayList<ProjectMember> = ArrayList()
    /**
     * Kept in step with projectId. projectId is what saveData sends, and project supplies the
     * shown name and the picker's starting value.
     */
    internal var project: Project? = null
    internal var projectId: Int? = null
    /**
     * Both jobs run on viewModelScope, which outlives this fragment, so they must be cancelled in
     * onDestroy.
     */
    private var taskUpdateJob: Job? = null
    private var projectSelectJob: Job? = null
    private var finished = false
    /**
     * One-based folder id. The folder list position p is stored as p + 1, and updateFolderField
     * reads item folderIndex - 1.
     */
    private var folderIndex = 0
        set(value) {
            field = value
            // Any value below the inbox id or above the someTime id is replaced by the someTime
            // id, which keeps folderIndex - 1 a valid list position.
            if (field < Folder.inbox.folderId || field > Folder.someTime.folderId) {
                field = Folder.someTime.folderId
            }
        }
    /**
     * Always a multiple of 10, equal to the progress spinner position times ten.
     */
    internal var progress = 0
    /**
     * Set by every edit and cleared by setTask and saveData. It decides whether leaving the screen
     * asks about unsaved data.
     */
    internal var fDataChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle and replaces the default back handling
        // while the fragment is active.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (fDataChanged) {
                showDataChangeAlert(null)
            } else {
                navigateUp()
            }
        }

        // Started in onCreate rather than onViewCreated, so events are still collected while the
        // fragment exists without a view.
        projectSelectJob = viewModel.viewModelScope.launch {
            ProjectSelectFlow(viewModel.projectEvent).collect(ProjectEventCollector(this@TaskDataFragment))
        }

        taskUpdateJob = viewModel.viewModelScope.launch {
            InformationUpdateFlow(viewModel.informationEvent).collect(TaskProgressCollector(this@TaskDataFragment))
        }
    }

    override fun onDestroy() {
        // Without these cancels, the view-model scope would keep feeding events into a destroyed
        // fragment.
        projectSelectJob?.cancel()
        taskUpdateJob?.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTaskDataBinding.bind(view)

        // Must come before any updateFields call, because updateFolderField reads its label from
        // the adapter set here.
        setFolderField()

        if (currentTask == null) (viewModel.selectedInformation.value as? Task)?.let {
            // A project picked while this fragment was made again without its view (the screen
            // turned on the picker) stays over the task's own.
            val picked = project.takeIf { fDataChanged }
            // setTask resets the project and clears fDataChanged, so the picked project is saved
            // first and put back afterwards.
            setTask(it)
            picked?.let { p -> project = p; projectId = p.id; fDataChanged = true; updateProjectField() }
        } else {
            // The fragment already holds a task, for example when only its view was recreated. The
            // fields are redrawn from the working copies, so unsaved edits survive.
            updateFields()
        }

        // Attached after the name field has been filled, so filling it does not count as an edit.
        binding.edTaskName.editText?.addTextChangedListener(this)

        binding.cbFinished.setOnClickListener {
            finished = binding.cbFinished.isChecked
            fDataChanged = true
        }

        binding.edPartner.editText?.setOnClickListener {
            // Partners are loaded once, or again after a failed load. loadPartners() sets the list
            // before the request completes, so later taps go straight to the dialog.
            if (partners == null) {
                loadPartners()
            } else {
                showPartnerDialog()
            }
        }

        binding.edProject.editText?.setOnClickListener {
            // A task that already has a project first fetches that project through
            // ProjectLoadListener. Otherwise the picker opens directly.
            if (projectId != null && projectId!! > 0) {
                // The result comes back through ProjectLoadListener, not here.
                ProjectRequest(requireContext(), Configuration.instance)
                    .getProject(projectId!!, false, ProjectLoadListener(this))
            } else {
                showProjectDialog()
            }
        }

        binding.edPartner.setEndIconOnClickListener {
            fDataChanged = true
            // The end icon clears the partner. updatePartnerField then hides the icon, because
            // there is nothing left to clear.
            partner = null
            updatePartnerField()
        }

        binding.edRepeat.editText?.setOnClickListener { showRepeatDialog() }

        binding.edRepeat.setEndIconOnClickListener {
            fDataChanged = true
            repeat = RepeatType.noRepeat
            updateRepeatField()
        }

        binding.edAlertDateTime.setEndIconOnClickListener {
            fDataChanged = true
            alertTime = null
            updateDateFields()
        }

        binding.edProject.setEndIconOnClickListener {
            fDataChanged = true
            // Both are cleared, so saveData sends no project and the field shows empty.
            projectId = null
            project = null
            updateProjectField()
        }

        binding.ibTaskDescriptionEdit.setOnClickListener { showDescriptionEdit() }

        setDueDateListeners()
        setEndDateListeners()
        setAlertDateTimeListener()

        // Android also calls this listener when updateDateFields sets isChecked from code to a
        // different state.
        binding.swGoogleCalendar.setOnCheckedChangeListener {
            _, isChecked -> inGoogleCalendar = isChecked
            fDataChanged = true
        }

        // The spinner also reports selections made by setSelection in updateFields. onItemSelected
        // ignores those, because the position already matches progress.
        binding.spProgress.onItemSelectedListener = this

        setOptionsMenu()
        Log.d(TAG, "onViewCreated finished.")
    }

    private fun setOptionsMenu() {
        // Bound to viewLifecycleOwner and active only while RESUMED, so the menu is removed with
        // the view.
        requireActivity().addMenuProvider(object: MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.task_edit, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)
                (viewModel.selectedInformation.value as? Task)?.let {
                    if (it.isNew()) {
                        menu.findItem(R.id.task_menu)?.let {
                            disableItem(it)
                        }
                    }
                    // Change owner needs a project-admin task that was not delegated to the user.
                    if (!it.isProjectAdmin || it.isDelegatedToUser) {
                        menu.findItem(R.id.task_changeOwner)?.let {
                            disableItem(it)
                        }
                    }
                    // Refusing is only possible for a task delegated to the user.
                    if (!it.isDelegatedToUser) {
                        menu.findItem(R.id.task_refuseAssignment)?.let {
                            disableItem(it)
                        }
                    }
                }
            }

            private fun disableItem(item: MenuItem) {
                // Icon alpha runs from 0 to 255, so 123 shows the icon at about half opacity.
                // Disabling the item is what stops the action.
                item.icon?.alpha = 123
                item.isEnabled = false
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // Saves and asks for navigation up, with no callback.
                    R.id.task_save -> saveData(true, null)
                    R.id.task_duplicate -> duplicateTask()
                    R.id.task_changeOwner -> changeOwner()
                    R.id.task_refuseAssignment -> refuseAssignment()
                    else -> return false
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    internal fun navigateUp() {
        // In tablet landscape nothing is popped. On other screens the navigation back stack is
        // popped.
        if (!viewModel.isTabletLandscape()) {
            findNavController().navigateUp()
        }
    }

    private fun setFolderField() {
        // The list order of folderValues fixes the folder ids, because position p becomes folder
        // id p + 1.
        val adapter = ArrayAdapter(requireContext(), R.layout.list_item, resources.getStringArray(R.array.folderValues))
        (binding.edFolder.editText as? AutoCompleteTextView)?.setAdapter(adapter)
        (binding.edFolder.editText as? AutoCompleteTextView)?.setOnItemClickListener { _, _, position, _ ->
            fDataChanged = true
            folderIndex = position + 1
            updateFolderField()
        }
    }

    private fun setDueDateListeners() {
        binding.edDueDate.editText?.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on the current due date, or on today when there is none.
            calendar.time = dueDate ?: Date()

            DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                dueDateSelected(year, month, dayOfMonth)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }

        binding.edDueTime.editText?.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = dueDate ?: Date()

            TimePickerDialog(requireContext(), { _, hourOfDay, minute ->
                dueTimeSelected(hourOfDay, minute)

            }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true).show()
        }

        binding.edDueDate.setEndIconOnClickListener {
            // Clearing the due date clears the end date and the calendar flag as well, which keeps
            // the rule that the two dates are null together.
            clearDates()
        }
        binding.edDueTime.setEndIconOnClickListener {
            // Clearing a time does not touch the stored dates. It only sets allDay, and
            // updateDateFields then hides the times.
            resetAllDay()
        }
    }

    private fun setEndDateListeners() {
        binding.edEndDate.editText?.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = endDate ?: Date()

            DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                endDateSelected(year, month, dayOfMonth)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }

        binding.edEndTime.editText?.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = endDate ?: Date()

            TimePickerDialog(requireContext(), { _, hourOfDay, minute ->
                endTimeSelected(hourOfDay, minute)
            }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true).show()
        }

        binding.edEndDate.setEndIconOnClickListener {
            // Clearing the end date clears both dates, like the due date's icon does.
            clearDates()
        }
        binding.edEndTime.setEndIconOnClickListener {
            // Clearing the end time also makes the task all-day, just as clearing the due time
            // does.
            resetAllDay()
        }
    }

    private fun setAlertDateTimeListener() {
        binding.edAlertDateTime.editText?.setOnClickListener {
            val calendar = Calendar.getInstance()
            // A new alert starts from the current time. An existing one starts from its stored
            // value.
            if (alertTime != null) calendar.time = alertTime!!

            // A date picker followed by a time picker, sharing one Calendar. alertTime changes
            // only after both have been confirmed, so cancelling the time picker keeps the old
            // alert.
            val datePickerDialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    val timePickerDialog = TimePickerDialog(requireContext(), { _, hourOfDay, minute ->
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            calendar.set(Calendar.MINUTE, minute)
                            alertTime = calendar.time
                            fDataChanged = true
                            updateDateFields()

                    }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
                    timePickerDialog.show()

            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            datePickerDialog.show()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position to percent. For example, position 3 gives 30.
        val p = position * 10
        if (p != progress) {
            progress = p
            fDataChanged = true
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Without a selection, progress falls back to 0, and this counts as a change only if the
        // value really changes.
        if (progress != 0) {
            progress = 0
            fDataChanged = true
        }
    }

    fun setTask(task: Task) {
        // Copies every field the screen edits into the working copies, draws them, and then clears
        // the change flag.
        currentTask = task
        currentTask?.let {
            description = it.description
            dueDate = it.dueDate
            endDate = it.endDate
            repeat = it.repeat
            allDay = it.allDay
            inGoogleCalendar = it.inGoogleCalendar
            progress = it.progress
            finished = it.finished
            alertTime = it.alertTime
            // Passes through the folderIndex setter, so an out-of-range folder id becomes the
            // someTime id.
            folderIndex = it.folderID.folderId
            if (it.projectID != null) {
                projectId = it.projectID
                // The project is a stub with only id, name and company flag. The full project is
                // fetched when the field is tapped.
                project = Project()
                project?.apply {
                    id = projectId!!
                    name = it.projectName ?: ""
                    isCompany = it.projectIsCompany
                }
            } else {
                projectId = null
                project = null
            }
            if (it.partnerID != null) {
                // The partner is likewise a stub with only id and full name.
                partner = Partner()
                partner?.id = it.partnerID!!
                partner?.fullName = it.partnerName
            } else {
                partner = null
            }
        }
        updateFields()
        // Cleared after updateFields, so any text-watcher call caused by redrawing the name does
        // not leave the screen marked as changed.
        fDataChanged = false
    }

    private fun showMessage(title: String, message: String) {
        val alert = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null).create()
        alert.show()
    }

    /**
     * Returns null when there is no current task, no internal link, or an empty name. Otherwise it
     * returns a new inbox task carrying the name, dates, alert, repeat and project. The
     * description is prefixed with a line built from the link. Partner, progress, finished and the
     * calendar flag are not copied.
     */
    private fun getCloneOfTask(): Task? {
        currentTask?.let {
            it.quaviNiaInternalLink?.let {
                if (currentTask!!.name.isNotEmpty()) {
                    val prefix = getString(R.string.duplication_of_task_prefix, it)
                    return Task().apply {
                        this.name = currentTask!!.name
                        this.description = prefix + "\n\n" + (currentTask!!.description ?: "")
                        this.folderID = Folder.inbox
                        this.projectID = currentTask!!.projectID
                        this.dueDate = currentTask!!.dueDate
                        this.endDate = currentTask!!.endDate
                        this.allDay = currentTask!!.allDay
                        this.alertTime = currentTask!!.alertTime
                        this.repeat = currentTask!!.repeat
                        this.repeatInterval = currentTask!!.repeatInterval
                    }
                }
            }
        }
        return null
    }

    private fun duplicateTask() {
        // The answer may come after the screen was left, so the context is taken now.
        val context = requireContext()
        getCloneOfTask()?.let {
            TaskRequest(context, Configuration.instance).saveTask(it, object : Listener {
                override fun onResponse(result: Result, response: JSONObject?) {
                    // Only an ok result with a task object goes on. Any other result shows
                    // nothing.
                    if (result == Result.ok) {
                        val task = Task()
                        response?.getJSONObject("task")?.let {
                            task.loadFromJson(it)
                            // Subtasks are read from the original task and handed to
                            // DuplicateTaskResponseListener together with the saved copy.
                            TaskRequest(context, Configuration.instance).getSubTasks(currentTask!!,
                                DuplicateTaskResponseListener(this@TaskDataFragment, task))

                            // The copy is built from the server's answer, not from the local
                            // clone, so it carries whatever the server set.
                            viewModel.insertTask(task)
                            Toast.makeText(
                                context,
                                context.getString(R.string.task_has_been_cloned_into_your_inbox_folder),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            })
        }
    }

    private fun changeOwner() {
        // Only a task with a project id above zero can change owner, because candidates are that
        // project's members.
        val task = currentTask ?: return
        (task.projectID ?: 0).let { projectId ->
            if (projectId > 0) {
                ProjectRequest(requireContext(), Configuration.instance)
                    .getMembers(projectId, object: Listener {
                        override fun onResponse(result: Result, response: JSONObject?) {
                            members.clear()
                            if (result == Result.ok) {
                                response?.let {
                                    try {
                                        it.getJSONArray("members")?.let {
                                            for (i in 0 until it.length()) {
                                                val member = ProjectMember()
                                                member.loadFromJson(it.getJSONObject(i))
                                                // The member whose id matches the task's userID is
                                                // left out, so the task's own user is not offered.
                                                if (member.id != task.userID) {
                                                    members.add(member)
                                                }
                                            }
                                        }
                                        // Sorted by name on each response. If JSON parsing fails
                                        // partway, the exception is swallowed and the dialog shows
                                        // the members read so far.
                                        members.sortWith { o1, o2 -> o1.name.compareTo(o2.name) }
                                    } catch (ex: JSONException) { }
                                }
                                // No dialog once the screen was left.
                                if (isAdded) showMemberDialog()
                            }
                        }
                    })
            }
        }
    }

    private fun refuseAssignment() {
        // Asks for confirmation first. Only "yes" sends the request.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.refuse_assignment))
            .setMessage(getString(R.string.refuse_assignment_confirm))
            .setPositiveButton(R.string.yes) { _, _ ->
                doRefuseAssignment()
            }
            .setNegativeButton(R.string.no, null)
            .create().show()
    }

    private fun doRefuseAssignment() {
        val task = currentTask ?: return
        TaskRequest(requireContext(), Configuration.instance).apply {
            refuseAssignment(task, object : Listener {
                override fun onResponse(result: Result, response: JSONObject?) {
                    // On ok, the task returned by the server replaces the local one in the view
                    // model.
                    if (result == Result.ok) {
                        try {
                            response?.getJSONObject("task")?.let {
                                val responseTask = Task()
                                responseTask.loadFromJson(it)
                                viewModel.updateTask(responseTask)
                            }
                        } catch (ex: JSONException) {
                            // An ok answer without a readable task object deletes the task from
                            // the view model and leaves the screen. This calls findNavController
                            // directly, so it skips the tablet-landscape check in navigateUp.
                            viewModel.deleteTask(task)
                            findNavController().navigateUp()
                        }
                    } else {
                        // Failed results go to showErrorMessageForResult.
                        showErrorMessageForResult(result)
                    }
                }
            })
        }
    }

    private fun saveData(doNavigateUp: Boolean, callBack: ((Boolean) -> Unit)?) {
        // An empty name stops the save. An error is shown, and the task and fDataChanged are left
        // unchanged.
        val taskNameTxt = binding.edTaskName.editText?.text.toString()

        if (taskNameTxt.isNotEmpty()) {
            currentTask?.name = taskNameTxt
            currentTask?.description = description
            currentTask?.dueDate = dueDate
            currentTask?.endDate = endDate
            currentTask?.allDay = allDay
            currentTask?.inGoogleCalendar = inGoogleCalendar
            currentTask?.alertTime = alertTime
            currentTask?.repeat = repeat
            currentTask?.progress = progress
            // A repeating task always gets interval 1. For example, weekly becomes every single
            // week, and noRepeat sends null.
            currentTask?.repeatInterval = if (repeat == RepeatType.noRepeat) null else 1
            currentTask?.finished = finished
            // A folder id that folderOfId does not know is stored as someTime.
            currentTask?.folderID = Folder.folderOfId(folderIndex) ?: Folder.someTime
            currentTask?.partnerName = partner?.toString()
            currentTask?.partnerID = partner?.id
            currentTask?.projectID = projectId
            // Cleared before the request is sent, so a failed save is not re-flagged here.
            fDataChanged = false

            currentTask?.let {
                TaskRequest(requireContext(), Configuration.instance).apply {
                    // The save result, navigation and callBack are all handled in
                    // SaveTaskResponseListener.
                    saveTask(it, SaveTaskResponseListener(this, it, this@TaskDataFragment, callBack, doNavigateUp))
                }
            }
        } else {
            showMessage(getString(R.string.error), getString(R.string.taskNameError))
        }
    }

    private fun updateFields() {
        binding.edTaskName.editText?.setText(currentTask?.name ?: "")
        // Focus and keyboard only appear for an empty name and outside tablet landscape.
        if (binding.edTaskName.editText?.text.toString() == "" && !viewModel.isTabletLandscape()) {
            Handler(Looper.getMainLooper()).postDelayed({ // focus the name field and show the keyboard after a short delay
                binding.edTaskName.requestFocus()
                val imm = requireContext().getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE)
                            as InputMethodManager
                imm.showSoftInput(binding.edTaskName.editText, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
        binding.cbFinished.isChecked = finished
        // Integer division maps progress to a spinner position. For example, 30 gives position 3
        // and 35 also gives 3.
        binding.spProgress.setSelection(progress / 10)

        updateFolderField()
        updatePartnerField()
        updateRepeatField()
        updateProjectField()
        updateDescriptionField()
        updateDateFields()
        setFieldsEnabled()
    }

    private fun setFieldsEnabled() {
        // Without a task, the user is treated as owner and not as a delegate.
        val isOwner = currentTask?.isOwner ?: true
        val isDelegatedToUser = currentTask?.isDelegatedToUser ?: false
        val hasDueDateTime = dueDate != null

        binding.edTaskName.isEnabled = isOwner
        binding.cbFinished.isEnabled = isOwner
        // Progress can be edited by the owner or a delegate, or on a common-type task.
        binding.spProgress.isEnabled = isOwner || isDelegatedToUser || currentTask?.taskType == Type.common
        binding.edFolder.isEnabled = isOwner || isDelegatedToUser
        binding.edDueDate.isEnabled = isOwner
        binding.edDueTime.isEnabled = isOwner
        binding.edEndDate.isEnabled = isOwner
        binding.edEndTime.isEnabled = isOwner
        binding.edAlertDateTime.isEnabled = isOwner
        // Repeat and the calendar switch need a due date, which is why updateDateFields ends by
        // calling this method.
        binding.edRepeat.isEnabled = isOwner && hasDueDateTime
        binding.ibTaskDescriptionEdit.isEnabled = isOwner
        binding.edPartner.isEnabled = isOwner
        binding.edProject.isEnabled = isOwner
        binding.swGoogleCalendar.isEnabled = isOwner && hasDueDateTime
    }

    private fun updateDescriptionField() {
        with (binding.tvDescription) {
            // Uses the compact HTML mode from Android N onwards, and the one-argument form on
            // older versions.
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                Html.fromHtml(currentTask?.getRenderedDescription(description),
                    Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(currentTask?.getRenderedDescription(description))
            }
            // Makes links inside the rendered description tappable.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun loadPartners() {
        partners = ArrayList()
        PartnerRequest(requireContext(), Configuration.instance)
            .getPartners(object : Listener {
                override fun onResponse(result: Result, response: JSONObject?) {
                    if (result == Result.ok) {
                        // Parsed partners are appended to the list that was created when the load
                        // started.
                        response?.getJSONArray("partners")?.let {
                            for (i in 0 until it.length()) {
                                val partner = Partner()
                                partner.loadFromJson(it.getJSONObject(i))
                                partners?.add(partner)
                            }
                            // Sorted by full name only when there are at least two partners.
                            if ((partners?.size ?: 0) > 1) {
                                partners?.sortWith(PartnerFullNameComparator())
                            }
                        }
                        // No dialog once the screen was left.
                        if (isAdded) showPartnerDialog()
                    } else {
                        // A failed load is tried again on the next tap.
                        partners = null
                    }
                }
            })
    }

    fun showDataChangeAlert(callBack: ((Boolean) -> Unit)?): Boolean {
        // A new task always asks, even without edits. Returns true when the dialog was shown, and
        // false when the caller may leave at once.
        if (fDataChanged || currentTask?.isNew() == true) {
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.dataChanged))
                .setMessage(getString(R.string.taskDataChanged))
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    saveData(true, callBack)
                }
                .setNegativeButton(getString(R.string.no)) { _, _ ->
                    callBack?.invoke(false)
                    // "No" reports false to the caller before leaving.
                    navigateUp()
                }
                .setNeutralButton(R.string.cancel) { _, _ -> }
                .setCancelable(false)
                .create().show()

            return true
        }
        return false
    }

    private fun showDescriptionEdit() {
        val builder = AlertDialog.Builder(requireContext())
        val view: View = LayoutInflater.from(requireContext()).inflate(R.layout.alert_multiline_textedit, null)
        val editText = view.findViewById<EditText>(R.id.edAlertInputMultiLine)
        // The edit starts from the working description. It is written back only on OK, and
        // "cancel" discards it.
        editText.setText(description)
        val dialog = builder
            .setView(view)
            .setTitle(getString(R.string.description))
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.ok)) { _, _  ->
                description = editText.text.toString()
                fDataChanged = true
                updateDescriptionField()
            }
            .setCancelable(false)
            .create()
        dialog.show()

        Handler(Looper.getMainLooper()).postDelayed({ // focus the text and show the keyboard after a short delay
            editText.requestFocus()
            // Places the cursor after the existing text.
            editText.setSelection(editText.text.length)
            val imm = requireContext().getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE)
                as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    private fun showRepeatDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.recurrence)
        builder.setNegativeButton(R.string.cancel) { di: DialogInterface?, _: Int -> di?.dismiss() }
        val repeatValues = requireContext().resources.getStringArray(R.array.repeatValues)
        val valueList = ArrayList(Arrays.asList(*repeatValues))
        // Entry 0 of repeatValues is dropped, so list item "which" stands for repeat id which + 1.
        // For example, item 0 becomes id 1.
        valueList.removeAt(0)
        builder.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, valueList))
        { di: DialogInterface?, which: Int ->
            fDataChanged = true
            // An id that RepeatType does not know becomes noRepeat.
            repeat = RepeatType.repeatTypeOfId(which + 1) ?: RepeatType.noRepeat
            updateRepeatField()
            di?.dismiss()
        }
        builder.show()
    }

    private fun showPartnerDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.selectPartner)
        builder.setNegativeButton(R.string.cancel) { di: DialogInterface?, _: Int -> di?.dismiss() }
        // Relies on partners being non-null, which the edPartner click handler and loadPartners
        // ensure. Item labels come from each partner's toString.
        builder.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, partners!!))
        { di: DialogInterface?, which: Int ->
            fDataChanged = true
            partner = partners!![which]
            updatePartnerField()
            di?.dismiss()
        }
        builder.show()
    }

    internal fun showProjectDialog() {
        if (viewModel.isTabletLandscape()) {
            // In tablet landscape the picker opens as a dialog in this fragment's child manager.
            // Otherwise it opens as its own screen through navigation. Both get the current
            // project as their starting value.
            ProjectPickerDialogFragment(viewModel, project).show(childFragmentManager, "projectOfTask")
        } else {
            val bundle = Bundle().apply {
                putParcelable("project", project)
            }
            view?.findNavController()?.navigate(R.id.action_taskEditFragment_to_projectSelectorFragment, bundle)
        }
    }

    private fun showMemberDialog() {
        currentTask?.let {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.new_owner))
            builder.setNegativeButton(R.string.cancel) { di: DialogInterface?, _: Int -> di?.dismiss() }
            // Items show each member's toString. Picking one sends the owner change, and the
            // answer is handled by ShowMemberDialogResponseListener.
            builder.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, members))
            { di: DialogInterface?, which: Int ->
                val member = members[which]
                TaskRequest(requireContext(),
                    Configuration.instance).changeTaskOwner(it, member.id,
                    ShowMemberDialogResponseListener(this))

                di?.dismiss()
            }
            builder.show()
        }
    }

    private fun updateFolderField() {
        (binding.edFolder.editText as? AutoCompleteTextView)?.apply {
            // The reverse of the folder list mapping, so folderIndex 1 shows item 0. Passing false
            // leaves the dropdown unfiltered.
            setText(adapter.getItem(folderIndex - 1) as? String ?: "", false)
        }
    }

    private fun updateRepeatField() {
        if (repeat == RepeatType.noRepeat) {
            binding.edRepeat.editText?.setText("")
            binding.edRepeat.isEndIconVisible = false
        } else {
            // Indexes the full repeatValues array by repeatId, so its labels line up with the ids
            // chosen in showRepeatDialog.
            binding.edRepeat.editText?.setText(requireContext().resources.getStringArray(R.array.repeatValues)[repeat.repeatId])
            binding.edRepeat.isEndIconVisible = true
        }
    }

    private fun updatePartnerField() {
        if (partner != null) {
            binding.edPartner.editText?.setText(partner.toString())
            // The end icon is shown only when there is a value to clear, and the same holds for
            // the other fields.
            binding.edPartner.isEndIconVisible = true
        } else {
            binding.edPartner.editText?.setText("")
            binding.edPartner.isEndIconVisible = false
        }
    }

    internal fun updateProjectField() {
        // Any non-null name shows the icon, including the empty name that setTask gives a project
        // stored without one.
        if (project?.name != null) {
            binding.edProject.editText?.setText(project?.name)
            binding.edProject.isEndIconVisible = true
        } else {
            binding.edProject.editText?.setText("")
            binding.edProject.isEndIconVisible = false
        }
    }

    private fun clearDates() {
        dueDate = null
        endDate = null
        // Without a due date there is nothing to put in the calendar, so the flag goes with the
        // dates.
        inGoogleCalendar = false
        resetAllDay()
    }

    private fun resetAllDay() {
        fDataChanged = true
        // Marks the change, hides the time parts, and redraws the date fields and enabled states.
        allDay = true
        updateDateFields()
    }

    /**
     * Relies on the rule that endDate is non-null whenever dueDate is. Each picker handler keeps
     * this rule by filling in the missing date.
     */
    private fun updateDateFields() {
        binding.edAlertDateTime.isEndIconVisible = alertTime != null
        if (alertTime != null) {
            // Short formats follow the device locale.
            val alertDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
            binding.edAlertDateTime.editText?.setText(alertDateTimeFormat.format(alertTime!!))
        } else {
            binding.edAlertDateTime.editText?.setText("")
        }
        if (dueDate != null) {
            val dueDateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
            binding.edDueDate.editText?.setText(dueDateFormat.format(dueDate!!))
            binding.edEndDate.editText?.setText(dueDateFormat.format(endDate!!))

            if (!allDay) {
                val dueTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
                binding.edDueTime.editText?.setText(dueTimeFormat.format(dueDate!!))
                binding.edEndTime.editText?.setText(dueTimeFormat.format(endDate!!))
            } else {
                binding.edDueTime.editText?.setText("")
                binding.edEndTime.editText?.setText("")
            }
            binding.edDueTime.isEndIconVisible = !allDay
            binding.edDueDate.isEndIconVisible = true

            binding.edEndTime.isEndIconVisible = !allDay
            binding.edEndDate.isEndIconVisible = true
        } else {
            binding.edDueDate.editText?.setText("")
            binding.edDueTime.editText?.setText("")
            binding.edEndDate.editText?.setText("")
            binding.edEndTime.editText?.setText("")

            binding.edEndDate.isEndIconVisible = false
            binding.edEndTime.isEndIconVisible = false

            binding.edDueTime.isEndIconVisible = false
            binding.edDueDate.isEndIconVisible = false
        }
        binding.swGoogleCalendar.isChecked = inGoogleCalendar

        setFieldsEnabled()
    }

    private fun dueDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        fDataChanged = true
        val calendar = Calendar.getInstance()
        // Starts from the existing due time, or from now when there is none, and replaces only
        // year, month and day.
        calendar.time = dueDate ?: Date()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        if (dueDate != null) {
            // The end moves by the same amount, which keeps the duration. For example, due on the
            // 5th from 10:00 to 11:30, moved to the 7th, gives 11:30 on the 7th.
            val diff = calendar.time.time - dueDate!!.time
            dueDate = calendar.time
            endDate = Date(endDate!!.time + diff)
        } else {
            dueDate = calendar.time
            // A first due date gets an end one hour later, because 3600000 ms is 60 minutes.
            // allDay keeps its current value.
            endDate = Date(dueDate!!.time + 3600000)
        }
        // The folder follows the new due date, through Task.folderByDate.
        folderIndex = Task.folderByDate(dueDate!!).folderId

        updateDateFields()
        updateFolderField()
    }

    private fun dueTimeSelected(hourOfDay: Int, minute: Int) {
        fDataChanged = true
        val calendar = Calendar.getInstance()
        calendar.time = dueDate ?: Date()
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)

        if (dueDate != null) {
            // Shifts the end by the same difference as the due date, so the duration stays the
            // same.
            val diff = calendar.time.time - dueDate!!.time
            dueDate = calendar.time
            endDate = Date(endDate!!.time + diff)
        } else {
            dueDate = calendar.time
            endDate = Date(dueDate!!.time + 3600000)
        }
        // Choosing a time makes the task timed.
        allDay = false
        updateDateFields()
    }

    private fun endDateSelected(year: Int, month: Int, dayOfMonth: Int) {
        fDataChanged = true
        val calendar = Calendar.getInstance()
        calendar.time = endDate ?: Date()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        // Only the end moves. The due date is not changed when one already exists.
        endDate = calendar.time
        if (dueDate == null) {
            // Without a due date, one is made an hour before the end, and its folder is chosen
            // from that date.
            dueDate = Date(endDate!!.time - 3600000)
            folderIndex = Task.folderByDate(dueDate!!).folderId
            updateFolderField()
        }
        updateDateFields()
    }

    private fun endTimeSelected(hourOfDay: Int, minute: Int) {
        fDataChanged = true
        val calendar = Calendar.getInstance()
        calendar.time = endDate ?: Date()
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)

        endDate = calendar.time
        if (dueDate == null) {
            // Same one-hour rule as in endDateSelected, but here the folder is not recalculated.
            dueDate = Date(endDate!!.time - 3600000)
        }
        allDay = false
        updateDateFields()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any edit of the name marks the screen as changed, with no comparison against the saved
        // name.
        fDataChanged = true
    }

    override fun afterTextChanged(s: Editable?) {}
}
