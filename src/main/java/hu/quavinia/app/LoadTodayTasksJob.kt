package hu.quavinia.app

import hu.quavinia.api.Task

internal suspend fun TaskListAdapter.loadTodayTasksJob() {
    val tasks = getTasksOfRegularFolder(Task.Folder.today)
    // sortedKeys[0] must already exist. The filter matches the one used for the today folder.
    data[sortedKeys[0]] = if (Configuration.getInstance().hideDelegatedTasks) {
        ArrayList(tasks.filterNot { it.isOwner && (it.partnerName != null || it.isCommonTask()) })
    } else {
        tasks
    }

    data[sortedKeys[0]]?.sortWith(folderComparator)
}
