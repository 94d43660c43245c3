package hu.quavinia.app

import hu.quavinia.api.Task

internal suspend fun TaskListAdapter.loadRegularFolderJob(folder: Task.Folder) {
    val tasks = getTasksOfRegularFolder(folder)
    // A folder or project picked meanwhile owns the list now.
    if (this.folder != folder || getProject() != null) return

    if (folder == Task.Folder.appointment) {
        // Appointments are grouped by due date, each group starting with a header row
        tasks.forEach { t ->
            val dateStr = dateFormatter.format(t.dueDate!!)
            // The first task of each date opens its group with a header row, so the header always
            // precedes that date's tasks.
            if (!sortedKeys.contains(dateStr)) {
                sortedKeys.add(dateStr)
                data[dateStr] = ArrayList<Task>()
                data[dateStr]?.add(Task.groupHeaderTask(dateStr))
            }
            data[dateStr]?.add(t)
        }
        sortSortedKeys()
    } else {
        // A load that overlaps another (a jump from the notification list while the list reloads)
        // must not add the group twice.
        if (!sortedKeys.contains("tasks")) sortedKeys.add("tasks")
        data["tasks"] = if (folder == Task.Folder.today && Configuration.getInstance().hideDelegatedTasks) {
            // Drops tasks the user owns that have a partner or are common; copied so the list
            // stays sortable.
            ArrayList(tasks.filterNot { it.isOwner && (it.partnerName != null || it.isCommonTask()) })
        } else {
            tasks
        }
        // commonDelegate keeps the order the tasks were loaded in.
        if (folder != Task.Folder.commonDelegate) data["tasks"]?.sortWith(folderComparator)
    }
}
