package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanToday(): suspend CoroutineScope.() -> Unit? = {
    var tasks = getTasksOfRegularFolder(Task.Folder.today)
    // Optionally leave out tasks the user owns but has delegated to a partner or shares as common tasks
    data[sortedKeys[1]] = if(Configuration.instance.hideDelegatedTasks) tasks.filterTo(ArrayList()) { (!it.isOwner || (it.partnerName == null && !it.isCommonTask())) } else tasks
    data[sortedKeys[1]]?.sortWith(folderComparator)
    // The header is added after filtering and sorting, so the filter never drops it and the
    // comparator never moves it.
    data[sortedKeys[1]]?.add(0, Task.groupHeaderTask(sortedKeys[1]))
}
