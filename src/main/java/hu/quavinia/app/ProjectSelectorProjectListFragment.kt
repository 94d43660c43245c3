package hu.quavinia.app

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import hu.quavinia.app.databinding.FragmentProjectSelectorProjectListBinding
import org.json.JSONObject

class ProjectSelectorProjectListFragment() :
    Fragment(R.layout.fragment_project_selector_project_list), ProjectTreeAdapter.Listener,
    ProjectTreeAdapter.ProjectSelection {

    /**
     * The values go into the arguments, so the fragment manager can recreate the page through the
     * constructor without arguments.
     */
    constructor(isCompany: Boolean, selectedProject: Project?) : this() {
        arguments = bundleOf("isCompany" to isCompany, "selectedProject" to selectedProject)
    }

    private val isCompany: Boolean get() = requireArguments().getBoolean("isCompany")

    lateinit var binding: FragmentProjectSelectorProjectListBinding

    private lateinit var adapter: ProjectTreeAdapter
    var selectedProject: Project? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A selection from the other root (company / private) is dropped
        val selected = requireArguments().getParcelable<Project>("selectedProject")
        selectedProject = if (selected?.isCompany != isCompany) null else selected
    }

    /**
     * Loads the siblings of the given project into the list
     */
    public fun initWithProject(project: Project) {
        // The adapter must already exist when the reply arrives.
        getParentOfProject(project, { adapter.loadChildrenOfProject(it) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentProjectSelectorProjectListBinding.bind(view)
        binding.rvProjectSelectorTree.layoutManager = LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false)
        // A selection that has a parent opens the list on that selection's siblings. The adapter
        // exists only after the parent arrives, which is why the back button checks isInitialized.
        var startupProject = selectedProject ?: getRootProject()
        if (startupProject.parentID > 0) {
            getParentOfProject(startupProject, { initTreeAdapter(it)})
        } else {
            initTreeAdapter(getRootProject())
        }

        binding.ibProjectSelectorBack.setOnClickListener {
            if (this::adapter.isInitialized) {
                // Retrieve the parent from the cache
                var parent = adapter.parentOfCurrent
                var currentProject = adapter.currentProject
                // parentOfCurrent is a blank Project when the parent was never visited, so its id
                // cannot match and the parent is fetched instead.
                if (parent.id != currentProject.parentID) {
                    // The cached project is not the parent, load the parent
                    getParentOfProject(currentProject, { projectChildrenClick(it) })
                } else {
                    // We have the parent, show it
                    // Set the isCompany flag to let us know which sub-root are we browsing
                    parent.isCompany = isCompany
                    projectChildrenClick(parent)
                }
            }
        }
    }

    /**
     * Fetches the parent of the given project and passes it to callBack. Any result other than ok
     * falls back to the root of this fragment's kind, and an ok reply without a project never calls
     * callBack. A reply that arrives after the fragment has left is dropped.
     */
    private fun getParentOfProject(project: Project, callBack: (Project) -> Unit) {
        ProjectRequest(requireContext(), Configuration.getInstance())
            .getProject(project.parentID, false, object : QuaviNiaRequest.Listener{

                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    if (!isAdded) return
                    if (result == QuaviNiaRequest.Result.ok) {
                        val projectJson = response?.optJSONObject("project")
                        if (projectJson != null) {
                            val project = Project()
                            project.loadFromJson(projectJson)
                            callBack(project)
                        }
                    } else {
                        callBack(getRootProject())
                    }
                }
            })
    }

    fun getRootProject(): Project {
        return Project()
            .apply { this.isCompany = this@ProjectSelectorProjectListFragment.isCompany }
    }

    private fun initTreeAdapter(project: Project) {
        adapter = ProjectTreeAdapter(requireContext(), project,
            this).apply {
            selection = this@ProjectSelectorProjectListFragment
        }
        binding.rvProjectSelectorTree.adapter = adapter
        updateToolBar(project)
    }

    /**
     * Update the toolbar with the current root's title
     */
    private fun updateToolBar(project: Project) {
        if (!this::adapter.isInitialized) {
            return
        }
        // Only an id above zero is shown as a named parent with a back button; anything else is
        // treated as the top level.
        if (project.id > 0) {
            binding.tvProjectSelectorParent.text = project.name
            binding.ibProjectSelectorBack.visibility = View.VISIBLE
            binding.tvProjectSelectorParent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        } else {
            binding.tvProjectSelectorParent.text = getString(R.string.topLevel)
            binding.ibProjectSelectorBack.visibility = View.GONE
            binding.tvProjectSelectorParent.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
    }

    override fun getSelection(): Project? {
        return selectedProject
    }

    override fun projectChildrenClick(project: Project) {
        // The title changes at once, even if loading the children fails later.
        updateToolBar(project)
        adapter.loadChildrenOfProject(project)
    }

    override fun projectClick(project: Project?, parent: Project?) {
        if (project == null) {
            if (parent != null) {
                projectChildrenClick(parent)
            } else {
                projectChildrenClick(getRootProject())
            }
        } else {
            // Accessible projects are selected, inaccessible projects with children are opened,
            // and inaccessible leaves are ignored. The full rebind moves the highlight to the new
            // selection.
            if (project.hasAccess) {
                // Select project
                selectedProject = project
                adapter.notifyDataSetChanged()
            } else if (!project.isLeaf) {
                projectChildrenClick(project)
            }
        }
    }

}
