package hu.quavinia.app

import hu.quavinia.api.Task

internal suspend fun TaskListAdapter.loadTodayTasksJob() {
    val tasks = getTasksOfRegularFolder(Task.Folder.today)
    // A folder picked meanwhile owns the "tasks" group now. The filter matches the one used for the today folder.
    if (folder != Task.Folder.today) return
    data["tasks"] = if (Configuration.getInstance().hideDelegatedTasks) {
        ArrayList(tasks.filterNot { it.isOwner && (it.partnerName != null || it.isCommonTask()) })
    } else {
        tasks
    }

    data["tasks"]?.sortWith(folderComparator)
}
