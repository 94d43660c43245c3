package hu.quavinia.app

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import org.json.JSONObject

//! Project tree adapter
/*! Shows the children of the current root project.
    The current root can be any valid tree item.
 */
class ProjectTreeAdapter(
    private val context: Context,
    project: Project,
    private val listener: Listener?
) :
    RecyclerView.Adapter<ProjectTreeAdapter.ViewHolder>() {

    private val projects = ArrayList<Project>()
    private var _currentProject: Project
    val currentProject: Project
        get() = _currentProject
    //! The parent of the current root
    val parentOfCurrent: Project
        get() = getCachedProject(_currentProject.parentID) ?: Project()
    // Cache of the visited roots, used to look up parents
    private val parentCache = ArrayList<Project>()
    interface Listener {
        fun projectClick(project: Project?, parent: Project?)
        fun projectChildrenClick(project: Project)
        fun projectChildrenLongClick(project: Project) {}
    }
    interface ProjectSelection {
        fun getSelection(): Project?
    }
    var selection: ProjectSelection? = null

    private var tvDefaultColors: ColorStateList? = null

    /**
     * Reload the current root's children
     */
    fun refresh() {
        loadChildrenOfProject(currentProject)
    }
    /**
     * Update the given project
     * @param project project to be updated, must be either root or a child of the current root
     */
    fun updateProject(project: Project) {
        // The project is looked up with equals; one that is not in the list is ignored.
        val projectIndex = this.projects.indexOf(project)
        if (projectIndex >= 0) {
            this.projects[projectIndex] = project
            notifyItemChanged(projectIndex)
        }
    }
    /**
     * Insert the given project as a child of the current root
     * @param project project to be inserted
     */
    fun insertProject(project: Project) {
        this.projects.add(project)
        // The new project is appended at the end, so its position is always the last one.
        notifyItemInserted(projects.size - 1)
    }
    /**
     * Loads children of the given project
     * @param project the parent of the children
     */
    fun loadChildrenOfProject(project: Project) {

        // The root being left is cached before the request, so parentOfCurrent and row clicks can
        // still find it by id once the new children show.
        addCurrentToCache()

        var projectRequest = ProjectRequest(context, Configuration.getInstance())
        projectRequest.getProjects(project, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                // The list is emptied for every result. On failure it stays empty while
                // currentProject keeps the previous root.
                projects.clear()
                when (result) {
                    QuaviNiaRequest.Result.ok -> {
                        _currentProject = project
                        // An ok result is taken to carry a non-null body.
                        for (p in projectRequest.getResultedProjects(response!!)) {
                            projects.add(p)
                        }
                    }
                    QuaviNiaRequest.Result.networkError -> {
                        projectRequest.showMessage(
                            context.getString(R.string.networkErrorTitle),
                            context.getString(R.string.networkErrorMessage)
                        )
                    }
                    QuaviNiaRequest.Result.unauthorized -> {
                        // No message is shown
                    }
                    QuaviNiaRequest.Result.forbidden -> {
                        // No message is shown
                    }
                    else -> {
                        projectRequest.showMessage("Unknown error", "Unknown error occurred. ($result)")
                    }
                }

                notifyDataSetChanged()
            }
        })
    }

    /**
     * Adds current root to cache.
     * If the current root is already in the cache, it will be updated
     */
    private fun addCurrentToCache() {
        // Entries are matched by id, so each project appears once and revisiting a root replaces
        // the stored copy.
        val idx = parentCache.indexOfFirst({ p -> p.id == _currentProject.id })

        if (idx >= 0) {
            parentCache[idx] = _currentProject
        } else {
            parentCache.add(_currentProject)
        }
    }

    /**
     * Returns the cached project with the given id
     * If the id is not in the cache, then null is returned
     */
    private fun getCachedProject(id: Int): Project? {
        return parentCache.find { p -> p.id == id }
    }
    fun getProjectAt(position: Int): Project {
        return projects.get(position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(this.context)
        val projectView = inflater.inflate(R.layout.row_project, parent, false)
        val viewHolder = ViewHolder(context, projectView)
        // The colors of the first inflated row are kept so they can be restored on recycled rows
        // that were highlighted.
        if (tvDefaultColors == null) {
            tvDefaultColors = viewHolder.tvTreeProjectName.textColors
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val project = getProjectAt(position)
        holder.tvTreeProjectName.text = project.name
        // Grey out the projects without access
        holder.tvTreeProjectName.alpha = if (project.hasAccess || project.isArchiveRoot) 1f else 0.65f
        if (project.isLeaf) {
            holder.ibProjectChildren.visibility = View.GONE
        } else {
            holder.ibProjectChildren.visibility = View.VISIBLE
            // Leaf rows hide the button, so a listener left over from a recycled row cannot fire.
            holder.ibProjectChildren.setOnClickListener {
                listener?.projectChildrenClick(project)
            }
        }

        holder.itemView.setOnClickListener {
            // The parent is null when it has not been visited in this adapter.
            listener?.projectClick(project, getCachedProject(project.parentID))
        }
        holder.itemView.setOnLongClickListener {
            listener?.projectChildrenLongClick(project)
            // Returning true consumes the long click.
            true
        }

        // Reset the colors, the selection below may override them
        holder.tvTreeProjectName.setTextColor(tvDefaultColors)
        holder.ibProjectChildren.setBackgroundColor(Color.TRANSPARENT)

        // Show archive root names bold
        if (project.isArchiveRoot) {
            holder.tvTreeProjectName.setTypeface(null, Typeface.BOLD)
        }
        else if (!project.isCompany && project.isShared && !project.isOwnProject) {
            // Project is shared with the current user, show its name in italics
            holder.tvTreeProjectName.setTypeface(null, Typeface.ITALIC)
        }
        else {
            // Every branch sets a typeface, so a recycled row never keeps bold or italic from the
            // project it showed before.
            holder.tvTreeProjectName.setTypeface(Typeface.DEFAULT)
        }

        // Selection is matched by id, not by instance.
        if (selection != null && selection!!.getSelection()?.id == project.id) {
            // The base typeface is kept, so an italic shared project becomes bold italic when
            // selected.
            holder.tvTreeProjectName.setTypeface(holder.tvTreeProjectName.getTypeface(), Typeface.BOLD)
            holder.tvTreeProjectName.setTextColor(ContextCompat.getColor(context, R.color.quavinia_orange))
            if (holder.ibProjectChildren.visibility == View.VISIBLE) {
                holder.ibProjectChildren.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.quavinia_orange_ultra_light
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return projects.size
    }
    class ViewHolder(context: Context, projectView: View): RecyclerView.ViewHolder(projectView) {
        val tvTreeProjectName = projectView.findViewById<TextView>(R.id.tvTreeProjectName)
        val ibProjectChildren = projectView.findViewById<ImageButton>(R.id.ibProjectChildren)
    }
    /**
     * This block stays after the property initializers so that parentCache and projects exist
     * before loadChildrenOfProject runs. That first call caches the starting project itself.
     */
    init {
        _currentProject = project
        loadChildrenOfProject(project)
    }
}
