/*
 * Applies a due-date picker result to a task and saves it through the fragment. Picking a date
 * shifts the due date, the end date and any alert time by the same offset, so their spacing stays
 * the same, and moves the task to the someTime folder. The finished result only marks the task
 * finished.
 */
package hu.quavinia.app

import hu.quavinia.api.Task
import hu.quavinia.util.DatePickerDialogFragment
import java.util.Calendar
import java.util.Date

internal class DueDateDialogCallback(
    private val task: Task,
    private val fragment: MainFragment
) : (Int, Int, Int, Int) -> Unit {

    // which: RESULT_OK moves the task to the chosen date, RESULT_FINISHED marks it as finished
    override operator fun invoke(which: Int, year: Int, month: Int, day: Int) {
        when(which){
            DatePickerDialogFragment.RESULT_OK -> {
                val calendar = Calendar.getInstance()
                calendar.time = task.dueDate!!
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                // Only the date fields change, so the time of day is kept. For example, moving a
                // due date from the 3rd to the 5th gives a two-day difference, and an end date on
                // the 4th becomes the 6th.
                val difference = calendar.time.time - task.dueDate?.time!!
                task.dueDate = calendar.time
                task.endDate = Date(task.endDate!!.time + difference)
                task.folderID = Task.Folder.someTime
                task.alertTime?.let {
                    task.alertTime = Date(it.time + difference)
                }
                fragment.saveTask(task)

            }
            DatePickerDialogFragment.RESULT_FINISHED -> {
                task.finished = true
                fragment.saveTask(task)
            }
        }
    }
}
