/*
 * Wraps a downstream collector and forwards only project events of the select type, discarding the
 * rest.
 */
package hu.quavinia.app

import hu.quavinia.app.MainViewModel.ProjectEvent
import hu.quavinia.app.MainViewModel.ProjectEventType
import kotlinx.coroutines.flow.FlowCollector

class ProjectSelectCollector(private val collector: FlowCollector<ProjectEvent>) : FlowCollector<ProjectEvent> {
    override suspend fun emit(value: ProjectEvent) {
        if (value.eventType == ProjectEventType.select) {
            collector.emit(value)
        }
    }
}
