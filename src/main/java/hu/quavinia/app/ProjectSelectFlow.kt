/*
 * Narrows a project event flow to select events by collecting it through a ProjectSelectCollector
 * around each downstream collector.
 */
package hu.quavinia.app

import hu.quavinia.app.MainViewModel.ProjectEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProjectSelectFlow(private val flow: Flow<ProjectEvent>) : Flow<ProjectEvent> {
    override suspend fun collect(collector: FlowCollector<ProjectEvent>) {
        flow.collect(ProjectSelectCollector(collector))
    }
}
