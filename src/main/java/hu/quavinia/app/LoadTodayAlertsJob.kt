package hu.quavinia.app

import hu.quavinia.api.Task

internal suspend fun TaskListAdapter.loadTodayAlertsJob() {
    // Its own group's key, since a load started meanwhile empties sortedKeys.
    data["alerts"] = getAlerts()
    data["alerts"]?.sortWith(alertComparator)
    // Inserted after sorting so the header stays first.
    data["alerts"]?.add(0, Task.groupHeaderTask(context.getString(R.string.reminders_alerts)))
}
