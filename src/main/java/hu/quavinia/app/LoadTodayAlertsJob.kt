package hu.quavinia.app

import hu.quavinia.api.Task

internal suspend fun TaskListAdapter.loadTodayAlertsJob() {
    data[sortedKeys[1]] = getAlerts()
    data[sortedKeys[1]]?.sortWith(alertComparator)
    // Inserted after sorting so the header stays first. sortedKeys needs two entries.
    data[sortedKeys[1]]?.add(0, Task.groupHeaderTask(context.getString(R.string.reminders_alerts)))
}
