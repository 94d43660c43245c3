package hu.quavinia.app

import hu.quavinia.api.Project

internal suspend fun TaskListAdapter.loadTasksOfProjectJob(project: Project) {
    // Projects show one ungrouped list under the fixed key "tasks".
    if (!sortedKeys.contains("tasks")) sortedKeys.add("tasks")
    data["tasks"] = getTasksOfProject(project)
    data["tasks"]?.sortWith(projectComparator)
}
