/*
 * Shows the company project tree in a RecyclerView, starting from a fresh company-flagged root
 * project. The fragment is the adapter's click listener and its selection source. Clicking an
 * accessible project selects it and reports it to the shared MainViewModel. Clicking it again also
 * asks to close the drawer, while an inaccessible non-leaf project is opened to show its children.
 * Each navigation updates the header, the back button and the new-button state. The tree reloads
 * on resume and when the drawer opens.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import hu.quavinia.api.Project
import hu.quavinia.app.databinding.FragmentCompanyProjectsBinding
import org.json.JSONException

class CompanyProjectsFragment : Fragment(R.layout.fragment_company_projects),
    ProjectTreeAdapter.Listener, ProjectTreeAdapter.ProjectSelection {
    internal lateinit var adapter: ProjectTreeAdapter
    /**
     * The adapter reads this through getSelection, so after changing it the list must be redrawn
     * with notifyDataSetChanged to update the highlight.
     */
    internal var selectedProject: Project? = null //az kijelölt item: olyat adunk ki paraméternek

    private lateinit var binding: FragmentCompanyProjectsBinding//dataBinding
    private val viewModel: MainViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCompanyProjectsBinding.bind(view)

        val currentProject = Project().apply {
            isCompany = true
        }
        setToolbarForProject(currentProject)

        adapter = ProjectTreeAdapter(requireContext(), currentProject, this)
        adapter.selection = this

        with(binding.rvCompanyTree) {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    (layoutManager as LinearLayoutManager).orientation
                )
            )
            // Inside with(recyclerView), a plain adapter would mean the RecyclerView's own
            // property, so the fragment's field is named explicitly.
            adapter = this@CompanyProjectsFragment.adapter
        }

        setNewButtonEnabled(currentProject)
        binding.buNewCompanyProject.setOnClickListener {
            val newProject = Project().apply {
                writeable = true
                // A new project goes under the selected project if there is one, otherwise under
                // the level being shown.
                parentID = selectedProject?.id ?: adapter.currentProject.id
                isCompany = true
            }
            ProjectsFragment.showEditDialog(requireContext(), newProject) { project ->  //paraméterként adja vissza
                project?.let {
                    // Only a project whose parent is the level being shown can be inserted in
                    // place; one created under a selected child needs a full refresh.
                    if ((project.parentID) == adapter.currentProject.id) {
                        adapter.insertProject(project)
                    } else {
                        adapter.refresh()
                    }
                    AlertDialog
                        .Builder(requireContext())
                        .setTitle(getString(R.string.project))
                        .setMessage(getString(R.string.new_project_message))
                        .setPositiveButton("OK", null)
                        .create().show()
                }
            }
        }

        binding.ibCompanyTreeBack.setOnClickListener {
            // The parent is marked as a company before opening it, so the tree stays in company
            // mode.
            adapter.parentOfCurrent.also {
                it.isCompany = true
                projectChildrenClick(it)
            }
        }

        // The selection is cleared and the tree reloaded only when the drawer opens while this
        // fragment is visible.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.appDrawerEvent.collect { drawerState ->
                if (isVisible && drawerState.isOpen) {
                    selectedProject = null
                    adapter.refresh()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (this.isVisible) {
            adapter.refresh()
        }
    }

    override fun getSelection(): Project? = selectedProject

    private fun setNewButtonEnabled(project: Project) {
        // A saved project (id > 0) follows its own writeable flag; otherwise only a manager may
        // create.
        binding.buNewCompanyProject.isEnabled =
            if (project.id > 0) project.writeable else Configuration.instance.user.getBoolean("isManager")
    }

    private fun setToolbarForProject(project: Project) {
        // An id of 0 is treated as the top level: the back button is hidden and a centred label is
        // shown.
        if (project.id == 0) {
            binding.ibCompanyTreeBack.visibility = View.GONE
            binding.tvCompanyTreeParent.apply {
                text = getString(R.string.topLevel)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        } else {
            binding.ibCompanyTreeBack.visibility = View.VISIBLE
            binding.tvCompanyTreeParent.apply {
                text = project.name
                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }
        }
    }

    //listeners
    override fun projectClick(project: Project?, parent: Project?) { //project tree
        // A null project means going up: to the given parent, or to a new company root when there
        // is none.
        project?.let {
            if (project.hasAccess || project.isCompany) {
                // A click on the already selected project opens it in the list and closes the
                // drawer; a click on another project only moves the selection.
                selectedProject?.let { selectedProject ->
                    if (selectedProject.id == project.id) {
                        viewModel.projectSelectedToList(project, true)
                        viewModel.appDrawerRequest(false)
                    } else {
                        viewModel.projectSelectedToList(project, true)
                        this@CompanyProjectsFragment.selectedProject = project
                        adapter.notifyDataSetChanged()
                    }
                } ?: run {
                    viewModel.projectSelectedToList(project, true)
                    selectedProject = project
                    adapter.notifyDataSetChanged()
                }
            } else if (!project.isLeaf) {
                projectChildrenClick(project)
            }
            setNewButtonEnabled(project)
        } ?: run {
            parent?.let {
                projectChildrenClick(it)
                setNewButtonEnabled(it)
            } ?: Project().apply { isCompany = true }.also {
                projectChildrenClick(it)
                setNewButtonEnabled(it)
            }
        }
    }

    override fun projectChildrenClick(project: Project) {
        // Any navigation drops the selection, so new projects default to the newly shown level.
        selectedProject = null
        setToolbarForProject(project)
        adapter.loadChildrenOfProject(project)
        setNewButtonEnabled(project)
    }

    override fun projectChildrenLongClick(project: Project) { //context menu
        try {
            // Only managers get the edit dialog; a JSONException thrown in this block is
            // swallowed, so the long click then does nothing.
            if (Configuration.instance.user.getBoolean("isManager")) //managerekre
                ProjectsFragment.showEditDialog(
                    requireContext(),
                    project
                ) { //paraméterként adja vissza
                    if (it != null) {
                        adapter.updateProject(it) //update
                    }
                }
        } catch (_: JSONException) {
        }
    }
}
