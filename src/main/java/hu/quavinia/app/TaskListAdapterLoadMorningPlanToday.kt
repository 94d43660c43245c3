package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanToday(): suspend CoroutineScope.() -> Unit? = {
    var tasks = getTasksOfRegularFolder(Task.Folder.today)
    // Optionally leave out tasks the user owns but has delegated to a partner or shares as common tasks
    data[sortedKeys[1]] = if(Configuration.instance.hideDelegatedTasks) tasks.filterTo(ArrayList()) { (!it.isOwner || (it.partnerName == null && !it.isCommonTask())) } else tasks
    val  task = data[sortedKeys[1]]
    if(task != null) {
         task.sortWith(folderComparator)
    }
    val  task2 = data[sortedKeys[1]]
    if(task2 != null) {
         // The header is added after filtering and sorting, so the filter never drops it and the
         // comparator never moves it.
         task2.add(0, Task.groupHeaderTask(sortedKeys[1]))
    } else {
        null
    }
}
