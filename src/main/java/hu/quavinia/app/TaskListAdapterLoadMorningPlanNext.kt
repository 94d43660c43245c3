package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanNext(): suspend CoroutineScope.() -> Unit? = {
    data[sortedKeys[2]] = getTasksOfRegularFolder(Task.Folder.next)
    val  task = data[sortedKeys[2]]
    if(task != null) {
         task.sortWith(folderComparator)
    }
    val  task2 = data[sortedKeys[2]]
    if(task2 != null) {
         // The header goes in after sorting, so the comparator never moves it from the top.
         task2.add(0, Task.groupHeaderTask(sortedKeys[2]))
    } else {
        null
    }
}
