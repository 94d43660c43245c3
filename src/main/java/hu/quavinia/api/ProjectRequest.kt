/*
 * Issues project-related API calls: each request method stores the caller's listener with
 * setListener, then calls sendRequest with an HTTP method and a path under /mobile/project. Writes
 * choose POST or PUT from the project's isNew flag and send its toJson body. Member changes
 * address /members/{partnerId}. The getResulted helpers turn a response's "tasks", "informations"
 * or "projects" array into model objects by calling loadFromJson on a fresh instance for each
 * element.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class ProjectRequest(context: Context, tokenProvider: TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    /**
     * The detailed flag goes into the query string as the literal text true or false; for example,
     * project 7 with detailed off requests /mobile/project/7?detailed=false.
     */
    fun getProject(projectId: Int, detailed: Boolean, listener: Listener) {
        setListener(listener)

        val detailedParameter = if (detailed) "true" else "false"

        sendRequest(Request.Method.GET, "/mobile/project/$projectId?detailed=${detailedParameter}")
    }

    fun saveProject(project: Project, listener: Listener) {
        setListener(listener)

        // A new project is created by POST to the collection path; an existing one is updated by
        // PUT to its own id path.
        if (project.isNew) {
            sendRequest(Request.Method.POST, "/mobile/project", project.toJson())
        }
        else {
            sendRequest(Request.Method.PUT, "/mobile/project/${project.id}", project.toJson())
        }
    }

    fun getProjects(project: Project, listener: Listener) {
        setListener(listener)

        // The isCompany query value is taken from the same project whose id names the path.
        val isCompanyParameter = if (project.isCompany) "true" else "false"

        sendRequest(Request.Method.GET, "/mobile/project/${project.id}/projects" +
                "?isCompany=${isCompanyParameter}")
    }

    fun getTasks(project: Project?, listener: Listener) {
        setListener(listener)

        // A null project falls back to id 0, so the path becomes /mobile/project/0/tasks.
        val projectId = project?.id ?: 0

        sendRequest(Request.Method.GET, "/mobile/project/$projectId/tasks")
    }

    fun getInformations(project: Project?, listener: Listener) {
        setListener(listener)

        // Same null rule as getTasks: a null project is sent as id 0.
        val projectId = project?.id ?: 0

        sendRequest(Request.Method.GET, "/mobile/project/$projectId/informations")
    }

    fun getMembers(project: Project, listener: Listener) {
        getMembers(project.id, listener)
    }

    fun getMembers(projectId: Int, listener: Listener) {
        setListener(listener)

        sendRequest(Request.Method.GET, "/mobile/project/$projectId/members")
    }

    fun getFiles(project: Project, listener: Listener) {
        setListener(listener)

        sendRequest(Request.Method.GET, "/mobile/project/${project.id}/attachments")
    }

    fun addMember(project: Project, partnerId: Int, listener: Listener) {
        setListener(listener)

        sendRequest(Request.Method.POST, "/mobile/project/${project.id}/members/${partnerId}")
    }

    fun setMember(project: Project, partnerId: Int, isAdmin: Boolean, listener: Listener) {
        setListener(listener)

        // The body carries only the admin flag, such as {"isAdmin":true}; the partner is named in
        // the path.
        val body = JSONObject()
        body.put("isAdmin", isAdmin)

        sendRequest(Request.Method.PUT, "/mobile/project/${project.id}/members/${partnerId}", body)
    }

    fun deleteMember(project: Project, partnerId: Int, listener: Listener) {
        setListener(listener)

        sendRequest(Request.Method.DELETE, "/mobile/project/${project.id}/members/${partnerId}")
    }

    fun getResultedTasks(response: JSONObject): ArrayList<Task> {
        val items = ArrayList<Task>()

        // A missing "tasks" key or a non-object element raises a JSONException that is swallowed,
        // so the list holds only the items read before it. The list is empty if the key is absent,
        // and holds one item if the second of three elements fails.
        try {
            val itemArray = response.getJSONArray("tasks")

            for (i in 0 until itemArray.length()) {
                val item = Task()

                item.loadFromJson(itemArray.getJSONObject(i))
                items.add(item)
            }
        } catch (_: JSONException) {}

        return items
    }

    fun getResultedInformations(response: JSONObject): ArrayList<Information> {
        val items = ArrayList<Information>()

        try {
            val itemArray = response.getJSONArray("informations")

            for (i in 0 until itemArray.length()) {
                val item = Information()

                item.loadFromJson(itemArray.getJSONObject(i))
                items.add(item)
            }
        } catch (_: JSONException) {}

        return items
    }

    fun getResultedProjects(response: JSONObject): ArrayList<Project> {
        val items = ArrayList<Project>()

        // Same partial-result rule as getResultedTasks.
        try {
            val itemArray = response.getJSONArray("projects")

            for (i in 0 until itemArray.length()) {
                val item = Project()

                item.loadFromJson(itemArray.getJSONObject(i))
                items.add(item)
            }
        } catch (_: JSONException) {}

        return items
    }
}
