/*
 * Dialog hosting an embedded ProjectSelectorFragment for choosing a project. The starting project
 * comes from the fragment arguments and is handed to the selector on each resume, after the window
 * is sized to 500 dp wide and full height. The image button passes the selector's current choice
 * to the activity's MainViewModel and dismisses the dialog, or shows a toast when nothing is
 * selected.
 */
package hu.quavinia.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels

import com.google.android.material.internal.ViewUtils

import hu.quavinia.api.Project
import hu.quavinia.app.MainViewModel
import hu.quavinia.app.ProjectSelectorFragment
import hu.quavinia.app.R

class ProjectPickerDialogFragment(): DialogFragment() {
    /**
     * The project goes into the arguments, so the fragment manager can recreate the dialog through
     * the constructor without arguments; the view model is the activity's, the one callers pass.
     */
    constructor(@Suppress("UNUSED_PARAMETER") viewModel: MainViewModel, project: Project?) : this() {
        arguments = bundleOf("project" to project)
    }

    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Read from the arguments on every access; null when the dialog was created without a project
     * or through the no-argument constructor.
     */
    private val project: Project? get() = arguments?.getParcelable("project")
    lateinit var projectSelectorFragment: ProjectSelectorFragment
    lateinit var ibProjectSelectOnDialog: ImageButton


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_project_selector_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fcvProjectSelector: FragmentContainerView = view.findViewById(R.id.cvProjectSelector)
        // getFragment casts whatever the container holds, so the layout's container must host a
        // ProjectSelectorFragment.
        projectSelectorFragment = fcvProjectSelector.getFragment()
        ibProjectSelectOnDialog = view.findViewById(R.id.ibProjectSelectOnDialog)

        ibProjectSelectOnDialog.setOnClickListener {
            val currentFragment = projectSelectorFragment.getCurrentFragment()
            // When the selector has no current fragment, the click does nothing, not even a toast.
            if (currentFragment != null) {
                if (currentFragment.selectedProject != null) {
                    val project = currentFragment.selectedProject!!
                    viewModel.projectSelected(project)
                    this.dialog?.dismiss()
                } else {
                    Toast.makeText(requireContext(), getString(R.string.no_project_selected), Toast.LENGTH_LONG).show()
                }
            }
       }
    }

    override fun onResume() {
        dialog?.window?.setLayout(ViewUtils.dpToPx(this.requireContext(), 500).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        super.onResume()
        // Runs on every resume, not only the first, so coming back to the dialog hands the
        // selector the argument project again.
        projectSelectorFragment.initWithProject(project)
    }
}
