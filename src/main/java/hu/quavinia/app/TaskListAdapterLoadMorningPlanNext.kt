package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanNext(): suspend CoroutineScope.() -> Unit? = {
    data[sortedKeys[2]] = getTasksOfRegularFolder(Task.Folder.next)
    data[sortedKeys[2]]?.sortWith(folderComparator)
    // The header goes in after sorting, so the comparator never moves it from the top.
    data[sortedKeys[2]]?.add(0, Task.groupHeaderTask(sortedKeys[2]))
}
