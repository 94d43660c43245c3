package hu.quavinia.app

import hu.quavinia.api.Task
import kotlinx.coroutines.CoroutineScope

fun TaskListAdapter.loadMorningPlanNext(): suspend CoroutineScope.() -> Unit? = {
    // Its own group's key, since a load started meanwhile empties sortedKeys.
    val key = context.getString(R.string.folderNext)
    data[key] = getTasksOfRegularFolder(Task.Folder.next)
    data[key]?.sortWith(folderComparator)
    // The header goes in after sorting, so the comparator never moves it from the top.
    data[key]?.add(0, Task.groupHeaderTask(key))
}
