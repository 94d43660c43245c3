package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanInbox(): suspend CoroutineScope.() -> Unit? = {
    data[sortedKeys[0]] = getTasksOfRegularFolder(Task.Folder.inbox)
    val  task = data[sortedKeys[0]]
    if(task != null) {
         task.sortWith(folderComparator)
    }
    val  task2 = data[sortedKeys[0]]
    if(task2 != null) {
         // The header goes in after sorting, so the comparator never moves it from the top.
         task2.add(0, Task.groupHeaderTask(sortedKeys[0]))
    } else {
        null
    }
}
