package hu.quavinia.app

import hu.quavinia.api.Project

internal suspend fun TaskListAdapter.loadTasksOfProjectJob(project: Project) {
    val tasks = getTasksOfProject(project)
    // A folder or another project picked meanwhile owns the list now.
    if (getProject()?.id != project.id) return
    // Projects show one ungrouped list under the fixed key "tasks".
    if (!sortedKeys.contains("tasks")) sortedKeys.add("tasks")
    data["tasks"] = tasks
    data["tasks"]?.sortWith(projectComparator)
}
