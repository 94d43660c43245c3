/*
 * Shows a tree of projects in a RecyclerView, one level at a time. It lets the user highlight a
 * project and pass it to the shared view model, open subprojects, go back to the parent, and
 * create or rename projects. Moving to a level always goes through projectChildrenClick, which
 * clears the highlight, updates the header and asks the adapter to load that level's children. The
 * adapter reports row clicks through Listener and reads the highlight through getSelection. The
 * companion's edit dialog saves through ProjectRequest and returns the outcome via
 * SaveProjectListener.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import hu.quavinia.app.databinding.FragmentProjectsBinding

class ProjectsFragment : Fragment(R.layout.fragment_projects)
    , ProjectTreeAdapter.Listener
    , ProjectTreeAdapter.ProjectSelection {
    private lateinit var binding: FragmentProjectsBinding
    lateinit var adapter: ProjectTreeAdapter
    // The highlighted project. It is reset to null whenever another level loads or the drawer
    // opens, and new projects go under it when it is set.
    var selectedProject : Project? = null
    private val viewModel : MainViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentProjectsBinding.bind(view)
        // A fresh Project with isCompany cleared is the starting level given to the toolbar, the
        // adapter and the New button.
        val startProject = Project()
        startProject.isCompany = false
        setToolbarForProject(startProject)
        adapter = ProjectTreeAdapter(requireContext(), startProject, this)
        // Registering the fragment as the selection source lets the adapter read selectedProject
        // through getSelection when it draws rows.
        adapter.selection = this

        binding.rvProjectTree.layoutManager = LinearLayoutManager(requireContext())
        binding.rvProjectTree.addItemDecoration(DividerItemDecoration(requireContext(),
            (binding.rvProjectTree.layoutManager as LinearLayoutManager).orientation))

        binding.rvProjectTree.adapter = adapter
        setNewButtonEnabled(startProject)

        binding.ibProjectTreeBack.setOnClickListener {
            // The parent of the shown level is loaded the same way a row tap would load it, so the
            // highlight is also cleared.
            val parent = adapter.parentOfCurrent.apply { isCompany = false}
            projectChildrenClick(parent)
        }

        binding.buNewProject.setOnClickListener { _ ->
            val newProject = Project()
            newProject.writeable = true
            // A new project goes under the highlighted project if there is one, otherwise under
            // the level currently listed.
            val parent = selectedProject ?: adapter.currentProject
            newProject.parentID = parent.id
            newProject.isCompany = false

            showEditDialog(requireContext(), newProject, { project ->
                if (project != null) {
                    // A project saved into the listed level is inserted in place; one saved under
                    // a highlighted child is not in this list, so the whole list is reloaded.
                    if (project.parentID == adapter.currentProject.id) {
                        adapter.insertProject(project)
                    } else {
                        adapter.refresh()
                    }
                    AlertDialog.Builder(requireContext())
                        .setTitle(getString(R.string.project))
                        .setMessage(getString(R.string.new_project_message))
                        .setPositiveButton("OK", null)
                        .create()
                        .show()

                }
            })
        }

        // Each drawer-open event that arrives while this fragment is visible drops the highlight
        // and reloads the list.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.appDrawerEvent.collect { event ->
                if (isVisible && event.isOpen) {
                    selectedProject = null
                    adapter.refresh()
                }
            }
        }


    }

    override fun getSelection(): Project? {
        return selectedProject
    }

    override fun onResume() {
        super.onResume()
        // adapter is assigned in onViewCreated, which runs before onResume, so refresh can be
        // called here.
        if (this.isVisible) {
            adapter.refresh()
        }
    }


    private fun setNewButtonEnabled(project: Project) {
        // A project with a positive id enables New only if it is writeable; any other id enables
        // it. For example, id 5 with writeable false disables the button.
        binding.buNewProject.isEnabled = if (project.id > 0) project.writeable else true
    }

    // beállít táblázatban viszavezető gombot ( ha nem a legfelső szinten állunk )
    // a kiválasztott rekord nevével kitölti a táblázat fejlécét
    private fun setToolbarForProject(project: Project) {
        // Only id 0 counts as the top level, which hides the back button and shows a centred
        // generic title.
        if (project.id == 0) {
            binding.ibProjectTreeBack.visibility = View.GONE
            binding.tvProjectTreeParent.text = getString(R.string.topLevel)
            binding.tvProjectTreeParent.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else {
            binding.ibProjectTreeBack.visibility = View.VISIBLE
            binding.tvProjectTreeParent.text = project.name

            binding.tvProjectTreeParent.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
    }

    // A táblázat sorainak kattintására reagál:
    //          - ha a projecthez van hozzáférés, kiválasztja a listához (ismételt kattintásra bezárja az oldalmenüt)
    //          - ha nincs, és nem levél, akkor kilistázza az alprojektjeit
    // Ha a project=null, akkor a parent (vagy ha az sincs, a legfelső szint) alprojektjeit listázza
    override fun projectClick(project: Project?, parent: Project?) {
        if (project != null) {
            if (project.hasAccess) {
                // A second tap on the already highlighted project sends it again and closes the
                // side menu. A first tap highlights it and redraws the rows so the highlight
                // shows.
                if ((selectedProject != null) && (selectedProject!!.id.equals(project.id))) {
                    viewModel.projectSelectedToList(project, true)
                    viewModel.appDrawerRequest(false) // Zárja a side menüt - ha volt nyitva...
                } else {
                    viewModel.projectSelectedToList(project, true)
                    selectedProject = project
                    adapter.notifyDataSetChanged()
                }
            } else {
                // A project without access only opens its children; a leaf without access changes
                // nothing but the New button.
                if (!project.isLeaf) {
                    projectChildrenClick(project)
                }
            }
            setNewButtonEnabled(project)
        } else {
            if (parent != null) {
                projectChildrenClick(parent)
                setNewButtonEnabled(parent)
            } else {
                // With neither project nor parent, a new top-level Project is loaded inside apply,
                // and that same object then sets the New button.
                setNewButtonEnabled(Project().apply {
                    isCompany = false
                    projectChildrenClick(this) })
            }
        }
    }

    // felkínálja hogy átnevezze a projectet, ha van rá joga
    override fun projectChildrenLongClick(project: Project) {
         // Only writeable projects open the rename dialog; on success the adapter updates the row
         // with the project the save returned.
         if (project.writeable) {
            showEditDialog(requireContext(), project, { project ->
                if (project != null) {
                    adapter.updateProject(project)
                }
            })
        }
    }

    // alprojektek listájának megjelenítése
    override fun projectChildrenClick(project: Project) {
        selectedProject = null
        setToolbarForProject(project)
        adapter.loadChildrenOfProject(project)
    }

    companion object {
        /**
         * Prefills the project's name. The positive button saves the project, and the callback
         * receives the saved project, or null on failure.
         */
        fun showEditDialog(context: Context, project: Project, callBack: (project : Project?) -> Unit) {
            val builder = AlertDialog.Builder(context)
            val dialogLayout = LayoutInflater.from(context).inflate(R.layout.alert_textedit, null)
            val edText = dialogLayout.findViewById<EditText>(R.id.edAlertInput)
            edText.setText(project.name)

            val dialog = builder.setView(dialogLayout)
                .setTitle(context.getString(R.string.projectName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { dialogInterface, which ->
                    project.name = edText.text.toString()
                    // The new name is written into the caller's own Project object before saving,
                    // so that object holds it even if the save fails.
                    val request = ProjectRequest(context, Configuration.instance)
                    request.saveProject(project, SaveProjectListener(callBack, project, request, context))
                }
                .setCancelable(false).create()

            // AlertDialog only has its buttons after show, so getButton must come after this call.
            dialog.show()
            val positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

            val textInput = dialogLayout.findViewById<EditText>(R.id.edAlertInput)
            if (textInput != null) {
                textInput.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                    // [Enter] felengedésére a pozitív gombot nyomja meg
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        // Pressing Enter runs the same positive handler, which also closes the
                        // dialog, just as a tap would.
                        positiveButton.callOnClick()
                        true
                    } else {
                        false
                    }
                })
            }
            // Focus and the keyboard are requested 200 ms after the dialog is shown, once its
            // window is in place. SHOW_IMPLICIT is only a request to the input method.
            Handler(Looper.getMainLooper()).postDelayed({
                edText.requestFocus()
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(edText, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
    }


}
