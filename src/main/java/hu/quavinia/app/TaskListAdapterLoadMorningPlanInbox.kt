package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanInbox(): suspend CoroutineScope.() -> Unit? = {
    data[sortedKeys[0]] = getTasksOfRegularFolder(Task.Folder.inbox)
    data[sortedKeys[0]]?.sortWith(folderComparator)
    // The header goes in after sorting, so the comparator never moves it from the top.
    data[sortedKeys[0]]?.add(0, Task.groupHeaderTask(sortedKeys[0]))
}
