package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanToday(): suspend CoroutineScope.() -> Unit? = {
    // Its own group's key, since a load started meanwhile empties sortedKeys.
    val key = context.getString(R.string.folderToday)
    var tasks = getTasksOfRegularFolder(Task.Folder.today)
    // Optionally leave out tasks the user owns but has delegated to a partner or shares as common tasks
    data[key] = if(Configuration.instance.hideDelegatedTasks) tasks.filterTo(ArrayList()) { (!it.isOwner || (it.partnerName == null && !it.isCommonTask())) } else tasks
    data[key]?.sortWith(folderComparator)
    // The header is added after filtering and sorting, so the filter never drops it and the
    // comparator never moves it.
    data[key]?.add(0, Task.groupHeaderTask(key))
}
