/*
 * Shows one scrolling list of tasks or informations, chosen either by a row of folder tabs or by a
 * project, with a second two-tab row that switches between tasks (tab 0) and informations (tab 1).
 * Tab selections reach onTabSelected, which loads the matching data into TaskListAdapter and then
 * calls selectCurrentItem to scroll to the view model's selected item, or on tablet landscape to
 * open an item in the side edit pane. Row clicks come back through the adapter listener. Saved
 * tasks and informations are fetched again from the server before the editor opens, and
 * refreshInProgress blocks a second click until that response arrives. Across recreation the list
 * kind, folder and project are kept in the state bundle, and the user is reloaded when the
 * configured login changes or the last load is older than 15 minutes.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import hu.quavinia.api.Information
import hu.quavinia.api.InformationRequest
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskListRequest
import hu.quavinia.api.TaskRequest
import hu.quavinia.api.UserRequest
import hu.quavinia.app.databinding.FragmentMainBinding
import hu.quavinia.util.CenterSmoothScroller
import hu.quavinia.util.DatePickerDialogFragment
import hu.quavinia.util.WorkLogDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * Listens to both tab rows, to list row actions from the adapter and to the work log dialog, and
 * shares its view model with the hosting activity so selections outlive this fragment's view.
 */
class MainFragment : Fragment(R.layout.fragment_main), TabLayout.OnTabSelectedListener, CommonListAdapter.Listener, WorkLogDialog.Listener {

    val TAG: String = javaClass.simpleName

    internal val viewModel: MainViewModel by activityViewModels()
    /**
     * Set only in onViewCreated, so methods that can run before or without a view check
     * isInitialized first.
     */
    private lateinit var binding: FragmentMainBinding
    /**
     * Built in onCreate rather than with the view, so its folder, project and list kind stay
     * available for tab setup and onSaveInstanceState.
     */
    internal lateinit var taskListAdapter: TaskListAdapter
    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * True from the moment an edit is being opened until the server answers the fetch in
     * showTaskEdit or showInformationEdit; row clicks are ignored while it is set.
     */
    private var refreshInProgress: Boolean = false
    /**
     * Position in the folder tab row of the folder being shown. initTabFolders selects this tab
     * and setSelectorVisibilityByFolder reads the folder from it.
     */
    private var tabIndex: Int = 0
    private var taskListState: Parcelable? = null
    /**
     * Told true when the list changes to informations and false when it changes to tasks.
     */
    var dataKindChangeListener: DataKindChangeListener? = null
    /**
     * The collection is launched in the view model's scope, which lives longer than this fragment,
     * so onDestroy cancels this job by hand.
     */
    private var collectorJob: Job? = null

    /**
     * A null value makes doUserLoad ask for a user load.
     */
    internal var userLoadTime: Date? = null

    /**
     * Created on first use, which is when onViewCreated attaches it to the task list; the callback
     * gets this fragment.
     */
    private val itemTouchHelper by lazy {
        val simpleItemTouchCallback = DragSwipeCallback(this)
        ItemTouchHelper(simpleItemTouchCallback)
    }

    /**
     * Runs once per fragment instance. The starting tabIndex is the position of the adapter's
     * current folder in TaskFolderMap.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        taskListAdapter = TaskListAdapter(requireContext(), viewModel, this)
        tabIndex = TaskFolderMap.getInstance().folderPosition(taskListAdapter.folder)

        // Information events are filtered and passed to a collector holding this fragment, until
        // collectorJob is cancelled in onDestroy.
        collectorJob = viewModel.viewModelScope.launch {
            InformationEventFilterFlow(viewModel.informationEvent).collect(InformationEventCollector(this@MainFragment))
        }
    }

    /**
     * The provider is bound to the view lifecycle at RESUMED, so the menu is added while the view
     * is resumed and is dropped along with the view.
     */
    private fun setOptionsMenu() {
        val menuHost: MenuHost = requireActivity()

        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.nav_main, menu)
            }

            // Returning true marks the item as handled. The home item only tells the view model
            // that the drawer opened and returns false, leaving the event unconsumed. The task and
            // information save, owner and duplicate items also return false without doing anything
            // here.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.getItemId()) {
                    android.R.id.home -> {
                        viewModel.appDrawerOpened()
                        return false
                    }
                    R.id.main_archive -> archiveTasks()
                    R.id.main_partners -> showPartners()
                    R.id.main_singIn -> showLogin()
                    R.id.main_settings-> showSettings()
                    R.id.main_search -> showSearch()
                    R.id.main_notifications, R.id.main_notifications_icon -> showNotifications()
                    R.id.main_signUp -> showRegister()
                    R.id.main_notes -> showNotes()
                    R.id.task_save -> return false
                    R.id.task_changeOwner -> return false
                    R.id.task_duplicate -> return false
                    R.id.information_save -> return false
                    else -> {
                        Toast.makeText(activity, "Not implemented.", Toast.LENGTH_LONG).show()
                        return false
                    }
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * These three keys are read back by applySavedInstanceState. The project entry is null when
     * the list is showing a folder.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isShowingTasks", taskListAdapter.isShowingTasks())
        outState.putInt("folderId", taskListAdapter.folder.folderId)
        outState.putParcelable("project", taskListAdapter.getProject())
    }

    /**
     * The steps run in this order: menu, tab titles, user load or saved state, then the
     * programmatic tab selections. The tab listeners are attached only after that, so the
     * selectTab calls made here do not start a load or switch the list kind.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMainBinding.bind(view)

        setOptionsMenu()
        setupTabFolders()

        // When a user load is due, the saved state is applied only later, inside the callback
        // handed to loadUser; otherwise it is applied at once.
        if (doUserLoad()) {
            loadUser {
                applySavedInstanceState(savedInstanceState)
            }
        } else {
            applySavedInstanceState(savedInstanceState)
        }

        initTabFolders(false)
        // Keeps the selector row in step with the adapter: tab 0 for tasks, tab 1 for
        // informations.
        binding.tabSelectors.selectTab(binding.tabSelectors.getTabAt(if (taskListAdapter.isShowingTasks()) 0 else 1))
        val activity = activity as MainActivity

        // A project list always shows the selector row and uses the project name as the title. A
        // folder list shows the selector row only for the inbox.
        if (taskListAdapter.isShowingProject()) {
            binding.ljSelectors.visibility = View.VISIBLE
            val project = taskListAdapter.getProject()
            val title = project?.name ?: "QuaviNia"
            activity.setAppTitle(title)
        } else {
            setSelectorVisibilityByFolder()
        }

        binding.tabFolders.addOnTabSelectedListener(this)
        binding.tabSelectors.addOnTabSelectedListener(this)

        binding.rvTask.let {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val dividerItemDecoration = DividerItemDecoration(requireContext(), (it.layoutManager as LinearLayoutManager).orientation)
            it.addItemDecoration(dividerItemDecoration)
            it.adapter = taskListAdapter
            itemTouchHelper.attachToRecyclerView(it)
        }

        // While a pull-to-refresh reload runs the folder tabs are disabled; the reload's callback
        // object gets this fragment.
        swipeRefreshLayout = binding.swrTask.apply {
            // Colors for loading indicator
            setColorSchemeColors(
                    ContextCompat.getColor(requireContext(), R.color.quavinia_orange_light),
                    ContextCompat.getColor(requireContext(), R.color.quavinia_orange),
                    ContextCompat.getColor(requireContext(), R.color.quavinia_orange_dark)
            )

            // Set the OnRefreshListener on the SwipeRefreshLayout
            setOnRefreshListener {
                setFolderTabsEnabled(false)
                taskListAdapter.reload(ViewCreatedCallback(this@MainFragment))
            }
        }

        binding.fabAddTaskOrInfo.setOnClickListener { showAddDialog() }

        // After a login the list is reset to the first folder tab. Selecting a tab that is already
        // selected does not call onTabSelected, so the load is started by hand when position was
        // already 0. Login and sign-up set their results on the nav host's manager, which holds
        // this fragment's container.
        for (key in listOf("REQUEST_LOGIN", "REGISTER_SUCCESS")) requireParentFragment().parentFragmentManager.setFragmentResultListener(key, this) { _, _ ->
            taskListState = null
            // The user is reloaded and the list emptied before the first folder tab is selected,
            // so the old user's rows do not stay on screen while the new data loads.
            loadUser()
            taskListAdapter.clearTasks()
            val tabFolders = binding.tabFolders
            // Read before selectTab, because after that call the position is always 0.
            val position = tabFolders.selectedTabPosition
            val tabToSelect = tabFolders.getTabAt(0)
            tabFolders.selectTab(tabToSelect, true)
            tabFolders.setScrollPosition(0, 0f, true)
            if (position == 0) {
                onTabSelected(tabToSelect)
            }
        }
    }

    /**
     * Handles three cases. A saved task list with a project reloads that project. A saved task
     * list without a project goes back to its folder. A saved information list changes nothing
     * here. With no saved state, the first creation reloads the adapter with the folder tabs
     * disabled, and afterwards either opens the add dialog once or restores the current selection.
     * The warning is suppressed for the untyped getParcelable used below TIRAMISU.
     */
    @Suppress("DEPRECATION")
    private fun applySavedInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) { // Restoring saved state
            if (savedInstanceState.getBoolean("isShowingTasks")) {
                val project =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            savedInstanceState.getParcelable("project", Project::class.java)
                        else
                            savedInstanceState.getParcelable<Project>("project")

                if (project != null) {
                    setProject(project)
                    (activity as MainActivity).setAppTitle(project.name)
                } else {
                    val folderId = savedInstanceState.getInt("folderId")
                    var folder = Task.Folder.unset
                    // A stored id of 0, or an id that Task.Folder.folderOfId does not know, both
                    // end up as the unset folder.
                    if (folderId != 0)
                        folder = Task.Folder.folderOfId(folderId) ?: Task.Folder.unset

                    tabIndex = getTabIndexOfFolder(folder)
                    // forceLoad is true because the tab may already be at tabIndex, and selecting
                    // it again would not fire onTabSelected.
                    initTabFolders(true)
                }
            }
        } else {
            setFolderTabsEnabled(false)
            (activity as MainActivity).setAppTitle("QuaviNia")
            taskListAdapter.reload {
                setFolderTabsEnabled(true)
                // The flag is reset before the dialog opens, so a later reload does not open the
                // add dialog a second time.
                if (viewModel.fireAddTask.value == true) {
                    viewModel.fireAddTask.value = false
                    showAddDialog()
                } else {
                    selectCurrentItem()
                }
            }
        }
    }

    /**
     * Makes the folder tab row match TaskFolderMap. Tabs are rebuilt only when the counts differ.
     * When the counts match, for example 6 folders and 6 tabs, only the titles are rewritten and
     * the existing tabs and selection are kept.
     */
    internal fun setupTabFolders() {
        val taskFolderMap = TaskFolderMap.getInstance()
        val tabFolders = binding.tabFolders

        if (taskFolderMap.getCount() != tabFolders.tabCount) {
            tabFolders.apply {
                removeAllTabs()
                for (i in 0 until taskFolderMap.getCount()) {
                    val tab: TabLayout.Tab = newTab()
                    tab.text = taskFolderMap.titleAtPosition(i)
                    addTab(tab)
                }
            }
        } else {
            val count = taskFolderMap.getCount()
            for (i in 0 until count) {
                tabFolders.getTabAt(i)?.text = taskFolderMap.titleAtPosition(i)
            }
        }
    }

    /**
     * After the folders are reordered, a folder list moves its selection to the folder's new
     * position. If that position differs from the selected tab, the change goes through
     * onTabSelected. If it is the same, forceLoad=false leaves the list as it is. A project list
     * only gets new tab titles.
     */
    fun taskFolderOrderChanged() {
        setupTabFolders()
        if (taskListAdapter.getProject() == null) {
            tabIndex = TaskFolderMap.getInstance().folderPosition(taskListAdapter.folder)
            initTabFolders(false)
        }
    }

    fun isShowingTasks() = taskListAdapter.isShowingTasks()

    /**
     * Has an effect only while the fragment is visible and a project is shown, in which case the
     * project editor opens.
     */
    fun onAppTitleTap() {
        if (isVisible) {
            if (taskListAdapter.isShowingProject())
                showProjectEdit()
        }
    }

    /**
     * Selects the tab at tabIndex, and the tab listener loads its folder. When that tab is already
     * selected, no listener call happens, so forceLoad decides whether the folder is loaded
     * directly.
     */
    private fun initTabFolders(forceLoad: Boolean) {
        binding.tabFolders.apply {
            if (tabIndex != selectedTabPosition) {
                selectTab(getTabAt(tabIndex), true)
            } else {
                if (forceLoad) {
                    loadTasksOfFolder(folderOfTabIndex(tabIndex))
                }
            }
        }
    }

    /**
     * The adapter's own collector job is cancelled here too, since the adapter belongs to this
     * fragment instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        collectorJob?.cancel()
        taskListAdapter.collectorJob.cancel()
    }

    /**
     * A swiped-open row is closed first. On tablet landscape the edit pane is asked about pending
     * changes. If isDataChanged returns true, the task is opened only from its callback. If it
     * returns false, or there is no task pane (null becomes false), the task is opened here.
     */
    override fun onTaskClick(holder: RecyclerView.ViewHolder, task: Task) {
        (holder as? CommonListAdapter.ViewHolderTask)?.close()

        if (!refreshInProgress) {
            if (viewModel.isTabletLandscape()) {
                // The edit fragment calls back once pending changes are handled
                val dataChanged = getTaskEditFragment()?.isDataChanged {
                    refreshInProgress = true
                    showTaskEdit(task)
                } ?: false
                if (!dataChanged) {
                    refreshInProgress = true
                    showTaskEdit(task)
                }
            } else {
                refreshInProgress = true
                showTaskEdit(task)
            }
        }
    }

    /**
     * The when branches are checked in order. A common task not owned by the user goes to the
     * common finish flow. For the owner, or for a project admin on a non-repeating task, a
     * finished task is reopened, a non-repeating task is marked finished, and a repeating task
     * asks for its next due date (nothing happens if nextDueDate is null). Anyone else gets access
     * denied, for example a project admin who does not own a repeating task.
     */
    override fun onTaskFinishClick(holder: RecyclerView.ViewHolder, task: Task) {
        (holder as? CommonListAdapter.ViewHolderTask)?.close()
        (holder as? CommonListAdapter.ViewHolderSeparatorTask)?.close()

        when {
            !task.isOwner && task.isCommonTask() -> onCommonTaskFinishClick(task)
            task.isOwner || (task.isProjectAdmin && task.repeat == Task.RepeatType.noRepeat) -> {
                when {
                    task.finished -> {
                        task.finished = false
                        saveTask(task)
                    }
                    task.repeat == Task.RepeatType.noRepeat -> {
                        task.finished = true
                        saveTask(task)
                    }
                    else -> task.nextDueDate?.let {
                        DatePickerDialogFragment(it, DueDateDialogCallback(task, this)).show(childFragmentManager, "nextDueDate")
                    }
                }
            }
            else -> Toast.makeText(requireContext(), getString(R.string.access_denied), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only the owner may delete. The row leaves the adapter only after the server answers ok. A
     * network error shows the network message, and any other result shows its name.
     */
    override fun onTaskDeleteClick(holder: RecyclerView.ViewHolder, task: Task) {
        (holder as? CommonListAdapter.ViewHolderTask)?.close()
        if (task.isOwner) {
            val request = TaskRequest(requireContext(), Configuration.getInstance())
            request.deleteTask(task, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when (result) {
                        QuaviNiaRequest.Result.ok -> taskListAdapter.deleteTask(task)
                        QuaviNiaRequest.Result.networkError -> request.showMessage(
                                getString(R.string.networkErrorTitle),
                                getString(R.string.networkErrorMessage)
                        )
                        else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                    }
                }
            })
        } else Toast.makeText(requireContext(), "Only owned task can be deleted.", Toast.LENGTH_LONG).show()
    }

    override fun onTaskWorkLogClick(holder: RecyclerView.ViewHolder, task: Task) {
        (holder as? CommonListAdapter.ViewHolderTask)?.close()
        // The dialog reports back to this fragment, for example through onWorkLogListClick.
        WorkLogDialog(task, null, this).show(childFragmentManager, "WorkLog")
    }

    /**
     * Same flow as onTaskClick, but it checks the information edit pane and does not close the
     * row.
     */
    override fun onInformationClick(holder: RecyclerView.ViewHolder, information: Information) {
        if (!refreshInProgress) {
            if (viewModel.isTabletLandscape()) {
                // The edit fragment calls back once pending changes are handled
                val dataChanged = getInformationEditFragment()?.isDataChanged {
                    refreshInProgress = true
                    showInformationEdit(information)
                } ?: false
                if (!dataChanged) {
                    refreshInProgress = true
                    showInformationEdit(information)
                }
            } else {
                refreshInProgress = true
                showInformationEdit(information)
            }
        }
    }

    /**
     * Only the owner may delete. The adapter row is removed only after an ok answer from the
     * server.
     */
    override fun onInformationDeleteClick(holder: RecyclerView.ViewHolder, information: Information) {
        (holder as? CommonListAdapter.ViewHolderInformation)?.close()
        if (information.isOwner) {
            val request = InformationRequest(requireContext(), Configuration.getInstance())
            request.deleteInformation(information, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when (result) {
                        QuaviNiaRequest.Result.ok -> taskListAdapter.deleteInformation(information)
                        QuaviNiaRequest.Result.networkError -> request.showMessage(
                                getString(R.string.networkErrorTitle),
                                getString(R.string.networkErrorMessage)
                        )
                        else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                    }
                }
            })
        } else Toast.makeText(requireContext(), "Only owned information you can delete.", Toast.LENGTH_LONG).show()
    }

    /**
     * The task is put in the shared view model before navigating, so the work log list can be
     * reached without a navigation argument.
     */
    override fun onWorkLogListClick(task: Task) {
        viewModel.updateSelectedTask(task)
        findNavController().navigate(R.id.action_mainFragmentContainer_to_workLogListFragment)
    }

    /**
     * Reopening a finished common task is a plain save. Finishing it first collects a work time
     * and comment. A task for everyone is finished for everyone, a non-repeating task gets a work
     * log, and a repeating one is moved to its next date. All three use the same response
     * listener.
     */
    private fun onCommonTaskFinishClick(task: Task) {
        if (task.finished) {
            task.finished = false
            saveTask(task)
        } else {
            showCommonTaskDialog(task) { workTime, workComment ->
                val request = TaskRequest(requireContext(), Configuration.getInstance())
                val requestListener = CommonTaskFinishRequestListener(task, this, request)
                when {
                    task.taskType == Task.Type.forEveryOne -> request.finishCommonForEveryOneTask(task, workTime, workComment, requestListener)
                    task.repeat == Task.RepeatType.noRepeat -> request.addWorkLog(task, workTime, workComment, requestListener)
                    else -> request.setNextDateForCommonRecurringTask(task, workTime, workComment, requestListener)
                }
            }
        }
    }

    /**
     * Returns the fragment in the activity's edit container only on tablet landscape with the task
     * list shown; it is null when the container holds some other fragment type.
     */
    private fun getTaskEditFragment(): TaskEditFragment? {
        return if (viewModel.isTabletLandscape() && taskListAdapter.isShowingTasks()) (activity as? MainActivity)?.getEditContainerView()?.getFragment<Fragment>() as? TaskEditFragment
        else null
    }

    /**
     * The information version of getTaskEditFragment; it applies only while the information list
     * is shown.
     */
    private fun getInformationEditFragment(): InformationEditFragment? {
        return if (viewModel.isTabletLandscape() && !taskListAdapter.isShowingTasks()) (activity as? MainActivity)?.getEditContainerView()?.getFragment<Fragment>() as? InformationEditFragment
        else null
    }

    internal fun saveTask(task: Task) {
        val request = TaskRequest(requireContext(), Configuration.getInstance())
        // The listener gets the request, this fragment and the task, so it can act on the result.
        request.saveTask(task, SaveTaskRequestListener(request, this, task))
    }

    /**
     * Does nothing until the view exists. In task mode a selected item that is not a Task falls
     * back to the first item. The lookup is posted to the list, so it runs after the current call
     * finishes. A found adapter position is changed into a linear list position and scrolled to
     * the center. An item that is not found falls back to selectFirstItem.
     */
    internal fun selectCurrentItem() {
        if (this::binding.isInitialized) {
            val currentItem = viewModel.selectedInformation.value
            if (currentItem == null)
                selectFirstItem()
            else {
                if (taskListAdapter.isShowingTasks()) {
                    val task = currentItem as? Task
                    if (task == null) selectFirstItem()
                    else {
                        val rvTask = binding.rvTask
                        rvTask.post {
                            taskListAdapter.getPositionOfTask(task)?.let { taskPosition ->
                                val smoothScroller = CenterSmoothScroller(rvTask.context)
                                smoothScroller.targetPosition = taskListAdapter.getLinearPositionForPosition(taskPosition)
                                rvTask.layoutManager?.startSmoothScroll(smoothScroller)
                            } ?: selectFirstItem()
                        }
                    }
                } else {
                    val rvTask = binding.rvTask
                    rvTask.post {
                        taskListAdapter.getPositionOfInformation(currentItem)?.let { taskPosition ->
                            val smoothScroller = CenterSmoothScroller(rvTask.context)
                            smoothScroller.targetPosition = taskListAdapter.getLinearPositionForPosition(taskPosition)
                            rvTask.layoutManager?.startSmoothScroll(smoothScroller)
                        } ?: selectFirstItem()
                    }
                }
            }
        }
    }

    /**
     * Works only on tablet landscape, where the pane should show something. It opens the adapter's
     * first selectable item, or, for an empty list, a blank new Task or Information of the shown
     * kind.
     */
    private fun selectFirstItem() {
        if (viewModel.isTabletLandscape()) {
            val firstItem = taskListAdapter.getFirstSelectableItem()
            if (firstItem != null)
                if (firstItem is Task)
                    showTaskEdit(firstItem)
                else
                    showInformationEdit(firstItem)
            else {
                if (taskListAdapter.isShowingTasks())
                    showTaskEdit(Task())
                else
                    showInformationEdit(Information())
            }
        }
    }

    /**
     * A new task goes straight to the editor. A saved one is fetched by id, parsed into a new
     * Task, put back into its adapter row and then edited, so the editor shows the server copy.
     * refreshInProgress is cleared on every response result.
     */
    private fun showTaskEdit(taskToEdit: Task) {
        if (taskToEdit.isNew()) {
            taskEdit(taskToEdit)
        }
        else {
            val request = TaskRequest(requireContext(), Configuration.getInstance())
            request.getTask(taskToEdit.id, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when (result) {
                        QuaviNiaRequest.Result.ok -> Task().let {
                            it.loadFromJson(response?.getJSONObject("task")!!)
                            taskListAdapter.updateTask(it)
                            taskEdit(it)
                        }
                        QuaviNiaRequest.Result.networkError -> request.showMessage(getString(R.string.networkErrorTitle), getString(R.string.networkErrorMessage))
                        else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                    }
                    refreshInProgress = false
                }
            })
        }
    }

    /**
     * The information version of showTaskEdit: the fresh copy is read from the response's
     * information object.
     */
    private fun showInformationEdit(informationToEdit: Information) {
        if (informationToEdit.isNew()) {
            informationEdit(informationToEdit)
        }
        else {
            val request = InformationRequest(requireContext(), Configuration.getInstance())
            request.getInformation(informationToEdit.id, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when (result) {
                        QuaviNiaRequest.Result.ok -> Information().let {
                            it.loadFromJson(response?.getJSONObject("information")!!)
                            taskListAdapter.updateInformation(it)
                            informationEdit(it)
                        }
                        QuaviNiaRequest.Result.networkError -> request.showMessage(getString(R.string.networkErrorTitle), getString(R.string.networkErrorMessage))
                        else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                    }
                    refreshInProgress = false
                }
            })
        }
    }

    /**
     * The project is fetched again by id before the editor opens. The parsed copy becomes the view
     * model's selected project, and the editor reads it from there.
     */
    private fun showProjectEdit() {
        if (taskListAdapter.isShowingProject()) {
            taskListAdapter.getProject()?.let { project ->
                val request = ProjectRequest(requireContext(), Configuration.getInstance())
                request.getProject(project.id, true, object : QuaviNiaRequest.Listener {
                    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                        when (result) {
                            QuaviNiaRequest.Result.ok -> Project().let {
                                it.loadFromJson(response?.getJSONObject("project")!!)
                                viewModel.setSelectedProject(it)
                                view?.findNavController()?.navigate(R.id.action_mainFragmentContainer_to_projectEditFragment, null)
                            }
                            QuaviNiaRequest.Result.networkError -> request.showMessage(getString(R.string.networkErrorTitle), getString(R.string.networkErrorMessage))
                            else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                        }
                    }
                })
            }
        }
    }

    /**
     * The selection always goes to the view model. Only outside tablet landscape does the editor
     * open as a separate screen, with the task also passed in the bundle.
     */
    private fun taskEdit(taskToEdit: Task) {
        viewModel.setSelectedTask(taskToEdit)
        if (!viewModel.isTabletLandscape()) {
            val bundle = Bundle()
            bundle.putParcelable("task", taskToEdit)
            val navController = view?.findNavController()
            navController?.navigate(R.id.action_mainFragmentContainer_to_taskEditFragment, bundle)
        }
    }

    private fun informationEdit(informationToEdit: Information) {
        viewModel.setSelectedInformation(informationToEdit)
        if (!viewModel.isTabletLandscape()) {
            val bundle = Bundle()
            bundle.putParcelable("information", informationToEdit)
            val navController = view?.findNavController()
            navController?.navigate(R.id.action_mainFragmentContainer_to_informationEditFragment, bundle)
        }
    }

    /**
     * Like the other show* methods below, it navigates through view?.findNavController(), so
     * nothing happens when the fragment has no view.
     */
    internal fun showLogin() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_loginFragment)
    }

    private fun showRegister() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_registrationFragment)
    }

    private fun showSearch() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_searchFragment)
    }

    private fun showSettings() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_settingsFragment)
    }

    private fun showNotifications() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_notificationListFragment)
    }

    private fun showNotes() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_noteListFragment)
    }

    private fun showPartners() {
        val navController = view?.findNavController()
        navController?.navigate(R.id.action_mainFragmentContainer_to_partnerListFragment)
    }

    /**
     * Uses a list request with the unset folder. After an ok answer the whole list is reloaded.
     */
    private fun archiveTasks() {
        val request = TaskListRequest(requireContext(), Configuration.getInstance(), Task.Folder.unset)
        request.archiveTasks(object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                when (result) {
                    QuaviNiaRequest.Result.ok -> taskListAdapter.reload(ArchiveTasksOnResponseLambda(this@MainFragment))
                    QuaviNiaRequest.Result.networkError -> request.showMessage(
                            getString(R.string.networkErrorTitle),
                            getString(R.string.networkErrorMessage)
                    )
                    else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                }
            }
        })
    }

    /**
     * The optional callback is handed to the response listener together with this fragment.
     */
    private fun loadUser(callback: (() -> Unit)? = null) {
        val request = UserRequest(requireContext(), Configuration.getInstance())
        request.getUser(LoadUserListener(callback, request, this))
    }

    /**
     * True when the configured login differs from the Login of the stored user. Otherwise it is
     * true when the last load is at least 15 minutes old, or was never made. For example, a load
     * at 10:00 checked at 10:14 compares 10:15 < 10:14 and gives false; checked at 10:16 it gives
     * true. The return inside let leaves the whole function, so ?: true only covers a null
     * userLoadTime.
     */
    private fun doUserLoad(): Boolean {
        with (Configuration.getInstance()) {
            if (login != user.getString("Login")) return true
        }
        // Reload the user when the last load is older than 15 minutes
        return userLoadTime?.let {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it.time
            calendar.add(Calendar.MINUTE, 15)
            return calendar.time < Date()
        } ?: true
    }

    private fun getTabIndexOfFolder(folder: Task.Folder): Int {
        return TaskFolderMap.getInstance().folderPosition(folder)
    }

    /**
     * Only selects the tab, and the tab listener does the loading. A position with no tab is
     * ignored, and an already selected tab is not loaded again.
     */
    fun setFolder(folder: Task.Folder) {
        val tabFolderPosition = getTabIndexOfFolder(folder)
        val tabAt = binding.tabFolders.getTabAt(tabFolderPosition)
        if (tabAt != null)
            binding.tabFolders.selectTab(tabAt)
    }

    /**
     * Scrolls to the top and loads the project. For tasks, the tasks are reloaded only when the
     * project differs or informations are shown; otherwise only the adapter's project data is
     * replaced and afterLoadData does not run. Informations are always reloaded.
     */
    fun setProject(project: Project, showTasks: Boolean = true) {
        fun afterLoadData() {
            setTabSelector(showTasks)
            binding.ljSelectors.visibility = View.VISIBLE
            selectCurrentItem()
        }

        if (binding.rvTask.layoutManager != null) {
            binding.rvTask.scrollToPosition(0)
        }

        if (showTasks) {
            if (taskListAdapter.getProject()?.id != project.id || !taskListAdapter.isShowingTasks()) {
                taskListAdapter.loadTasksOfProject(project, ::afterLoadData)
            } else {
                taskListAdapter.updateProject(project)
            }
        } else {
            taskListAdapter.loadInformationsOfProject(project, ::afterLoadData)
        }
    }

    /**
     * The listener is removed around the programmatic selection so that onSelectorTabSelected does
     * not switch the adapter again. The data kind listener is told directly instead.
     */
    private fun setTabSelector(showTasks: Boolean) {
        val tabSelectors = binding.tabSelectors
        tabSelectors.removeOnTabSelectedListener(this)
        tabSelectors.selectTab(tabSelectors.getTabAt(if (showTasks) 0 else 1))
        dataKindChangeListener?.onDataKindChange(!showTasks)
        tabSelectors.addOnTabSelectedListener(this)
    }

    /**
     * The folder tabs stay disabled until the load finishes, so another folder cannot be started
     * in the meantime. The loaded folder is then stored as the view model's initialFolder.
     */
    private fun loadTasksOfFolder(folder: Task.Folder = Task.Folder.inbox) {
        setFolderTabsEnabled(false)
        if (binding.rvTask.layoutManager != null) {
            binding.rvTask.scrollToPosition(0)
        }
        taskListAdapter.loadFolder(folder) {
            viewModel.initialFolder.value = folder
            setSelectorVisibilityByFolder()
            selectCurrentItem()
            setFolderTabsEnabled(true)
        }
    }

    internal fun setFolderTabsEnabled(enabled: Boolean) {
        // Disabled tabs are dimmed to 65% opacity as well as made unclickable.
        val alpha = if (enabled) 1f else 0.65f
        for (i in 0 until binding.tabFolders.tabCount) {
            binding.tabFolders.getTabAt(i)?.view?.let {
                it.isEnabled = enabled
                it.alpha = alpha
            }
        }
    }

    /**
     * Reads the folder from tabIndex rather than from the adapter. The task/information selector
     * shows only for the inbox.
     */
    private fun setSelectorVisibilityByFolder() {
        if (this::binding.isInitialized) {
            val folder = TaskFolderMap.getInstance().folderAtPosition(tabIndex)
            if (folder == Task.Folder.inbox)
                binding.ljSelectors.visibility = View.VISIBLE
            else
                binding.ljSelectors.visibility = View.GONE
        }
    }

    /**
     * A tab belongs to only one of the two rows, so at most one handler runs.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab?.parent == binding.tabFolders)
            onFolderTabSelected(tab)
        if (tab?.parent == binding.tabSelectors)
            onSelectorTabSelected(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    private fun folderOfTabIndex(tabIndex: Int): Task.Folder {
        return TaskFolderMap.getInstance().folderAtPosition(tabIndex)
    }

    /**
     * The selector row goes back to tasks before the folder loads. The add button is hidden for
     * the two delegate folders and the own common folder, and the title is reset.
     */
    private fun onFolderTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val tabToSelect = binding.tabSelectors.getTabAt(0)
            if (tabToSelect != null)
                binding.tabSelectors.selectTab(tabToSelect)

            tabIndex = it.position
            val folder = folderOfTabIndex(tabIndex)
            loadTasksOfFolder(folder)

            val hideAddButton = (folder == Task.Folder.delegatedForeign || folder == Task.Folder.commonDelegate) || folder == Task.Folder.commonOwn
            binding.fabAddTaskOrInfo.visibility = if (hideAddButton) View.GONE else View.VISIBLE
            (activity as? MainActivity)?.setAppTitle("QuaviNia")
        }
    }

    /**
     * Tab 0 means tasks. Nothing happens unless the kind actually changes. The second argument to
     * switchToTasks is true only when no project is shown.
     */
    private fun onSelectorTabSelected(tab: TabLayout.Tab?) {
        val oldState = viewModel.isShowTaskList
        viewModel.setShowTaskList(tab != null && tab.position == 0)
        if (oldState != viewModel.isShowTaskList) {
            dataKindChangeListener?.onDataKindChange(!viewModel.isShowTaskList)
            taskListAdapter.switchToTasks(viewModel.isShowTaskList, taskListAdapter.isShowingProject().not()) {
                selectCurrentItem()
            }
        }
    }

    /**
     * Re-tapping a tab does nothing in folder mode. While a project is shown, it runs the same
     * path as a new selection, so re-tapping a folder tab loads that folder.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        if (taskListAdapter.isShowingProject()) {
            onTabSelected(tab)
        }
    }

    /**
     * A project task goes to someTime and takes the project's id, name and company flag. With no
     * project, an appointment becomes an all-day someTime task due now and ending 3600000 ms (one
     * hour) later. An unset folder becomes inbox, and any other folder is kept.
     */
    private fun getNewTask(name: String): Task {
        return Task().apply {
            this.name = name

            if (taskListAdapter.getProject() != null) {
                this.folderID = Task.Folder.someTime
                taskListAdapter.getProject()?.also { project ->
                    projectID = project.id
                    projectName = project.name
                    projectIsCompany = project.isCompany
                }
            } else {
                when (taskListAdapter.folder) {
                    Task.Folder.appointment -> {
                        this.folderID = Task.Folder.someTime
                        dueDate = Date()
                        dueDate?.let {
                            this.endDate = Date(it.time + 3600000)
                        }
                        this.allDay = true
                    }
                    Task.Folder.unset -> this.folderID = Task.Folder.inbox
                    else -> this.folderID = taskListAdapter.folder
                }
            }
        }
    }

    /**
     * Only project fields are set. Without a project the information carries just its name.
     */
    private fun getNewInformation(name: String): Information {
        return Information().apply {
            this.name = name

            if (taskListAdapter.getProject() != null) {
                taskListAdapter.getProject()?.also { project ->
                    projectID = project.id
                    projectName = project.name
                    projectIsCompany = project.isCompany
                }
            }
        }
    }

    /**
     * The new task is saved at once, and the listener gets the request, this fragment and the
     * task.
     */
    private fun createTask(name: String) {
        val task = getNewTask(name)
        val request = TaskRequest(requireContext(), Configuration.getInstance())
        request.saveTask(task, CreateTaskListener(request, this, task))
    }

    private fun createInformation(name: String) {
        val information = getNewInformation(name)
        val request = InformationRequest(requireContext(), Configuration.getInstance())
        request.saveInformation(information, CreateInformationListener(request, this, information))
    }

    /**
     * The neutral button opens the full editor on an unsaved new item, even with an empty name. OK
     * creates the item on the server and needs a non-empty trimmed name.
     */
    private fun showAddDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(requireContext())
        val dialogLayout = inflater.inflate(R.layout.alert_textedit, null)
        val input = dialogLayout.findViewById<EditText>(R.id.edAlertInput)

        val dialog = builder.apply {
            setView(dialogLayout)
            setTitle(getString(if (viewModel.isShowTaskList) R.string.addTask else R.string.addInformation))
            setNegativeButton(getString(R.string.cancel), null)
            setNeutralButton(getString(R.string.data)) { _, _ ->
                val name = input.text.toString().trim()
                if (viewModel.isShowTaskList) showTaskEdit(getNewTask(name))
                else showInformationEdit(getNewInformation(name))
            }
            setPositiveButton("OK", null)
            setCancelable(false)
        }.create()

        dialog.show()

        val btnAdd = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // The click listener is set after show(), because only then does getButton return the
        // button. Replacing the default handler keeps the dialog open when the name is empty.
        btnAdd.setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isNotEmpty()) {
                if (viewModel.isShowTaskList) createTask(name)
                else createInformation(name)
                dialog.cancel()
            } else {
                Toast.makeText(requireContext(), "Name can not be empty!", Toast.LENGTH_LONG).show()
            }
        }
        // Pressing Enter in the field acts like tapping OK, and the release event is consumed.
        dialogLayout.findViewById<EditText>(R.id.edAlertInput)?.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {
                btnAdd.callOnClick()
                return@setOnKeyListener true
            }
            false
        }

        // The field is focused and the keyboard requested 200 ms later instead of right away.
        Handler(Looper.getMainLooper()).postDelayed({
            input.requestFocus()
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * Asks for the work time and comment needed to finish a common task. The time is prefilled
     * with 15 and the comment with the task name. onConfirm runs only for a positive whole number
     * after trimming. A blank time, a time like "abc" (NumberFormatException) or "0" each show
     * their own message and keep the dialog open. A blank comment is sent as the task name.
     */
    private fun showCommonTaskDialog(task: Task, onConfirm: (workTime: Int, workComment: String) -> Unit) {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(requireContext())
        val dialogLayout = inflater.inflate(R.layout.alert_worklog_common, null)
        val edWorkTime = dialogLayout.findViewById<TextInputLayout>(R.id.edWorkTime)
        val edWorkComment = dialogLayout.findViewById<TextInputLayout>(R.id.edWorkComment)

        edWorkComment.editText?.setText(task.name)
        edWorkTime.editText?.setText("15")

        val dialog = builder.apply {
            setView(dialogLayout)
            setTitle(getString(R.string.common_task))
            setNegativeButton(getString(R.string.cancel), null)
            setPositiveButton("OK", null)
            setCancelable(false)
        }.create()

        dialog.show()

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            edWorkTime.editText?.text.toString().trim().let {
                if (it.isNotBlank()) {
                    try {
                        val workTime = Integer.parseInt(it)
                        if (workTime > 0) {
                            edWorkComment.editText?.text.toString().trim().let {
                                val workComment = if (it.isBlank()) task.name else it
                                onConfirm(workTime, workComment)
                                dialog.cancel()
                            }
                        } else Toast.makeText(requireContext(), getString(R.string.work_time_zero), Toast.LENGTH_LONG).show()
                    } catch (e: NumberFormatException) {
                        Toast.makeText(requireContext(), getString(R.string.work_time_integer), Toast.LENGTH_LONG).show()
                    }
                } else Toast.makeText(requireContext(), getString(R.string.work_time_empty), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Implemented outside this fragment. onDataKindChange gets true when the list changes to
     * informations and false when it changes back to tasks.
     */
    interface DataKindChangeListener {
        fun onDataKindChange(toInformation: Boolean)
    }
}
