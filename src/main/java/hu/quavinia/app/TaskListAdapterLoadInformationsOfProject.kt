package hu.quavinia.app

import hu.quavinia.api.Project
import kotlinx.coroutines.CoroutineScope

/**
 * Job body that replaces informations wholesale, then sorts them by name.
 */
fun TaskListAdapter.loadInformationsOfProjectJob(project: Project?): suspend CoroutineScope.() -> Unit = load@{
    val result = getInformationsOfProject(project)
    // A folder or another project picked meanwhile owns the list now.
    if (getProject()?.id != project?.id) return@load
    informations.clear()
    informations.addAll(result)
    if(informations.size > 1) {
        informations.sortWith(LoadInformationsComparator())
    }
}
