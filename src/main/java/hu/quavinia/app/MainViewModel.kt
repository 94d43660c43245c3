/*
 * Holds the app's shared selection state and carries one-off UI events between screens. Current
 * selections live in LiveData for observers to read. Changes to tasks, information items,
 * projects, folders and the app drawer are sent as events from viewModelScope coroutines.
 * Information, project and drawer-opened events use shared flows with no replay, so only
 * collectors active at emit time see them. Drawer requests and folder events go through a
 * rendezvous channel, so each event waits for a collector and reaches only one.
 */
package hu.quavinia.app

import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quavinia.api.Information
import hu.quavinia.api.Partner
import hu.quavinia.api.Project
import hu.quavinia.api.Task
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    /**
     * Holds the item shown in detail views. The task setters and setSelectedInformation both write
     * here, so a Task is stored as an Information.
     */
    val selectedInformation = MutableLiveData<Information>()
    val selectedProject = MutableLiveData<Project>()

    val initialFolder = MutableLiveData<Task.Folder>()

    val fireAddTask = MutableLiveData<Boolean>()

    val selectedPartner = MutableLiveData<Partner>()

    init {
        // Seeded so that observers reading value get false rather than null before anyone sets it.
        fireAddTask.value = false
    }

    fun isTabletLandscape(): Boolean {
            // Read on every call, so it follows rotation. A landscape device with a smallest
            // width of 600dp counts; one with 599dp does not.
            val configuration = MainActivity.appResources.configuration
            return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.smallestScreenWidthDp >= 600
        }

    private val showTaskList = MutableLiveData<Boolean>()

    /**
     * Falls back to true while showTaskList has never been set, so the task list shows by default.
     */
    val isShowTaskList: Boolean
        get() = showTaskList.value ?: true

    fun setShowTaskList(showTaskList: Boolean) {
        this.showTaskList.value = showTaskList
    }

    /**
     * Replaces the held item without emitting a select event, unlike setSelectedTask, so event
     * collectors are not told.
     */
    fun updateSelectedTask(task: Task) {
        selectedInformation.value = task
    }

    fun setSelectedTask(task: Task) {
        updateSelectedTask(task)
        // The LiveData changes at once, while the event is emitted later from a launched
        // coroutine.
        sendInformationEvent(InformationEvent(InformationEventType.select, task))
    }

    fun setSelectedInformation(information: Information) {
        selectedInformation.value = information
        sendInformationEvent(InformationEvent(InformationEventType.select, information))
    }

    fun setSelectedProject(project: Project) {
        selectedProject.value = project
    }

    fun setSelectedPartner(partner: Partner) {
        selectedPartner.value = partner
    }

    // Information events
    // Enums

    enum class InformationEventType(typeId: Int) {
        update(0),
        insert(1),
        delete(2),
        select(3)
    }

    class InformationEvent(val eventType: InformationEventType, val information: Information)

    /**
     * With default arguments (no replay, no buffer), emit returns at once and drops the event when
     * nothing collects. Otherwise it suspends until every collector has taken it.
     */
    private val informationEventChannel = MutableSharedFlow<InformationEvent>()
    val informationEvent: SharedFlow<InformationEvent> = informationEventChannel.asSharedFlow()

    // sender
    fun updateTask(task: Task) {
        sendInformationEvent(InformationEvent(InformationEventType.update, task))
    }

    fun updateInformation(information: Information) {
        sendInformationEvent(InformationEvent(InformationEventType.update, information))
    }

    fun insertTask(task: Task) {
        sendInformationEvent(InformationEvent(InformationEventType.insert, task))
    }

    fun insertInformation(information: Information) {
        sendInformationEvent(InformationEvent(InformationEventType.insert, information))
    }

    fun deleteTask(task: Task) {
        sendInformationEvent(InformationEvent(InformationEventType.delete, task))
    }

    fun deleteInformation(information: Information) {
        sendInformationEvent(InformationEvent(InformationEventType.delete, information))
    }

    // App drawer

    class AppDrawerEvent(val isOpen: Boolean)

    private val appDrawerEventChannel = MutableSharedFlow<AppDrawerEvent>()
    val appDrawerEvent: SharedFlow<AppDrawerEvent> = appDrawerEventChannel.asSharedFlow()

    // Sender
    fun appDrawerOpened() {
        viewModelScope.launch {
            appDrawerEventChannel.emit(AppDrawerEvent(true))
        }
    }

    /**
     * A default Channel is rendezvous: send suspends until a collector receives, so a request made
     * while nothing collects waits until collection starts or the scope is cleared. receiveAsFlow
     * hands each value to a single collector.
     */
    private val appDrawerRequestChannel = Channel<Boolean>()
    val appDrawerRequest: Flow<Boolean> = appDrawerRequestChannel.receiveAsFlow()

    fun appDrawerRequest(open: Boolean) {
        viewModelScope.launch {
            appDrawerRequestChannel.send(open)
        }
    }

    // Project selection
    // Enums

    enum class ProjectEventType(typeId: Int) {
        select(0),
        list(1)
    }

    class ProjectEvent(val eventType: ProjectEventType, val project: Project, val showTasks: Boolean)

    private val projectEventChannel = MutableSharedFlow<ProjectEvent>()
    val projectEvent: SharedFlow<ProjectEvent> = projectEventChannel.asSharedFlow()

    // Sender
    fun projectSelected(project: Project) {
        /**
         * Plain select events always carry showTasks false; only list events pass the caller's
         * choice.
         */
        sendProjectEvent(ProjectEvent(ProjectEventType.select, project, false))
    }

    fun projectSelectedToList(project: Project, showTasks: Boolean) {
        sendProjectEvent(ProjectEvent(ProjectEventType.list, project, showTasks))
    }

    // folder

    enum class FolderEventType(typeId: Int) {
        folderSelect(0),
        orderChange(1)
    }

    /**
     * folder is null for orderChange events, so collectors must check it before use.
     */
    class FolderEvent(val eventType: FolderEventType, val folder: Task.Folder?)

    private val folderEventChannel = Channel<FolderEvent>()
    val folderEvent: Flow<FolderEvent> = folderEventChannel.receiveAsFlow()

    fun folderSelected(folder: Task.Folder) {
        viewModelScope.launch {
            folderEventChannel.send(FolderEvent(FolderEventType.folderSelect, folder))
        }
    }

    fun folderOrderChanged() {
        viewModelScope.launch {
            folderEventChannel.send(FolderEvent(FolderEventType.orderChange, null))
        }
    }

    // private

    private fun sendInformationEvent(event: InformationEvent) {
        // Launching lets non-suspending callers emit. The coroutine is cancelled with the
        // ViewModel, which drops any event still suspended in emit.
        viewModelScope.launch {
            informationEventChannel.emit(event)
        }
    }

    private fun sendProjectEvent(event: ProjectEvent) {
        viewModelScope.launch {
            projectEventChannel.emit(event)
        }
    }
}
