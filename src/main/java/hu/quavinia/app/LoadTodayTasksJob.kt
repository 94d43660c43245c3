package hu.quavinia.app

import hu.quavinia.api.Task

internal suspend fun TaskListAdapter.loadTodayTasksJob() {
    val tasks = getTasksOfRegularFolder(Task.Folder.today)
    // A folder or project picked meanwhile owns the "tasks" group now. The filter matches the one used for the today folder.
    if (folder != Task.Folder.today || getProject() != null) return
    data["tasks"] = if (Configuration.getInstance().hideDelegatedTasks) {
        ArrayList(tasks.filterNot { it.isOwner && (it.partnerName != null || it.isCommonTask()) })
    } else {
        tasks
    }

    data["tasks"]?.sortWith(folderComparator)
}
