package hu.quavinia.app

import hu.quavinia.app.MainViewModel.ProjectEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ProjectEventCollector(private val fragment: TaskDataFragment) : FlowCollector<ProjectEvent> {
    override suspend fun emit(value: ProjectEvent) {
        // Sets fDataChanged so the project change counts as an edit.
        fragment.fDataChanged = true
        fragment.projectId = value.project.id
        fragment.project = value.project
        // projectId and project are assigned first, so the field shows the new project; without a
        // view, onViewCreated shows it.
        fragment.view?.let { fragment.updateProjectField() }
    }
}
