/*
 * Handles a project load response for the task editor: a successful result stores any returned
 * project on the fragment and then opens the project dialog, even without one; failures do
 * nothing.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import org.json.JSONObject

class ProjectLoadListener(private val fragment: TaskDataFragment) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        if (result == QuaviNiaRequest.Result.ok) {
            if (response != null) {
                val jsonProject = response.optJSONObject("project")
                if (jsonProject != null) {
                    fragment.project = Project()
                    fragment.project!!.loadFromJson(jsonProject)
                }
            }
            fragment.showProjectDialog()
        }
    }
}
