/*
 * Collects information events from the view model and mirrors them into the fragment's task list
 * adapter. Each event is logged first. It is then routed by two things: whether its payload is a
 * Task, and whether its type is update, insert or delete. Each of those types calls the matching
 * task-specific or generic adapter method, and every other event type is ignored. A newly inserted
 * task also becomes the view model's selected task.
 */
package hu.quavinia.app

import android.util.Log
import hu.quavinia.api.Task
import kotlinx.coroutines.flow.FlowCollector

internal class InformationEventCollector(
    private val fragment: MainFragment
) : FlowCollector<MainViewModel.InformationEvent> {
    override suspend fun emit(event: MainViewModel.InformationEvent) {
        Log.i(fragment.TAG, "InformationEvent collected " + event.eventType + " - " + event.information.name)
        // This check chooses between the task-specific and the generic adapter calls, and the Task
        // casts below rely on it.
        when(event.information is Task){
            true -> {
                when (event.eventType) {
                    MainViewModel.InformationEventType.update -> {
                        fragment.taskListAdapter.updateTask(event.information as Task)
                    }
                    MainViewModel.InformationEventType.insert -> {
                        fragment.taskListAdapter.insertTask(event.information as Task)
                        // Runs after the adapter insert, so the task is already in the list when
                        // the view model selects it.
                        fragment.viewModel.updateSelectedTask(event.information as Task)
                    }
                    MainViewModel.InformationEventType.delete -> {
                        fragment.taskListAdapter.deleteTask(event.information as Task)
                    }
                    else -> {}
                }
            }
            false -> {
                when (event.eventType) {
                    MainViewModel.InformationEventType.update -> {
                        fragment.taskListAdapter.updateInformation(event.information)
                    }
                    MainViewModel.InformationEventType.insert -> {
                        fragment.taskListAdapter.insertInformation(event.information)
                    }
                    MainViewModel.InformationEventType.delete -> {
                        fragment.taskListAdapter.deleteInformation(event.information)
                    }
                    else -> {}
                }
            }
        }

    }
}
