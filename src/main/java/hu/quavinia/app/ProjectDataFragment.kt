/*
 * Shows and edits a project's name, description and start and end dates, and saves them to the
 * server. The project comes from the activity-scoped MainViewModel and is copied into this
 * fragment's own fields. The text watcher, the description dialog and the date pickers change
 * those fields and set dataChanged, and updateFields and updateDateFields redraw the views from
 * them. saveData writes the fields back into the project and sends it with ProjectRequest; on
 * success it passes the result to the view model and the activity and navigates up.
 * showDataChangeAlert lets a caller ask the user to save or discard pending edits.
 */
package hu.quavinia.app

import android.app.DatePickerDialog
import android.content.Context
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

import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import hu.quavinia.app.databinding.FragmentProjectDataBinding

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class ProjectDataFragment : Fragment(R.layout.fragment_project_data), TextWatcher {

	lateinit var binding: FragmentProjectDataBinding
	private val viewModel: MainViewModel by activityViewModels()
	private var currentProject: Project? = null
	private var description: String? = null
	/**
	 * Set by any edit and cleared by setProject or a successful save; showDataChangeAlert reads it
	 * to decide whether to prompt.
	 */
	private var dataChanged = false
	private var startDate: Date? = null
	private var endDate: Date? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding = FragmentProjectDataBinding.bind(view)

		// On the first view the project is loaded from the view model; if the view is recreated
		// while the fragment survives, the held values are redrawn instead, so unsaved edits are
		// kept.
		if (currentProject == null) {
			viewModel.selectedProject.value?.let { setProject(it) }
		} else {
			updateFields()
		}

		binding.ibProjectDescriptionEdit.setOnClickListener {
			showDescriptionEdit()
		}

		// The watcher is attached after the fields are filled, so that initial fill does not mark
		// the data as changed.
		binding.edProjectName.editText?.addTextChangedListener(this)
		setFieldsEnabled()
		setDateListeners()

		requireActivity().addMenuProvider(object: MenuProvider {
			override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
				menuInflater.inflate(R.menu.project_edit, menu)
			}

			override fun onPrepareMenu(menu: Menu) {
				super.onPrepareMenu(menu)

				// Save is enabled only for a writeable project that is not archived; with no
				// project it stays disabled.
				menu.findItem(R.id.project_save)?.let {
					val writeable = currentProject?.writeable ?: false
					val inArchive = currentProject?.isArchive ?: false
					it.isEnabled = writeable && !inArchive
				}
			}

			override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
				if (menuItem.itemId == R.id.project_save) {
					saveData(true, null)
				}
				// Returns true for every item, so this provider consumes any menu selection it
				// receives.
				return true
			}
		}, viewLifecycleOwner, Lifecycle.State.RESUMED)
	}

	private fun navigateUp() {
		findNavController().navigateUp()
	}

	private fun showDescriptionEdit() {
		val builder = AlertDialog.Builder(requireContext())
		val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_multiline_textedit, null)
		val edDescription = view.findViewById<EditText>(R.id.edAlertInputMultiLine)
		edDescription.setText(description)

		val dialog = builder.setView(view)
			.setTitle(getString(R.string.description))
			.setNegativeButton(getString(R.string.cancel), null)
			.setPositiveButton(getString(R.string.ok)) { _, _ ->
				description = edDescription.text.toString()
				dataChanged = true
				updateDescriptionField()
			}.setCancelable(false)
			.create()

		dialog.show()

		// Focus and the soft keyboard are requested 200 ms after show(), once the dialog is on
		// screen, with the cursor placed after the existing text.
		Handler(Looper.getMainLooper()).postDelayed({
			edDescription.requestFocus()
			edDescription.setSelection(edDescription.text.length)
			val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.showSoftInput(edDescription, InputMethodManager.SHOW_IMPLICIT)
		}, 200)
	}

	private fun setDateListeners() {
		// The picker opens on the current start date, or on today when none is set.
		binding.edProjectStart.editText?.setOnClickListener {
			val calendar = Calendar.getInstance()
			calendar.time = startDate ?: Date()
			val datePicker = DatePickerDialog(requireContext(), { _, year: Int, month: Int, day: Int ->
				startDateSelected(year, month, day)
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
			datePicker.show()
		}

		// The clear icon on either date field clears both dates together.
		binding.edProjectStart.setEndIconOnClickListener {
			clearDates()
		}

		binding.edProjectEnd.editText?.setOnClickListener {
			val calendar = Calendar.getInstance()
			calendar.time = endDate ?: Date()
			val datePicker = DatePickerDialog(requireContext(), { _, year: Int, month: Int, day: Int ->
				endDateSelected(year, month, day)
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
			datePicker.show()
		}

		binding.edProjectEnd.setEndIconOnClickListener {
			clearDates()
		}
	}

	fun setProject(project: Project) {
		currentProject = project
		description = project.description
		startDate = project.startDate
		endDate = project.endDate
		updateFields()
		// Reset after updateFields because filling the name field fires onTextChanged whenever the
		// watcher is already attached.
		dataChanged = false
	}

	private fun saveData(doNavigateUp: Boolean, callBack: ((Boolean) -> Unit)?) {
		// The form values are written into the shared project object before the request, so they
		// are kept in that object even if the save fails.
		currentProject?.let { project ->
			project.name = binding.edProjectName.editText?.text.toString()
			project.description = description
			project.startDate = startDate
			project.endDate = endDate

			val projectRequest = ProjectRequest(requireContext(), Configuration.instance)
			projectRequest.saveProject(project, object: QuaviNiaRequest.Listener {
				override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
					if (result == QuaviNiaRequest.Result.ok) {
						// Cleared only once the server has the edits, so a failed save keeps the
						// prompt on leaving.
						dataChanged = false
						try {
							// A project returned by the server replaces the local values; a
							// malformed response is ignored and the locally edited project is
							// used.
							response?.getJSONObject("project")?.let { jsonProject ->
								project.loadFromJson(jsonProject)
								viewModel.setSelectedProject(project)
							}
						} catch (_: JSONException) {
						}

						viewModel.setSelectedProject(project)
						(activity as? MainActivity)?.setProject(project)
						callBack?.invoke(true)
						navigateUp()
					} else {
						// On failure dataChanged stays true and the screen stays open.
						projectRequest.showErrorMessageForResult(result)
					}
				}
			})
		}
	}

	private fun updateFields() {
		binding.edProjectName.editText?.setText(currentProject?.name ?: "")
		updateDescriptionField()
		updateDateFields()
	}

	private fun setFieldsEnabled() {
		val writeable = currentProject?.writeable ?: false
		val inArchive = currentProject?.isArchive ?: false

		binding.edProjectName.isEnabled = writeable && !inArchive
		// All four controls follow the name field's enabled state.
		binding.edProjectStart.isEnabled = binding.edProjectName.isEnabled
		binding.edProjectEnd.isEnabled = binding.edProjectName.isEnabled
		binding.ibProjectDescriptionEdit.isEnabled = binding.edProjectName.isEnabled
	}

	private fun updateDescriptionField() {
		val renderedDescription = currentProject?.getRenderedDescription(description)
		binding.tvProjectDescription.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Html.fromHtml(renderedDescription, Html.FROM_HTML_MODE_LEGACY)
		} else {
			@Suppress("DEPRECATION")
			Html.fromHtml(renderedDescription)
		}
		// Makes links in the rendered HTML clickable.
		binding.tvProjectDescription.movementMethod = LinkMovementMethod.getInstance()
	}

	/**
	 * Returns whether edits are pending; when true, the dialog has been shown and its Yes or No
	 * button handles saving or discarding and navigating up, while Cancel only closes it.
	 */
	fun showDataChangeAlert(callBack: ((Boolean) -> Unit)?): Boolean {
		if (dataChanged) {
			val dialog = AlertDialog.Builder(requireContext())
				.setTitle(getString(R.string.dataChanged))
				.setMessage(getString(R.string.projectDataChanged))
				.setPositiveButton(getString(R.string.yes)) {_,_ ->
					saveData(true, callBack)
				}.setNegativeButton(getString(R.string.no)) { _, _ ->
					callBack?.invoke(false)
					navigateUp()
				}.setNeutralButton(R.string.cancel) { _, _ ->

				}.setCancelable(false)
				.create()
			dialog.show()
		}

		return dataChanged
	}

	private fun clearDates() {
		dataChanged = true
		startDate = null
		endDate = null
		updateDateFields()
	}

	private fun updateDateFields() {
		if (startDate != null) {
			val df = DateFormat.getDateInstance(DateFormat.SHORT)
			binding.edProjectStart.editText?.setText(df.format(startDate!!))
			// Start and end are always set or cleared together by clearDates and the two
			// date-selection methods, so a set start date implies a set end date here.
			binding.edProjectEnd.editText?.setText(df.format(endDate!!))
			binding.edProjectStart.isEndIconVisible = true
			binding.edProjectEnd.isEndIconVisible = true
		} else {
			binding.edProjectStart.editText?.setText("")
			binding.edProjectEnd.editText?.setText("")
			binding.edProjectStart.isEndIconVisible = false
			binding.edProjectEnd.isEndIconVisible = false
		}

		// Re-applied because the end icons are toggled above.
		setFieldsEnabled()
	}

	private fun startDateSelected(year: Int, month: Int, day: Int) {
		dataChanged = true
		val calendar = Calendar.getInstance()
		// Starting from the existing date keeps its time of day; only year, month and day are
		// replaced.
		calendar.time = startDate ?: Date()
		calendar.set(Calendar.YEAR, year)
		calendar.set(Calendar.MONTH, month)
		calendar.set(Calendar.DAY_OF_MONTH, day)

		if (startDate != null) {
			// An existing span is kept: moving the start four days later also moves the end four
			// days later.
			val timeDiff: Long = calendar.time.time - startDate!!.time
			startDate = calendar.time
			endDate = Date(endDate!!.time + timeDiff)
		} else {
			startDate = calendar.time
			calendar.add(Calendar.DAY_OF_MONTH, 30)
			endDate = calendar.time // default duration is 30 days
		}

		updateDateFields()
	}

	private fun endDateSelected(year: Int, month: Int, day: Int) {
		dataChanged = true
		val calendar = Calendar.getInstance()
		calendar.time = endDate ?: Date()
		calendar.set(Calendar.YEAR, year)
		calendar.set(Calendar.MONTH, month)
		calendar.set(Calendar.DAY_OF_MONTH, day)

		endDate = calendar.time
		// With no start date, the start is set 30 days before the chosen end; an existing start is
		// left unchanged.
		if (startDate == null) {
			calendar.add(Calendar.DAY_OF_MONTH, -30)
			startDate = calendar.time
		}

		updateDateFields()
	}

	override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

	override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
		dataChanged = true
	}

	override fun afterTextChanged(p0: Editable?) {}
}
