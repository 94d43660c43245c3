/*
 * Edits one information record's name, HTML-rendered description and linked project, starting from
 * the record selected in the activity-wide MainViewModel. Typing, confirming the description
 * dialog, picking a project or clearing it all set one change flag. Project picks come back as
 * select events on the view model's projectEvent flow, which is collected from onCreate until
 * onDestroy. The save menu item sends the record to the server and, on success, inserts or updates
 * it in the view model and navigates up. A back press with unsaved changes asks whether to save,
 * discard or stay.
 */
package hu.quavinia.app

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import hu.quavinia.api.Information
import hu.quavinia.api.InformationRequest
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import hu.quavinia.app.databinding.FragmentInformationDataBinding
import hu.quavinia.util.ProjectPickerDialogFragment

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The fragment is its own TextWatcher for the name field, and only onTextChanged does anything, so
 * every change to the name marks the data as changed.
 */
class InformationDataFragment : Fragment(R.layout.fragment_information_data), TextWatcher {

    /**
     * Set in onViewCreated, so any update method called before then throws because the lateinit
     * property is still uninitialized.
     */
    lateinit var binding: FragmentInformationDataBinding
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * The record being edited; saveData writes the name, description and project id into it and
     * sends it to the server.
     */
    private var currentInformation: Information? = null
    /**
     * The working copy of the description, shown and edited apart from currentInformation until
     * saveData copies it back.
     */
    private var description: String? = null
    /**
     * The project id that saveData sends; null means no project.
     */
    private var projectId: Int? = null
    internal var project: Project? = null
    /**
     * Cleared by setInformation and by a successful save; set by edits, project picks and project
     * clearing.
     */
    private var fDataChanged = false
    /**
     * The collector runs in viewModelScope, which outlives this fragment, so it is kept here to be
     * cancelled in onDestroy.
     */
    private var projectSelectJob: Job? = null

    private val dataChanged: Boolean
        get() {
            return fDataChanged
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner. A new record with no edits leaves here
        // without a prompt, even though showDataChangeAlert would prompt for it.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (dataChanged) {
                showDataChangeAlert(null)
            } else findNavController().navigateUp()
        }
        // Keeps collecting while this fragment's view is gone, for example while the full-screen
        // picker is shown, so a pick is stored even when no view exists.
        projectSelectJob = viewModel.viewModelScope.launch {
            viewModel.projectEvent.filter {
                it.eventType == MainViewModel.ProjectEventType.select
            }.collect {
                // Any pick counts as a change, even picking the project that is already linked.
                fDataChanged = true
                this@InformationDataFragment.projectId = it.project.id
                project = it.project
                // Without a view, onViewCreated shows it.
                view?.let { updateProjectField() }
            }
        }
    }

    override fun onDestroy() {
        projectSelectJob?.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentInformationDataBinding.bind(view)
        // Only the first view creation loads the record from the view model. After that the fields
        // are refilled from this fragment's own state, so unsaved edits survive a return from the
        // picker. If no record is selected, the fields are left as they are.
        if (currentInformation == null) viewModel.selectedInformation.value?.let {
            // A project picked while this fragment was made again without its view (the screen
            // turned on the picker) stays over the information's own.
            val picked = project.takeIf { fDataChanged }
            setInformation(it)
            picked?.let { p -> project = p; projectId = p.id; fDataChanged = true; updateProjectField() }
        } else updateFields()

        binding.edInformationName.editText?.addTextChangedListener(this)
        binding.ibInformationDescriptionEdit.setOnClickListener {
            showDescriptionEdit()
        }
        binding.edInformationProject.editText?.setOnClickListener {
            // Copied to a local value so the null check and the range check apply to a stable
            // value.
            val projectID = this.projectId
            // Ids of zero or below count as no project and open the picker at once. Otherwise the
            // full project is fetched first; on a failed request no picker opens, and if the
            // response has no project object the current one is kept.
            if (projectID != null && projectID > 0) {
                ProjectRequest(
                    requireContext(),
                    Configuration.getInstance()
                ).getProject(projectID, false, object : QuaviNiaRequest.Listener {
                    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                        if (result == QuaviNiaRequest.Result.ok) {
                            response?.optJSONObject("project")?.let {
                                project = Project()
                                project?.loadFromJson(it)
                            }
                            showProjectDialog()
                        }
                    }
                })
            } else showProjectDialog()
        }
        // The end icon clears the link, and updateProjectField then hides the icon.
        binding.edInformationProject.setEndIconOnClickListener {
            fDataChanged = true
            this.projectId = null
            this.project = null
            updateProjectField()
        }
        setOptionsMenu()
    }

    private fun setOptionsMenu() {
        // Tied to viewLifecycleOwner at RESUMED, so the menu items are removed when the view ends
        // and are not added twice when the view is made again.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.information_edit, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.information_save -> {
                        saveData(null)
                        return true
                    }
                }
                return false
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Builds only a stub Project from the record's id, name (empty if null) and company flag, with
     * no server fetch. A later tap on the project field fetches the full project.
     */
    fun setInformation(information: Information) {
        currentInformation = information
        information?.apply {
            this@InformationDataFragment.description = description
            this@InformationDataFragment.projectId = projectID
            if (projectID != null) {
                this@InformationDataFragment.projectId = projectID
                this@InformationDataFragment.project = Project()
                this@InformationDataFragment.project?.id = this@InformationDataFragment.projectId!!
                this@InformationDataFragment.project?.name = this.projectName ?: ""
                this@InformationDataFragment.project?.isCompany = this.projectIsCompany
            } else{
                this@InformationDataFragment.projectId = null
                this@InformationDataFragment.project = null
            }
        }
        updateFields()
        // Must come after updateFields, because its setText fires onTextChanged and would
        // otherwise leave the flag set.
        fDataChanged = false
    }

    private fun updateFields() {
        binding.edInformationName.editText?.setText(currentInformation?.name ?: "")
        // For an empty name, and not in tablet landscape, the name field takes focus and the soft
        // keyboard is requested 200 ms later on the main thread.
        if (binding.edInformationName.editText?.text.toString() == "" && !viewModel.isTabletLandscape()) {
            Handler(Looper.getMainLooper()).postDelayed({
                binding.edInformationName.requestFocus()
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    binding.edInformationName.editText,
                    InputMethodManager.SHOW_IMPLICIT
                )
            }, 200)
        }

        updateDescriptionField()
        updateProjectField()
    }

    private fun updateDescriptionField() {
        // The record renders the edited description, not its own stored one, so the preview shows
        // unsaved text.
        val desc =
            currentInformation?.getRenderedDescription(description)
        binding.tvInformationDescription.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT)
        else
            @Suppress("DEPRECATION")
            Html.fromHtml(desc)
        // Makes links in the rendered HTML clickable.
        binding.tvInformationDescription.movementMethod = LinkMovementMethod.getInstance()
    }

    internal fun updateProjectField() {
        val projectName = project?.name
        // A stub project with an empty name still counts as set and shows the clear icon.
        if (projectName != null) {
            binding.edInformationProject.editText?.setText(projectName)
            binding.edInformationProject.setEndIconVisible(true)
        } else {
            binding.edInformationProject.editText?.setText("")
            binding.edInformationProject.setEndIconVisible(false)
        }
    }

    internal fun showProjectDialog() {
        // In tablet landscape the picker is a dialog in the child fragment manager; otherwise it
        // is a separate destination that gets the current project under "project". Either way, the
        // choice comes back through projectEvent.
        if (viewModel.isTabletLandscape()) ProjectPickerDialogFragment(viewModel, project).show(
            childFragmentManager, "projectOfInformation"
        )
        else {
            val args = Bundle()
            args.putParcelable("project", project)
            view?.findNavController()?.navigate(
                R.id.action_informationEditFragment_to_projectSelectorFragment, args
            )
        }
    }

    private fun showMessage(title: String, message: String) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
            .setPositiveButton(
                "OK", null
            ).create().show()
    }

    /**
     * An empty name stops the save with an error message. On success the callback gets true and
     * the screen navigates up. On failure an error is shown and the callback is not called.
     */
    private fun saveData(callBack: ((Boolean) -> Unit)?) {
        val name = binding.edInformationName.editText?.text.toString()
        if (name.isEmpty()) {
            showMessage(
                getString(R.string.error), getString(R.string.informationNameError)
            )
            return
        }
        currentInformation?.name = name
        currentInformation?.description = description
        currentInformation?.projectID = projectId

        InformationRequest(
            requireContext(),
            Configuration.getInstance()
        ).apply {
            saveInformation(
                currentInformation!!,
                object : QuaviNiaRequest.Listener {
                    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                        if (result == QuaviNiaRequest.Result.ok) {
                            // Cleared only once the server has the edits, so a failed save keeps
                            // the prompt on leaving.
                            fDataChanged = false
                            val information = Information()
                            response?.getJSONObject("information")?.let {
                                information.loadFromJson(
                                    it
                                )
                                // isNew is read from the record that was sent, while the view
                                // model receives the fresh copy parsed from the response.
                                if (currentInformation?.isNew == true) viewModel.insertInformation(information)
                                else viewModel.updateInformation(information)
                                if (callBack != null) callBack(true)
                                findNavController().navigateUp()
                            }
                        } else showErrorMessageForResult(result)
                    }
                })
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Cancel discards the text, and OK
     * stores it and refreshes the preview.
     */
    private fun showDescriptionEdit() {
        val alert = AlertDialog.Builder(requireContext())
        val alertView = LayoutInflater.from(requireContext())
            .inflate(
                R.layout.alert_multiline_textedit, null
            )

        val alertEdit = alertView.findViewById<EditText>(R.id.edAlertInputMultiLine)
        alertEdit.setText(description)
        val dlg =
            alert.setView(alertView).setTitle(R.string.description)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(
                    R.string.ok
                ) { dialog: DialogInterface?, which: Int ->
                    description = alertEdit.text.toString()
                    fDataChanged = true;
                    updateDescriptionField();
                }.setCancelable(false);
        dlg.create().show()
        // About 200 ms after showing, the cursor moves to the end of the text and the keyboard is
        // requested.
        Handler(Looper.getMainLooper()).postDelayed({
            alertEdit.requestFocus()
            alertEdit.setSelection(alertEdit.text.length)
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                alertEdit, InputMethodManager.SHOW_IMPLICIT
            )
        }, 200)
    }

    /**
     * Returns whether a prompt was shown. A record that is new but unedited still counts as
     * changed: for example, isNew true and fDataChanged false gives changed true, so the dialog
     * appears. Yes saves through saveData with the callback; No reports false and navigates up,
     * dropping the edits; Cancel only closes the dialog.
     */
    fun showDataChangeAlert(callBack: ((Boolean) -> Unit)?): Boolean {
        val changed = dataChanged || (currentInformation?.isNew == true)
        if (changed) {
            AlertDialog.Builder(requireContext()).setTitle(R.string.dataChanged)
                .setMessage(getString(R.string.informationDataChanged)).setPositiveButton(
                    R.string.yes
                ) { dialog, which ->
                    saveData(callBack)
                }.setNegativeButton(
                    R.string.no
                ) { dialog: DialogInterface, which ->
                    if (callBack != null) callBack(false)
                    findNavController().navigateUp()
                }.setNeutralButton(
                    R.string.cancel
                ) { dialog: DialogInterface?, which: Int -> }.setCancelable(false).create()
                .show()
        }
        return changed
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Fires for programmatic setText as well as for typing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        fDataChanged = true
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
