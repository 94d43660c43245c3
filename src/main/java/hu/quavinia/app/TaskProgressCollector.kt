/*
 * Applies progress changes from information events to the task editor, ignoring non-Task payloads
 * and unchanged progress.
 */
package hu.quavinia.app

import hu.quavinia.api.Task
import hu.quavinia.app.MainViewModel.InformationEvent
import kotlinx.coroutines.flow.FlowCollector

internal class TaskProgressCollector(private val fragment: TaskDataFragment) : FlowCollector<InformationEvent> {
    override suspend fun emit(value: InformationEvent) {
        val information = value.information
        if (information is Task) {
            if (information.progress != fragment.progress) {
                fragment.currentTask?.let { it.modifyDate = information.modifyDate }
                fragment.progress = information.progress

                // Integer division maps progress to a spinner index in tens: 40 selects item 4,
                // and 45 also selects 4.
                fragment.binding.spProgress.setSelection(fragment.progress / 10)
            }
        }
    }
}
