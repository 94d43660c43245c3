/*
 * Shows a dialog for creating or editing a time entry on a task, where a start time, an end time
 * and a duration in minutes stay tied together. When the view is created, an existing log's values
 * are shown; a new entry instead ends now and starts `minutes` earlier. Editing either end moves
 * the other by the same duration, and editing the duration moves the start. Saving checks the
 * comment and the time order, then either updates an existing log or adds a new one. On an ok
 * result it notifies the listener, shows a toast and dismisses. Across recreation the task is kept
 * as a Parcelable and the log as a JSON string.
 */
package hu.quavinia.util

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import hu.quavinia.api.WorkLog
import hu.quavinia.api.WorkLogRequest
import hu.quavinia.app.Configuration
import hu.quavinia.app.R
import hu.quavinia.app.databinding.FragmentWorklogBinding

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * The defaults give the framework the constructor without arguments that it makes the dialog again
 * with (after a rotation, or when the process was killed); onCreate then takes the task and the log
 * from the saved state, and the listener is the fragment that showed the dialog.
 */
class WorkLogDialog(
	private var task: Task = Task(),
	private var workLog: WorkLog? = null,
	private var listener: Listener? = null,
) : DialogFragment(), TextWatcher {

	/**
	 * Both callbacks have empty default bodies, so an implementer overrides only the ones it
	 * needs.
	 */
	interface Listener {
		fun onWorkLogSaved(workLog: WorkLog) {}
		fun onWorkLogListClick(task: Task) {}
	}

	private lateinit var binding: FragmentWorklogBinding
	/**
	 * Assigned in onViewCreated by either branch, so the pickers and saveWorkLog may only run
	 * after the view exists.
	 */
	private lateinit var startDate: Date
	private lateinit var endDate: Date
	/**
	 * Duration used to derive one end from the other, e.g. 15 with end 10:00 gives start 9:45.
	 */
	private var minutes: Int = 15

	@Suppress("DEPRECATION")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		savedInstanceState?.let { state ->
			task = state.getParcelable("task")!!
			// A missing key gives null, which the dialog treats the same as a new entry.
			workLog = state.getString("workLog")?.let { WorkLog().apply { loadFromJson(JSONObject(it)) } }
			// After recreation, callbacks reach only a parent fragment that implements Listener;
			// otherwise the listener stays null and results are not reported.
			listener = parentFragment as? Listener
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable("task", task)
		outState.putString("workLog", workLog?.toJson()?.toString())
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {
		return inflater.inflate(R.layout.fragment_worklog, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding = FragmentWorklogBinding.bind(view)

		// A new entry's comment starts as the task name.
		binding.edWorkComment.editText?.let { et ->
			et.setText(workLog?.comment ?: task.name)
		}

		binding.buWorkLogCancel.setOnClickListener { dismiss() }

		workLog?.let {
			// An existing log must carry both dates, or these `!!` throw.
			minutes = workLog!!.minutes.toInt()
			startDate = workLog!!.startDate!!
			endDate = workLog!!.endDate!!
			updateDateFields()
		} ?: run {
			calculateDateFieldsWithMinutes(minutes)
		}

		// The watcher is attached only at the end of this method, so this setText does not trigger
		// onTextChanged.
		binding.edWorkLogTime.editText?.setText(minutes.toString())

		binding.buWorkLogOK.setOnClickListener {
			saveWorkLog()
		}

		// The list shortcut is offered only when creating, not when editing.
		binding.buWorkLogList.visibility = if (workLog == null) View.VISIBLE else View.GONE
		binding.buWorkLogList.setOnClickListener {
			listener?.onWorkLogListClick(task)
			dismiss()
		}

		binding.edWorkLogStartDate.editText?.setOnClickListener { onStartDateClick() }
		binding.edWorkLogStartTime.editText?.setOnClickListener { onStartTimeClick() }
		binding.edWorkLogEndDate.editText?.setOnClickListener { onEndDateClick() }
		binding.edWorkLogEndTime.editText?.setOnClickListener { onEndTimeClick() }

		binding.edWorkLogTime.editText?.addTextChangedListener(this)
	}

	private fun saveWorkLog() {
		val comment = binding.edWorkComment.editText?.text?.toString() ?: ""
		if (comment.isBlank()) {
			Toast.makeText(
				requireContext(),
				getString(R.string.work_log_comment_error),
				Toast.LENGTH_LONG
			).apply {
				show()
			}
			return
		}

		// Rejects both reversed and zero-length ranges.
		if (startDate.after(endDate) || startDate == endDate) {
			Toast.makeText(requireContext(), getString(R.string.work_log_date_error), Toast.LENGTH_LONG).apply {
				show()
			}
			return
		}

		workLog?.let {
			// A log whose isNew is true falls through to the add path below, just as a null log
			// does.
			if (!workLog!!.isNew) {
				// update work log
				val request = WorkLogRequest(requireContext(), Configuration.instance)
				// The edited values go into the shared log object before the request, so they stay
				// there even if the update fails.
				it.startDate = startDate
				it.endDate = endDate
				it.comment = comment
				request.updateWorkLog(it, object : QuaviNiaRequest.Listener {
					override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
						if (result == QuaviNiaRequest.Result.ok) {
							// The server's copy is reloaded into the same object before the
							// listener sees it; without a "workLog" key the listener is skipped
							// but the toast and dismiss still happen.
							response?.optJSONObject("workLog")?.let { json ->
								workLog!!.loadFromJson(json)
								listener?.onWorkLogSaved(workLog!!)
							}
							// A dialog closed while the save was pending has nothing left to show.
							val curContext = this@WorkLogDialog.context ?: return
							Toast.makeText(
								curContext,
								curContext.getString(R.string.work_log_saved),
								Toast.LENGTH_LONG
							).apply {
								show()
							}
							dismiss()
						} else {
							// On a non-ok result the dialog stays open, so the user can retry.
							request.showErrorMessageForResult(result)
						}
					}
				})
				return
			}
		}
		// add new work log
		val request = TaskRequest(requireContext(), Configuration.instance)
		// On success the listener receives a fresh WorkLog built from the response rather than
		// from local fields.
		request.addWorkLog(task, startDate, endDate, comment, object : QuaviNiaRequest.Listener {
			override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
				if (result == QuaviNiaRequest.Result.ok) {
					response?.optJSONObject("workLog")?.let { json ->
						val newWorkLog = WorkLog()
						newWorkLog.loadFromJson(json)
						listener?.onWorkLogSaved(newWorkLog)
					}
					// A dialog closed while the save was pending has nothing left to show.
					val curContext = this@WorkLogDialog.context ?: return
					Toast.makeText(
						curContext,
						curContext.getString(R.string.work_log_saved),
						Toast.LENGTH_LONG
					).apply {
						show()
					}
					dismiss()
				} else {
					request.showErrorMessageForResult(result)
				}
			}
		})

	}

	private fun calculateDateFieldsWithEndDate(date: Date) {
		endDate = date
		// Keeps the duration fixed and moves the start, e.g. end 12:00 with 30 minutes gives start
		// 11:30.
		startDate = Date(endDate.time - minutes * 60 * 1000)
		updateDateFields()
	}

	private fun calculateDateFieldsWithMinutes(minutes: Int) {
		this.minutes = minutes
		// The end is anchored to the stored log's end, not to a date edited in the dialog; for a
		// new entry it is the current time at each call.
		calculateDateFieldsWithEndDate(workLog?.endDate ?: Date())
	}

	private fun calculateDateFieldsWithStartDate(date: Date) {
		startDate = date
		// Moves the end by the duration, e.g. start 9:00 with 90 minutes gives end 10:30.
		endDate = Date(startDate.time + minutes * 60 * 1000)
		updateDateFields()
	}

	private fun updateDateFields() {

		// SHORT styles in the device's default locale; these fields are display only, since the
		// Date fields hold the values.
		val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
		val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

		binding.edWorkLogStartDate.editText?.setText(dateFormat.format(startDate))
		binding.edWorkLogStartTime.editText?.setText(timeFormat.format(startDate))
		binding.edWorkLogEndDate.editText?.setText(dateFormat.format(endDate))
		binding.edWorkLogEndTime.editText?.setText(timeFormat.format(endDate))
	}

	private fun onStartDateClick() {
		val calendar = Calendar.getInstance()
		calendar.time = startDate
		DatePickerDialog(
			requireContext(), { _, year, month, dayOfMonth ->
				calendar.time = startDate
				calendar.set(Calendar.YEAR, year)
				// Calendar.MONTH and the picker's month are both zero-based, so no shift is
				// needed.
				calendar.set(Calendar.MONTH, month)
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
				calculateDateFieldsWithStartDate(calendar.time)
			},
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DATE)
		).show()
	}

	private fun onStartTimeClick() {
		val calendar = Calendar.getInstance()
		calendar.time = startDate
		// The final argument selects 24-hour mode; seconds and milliseconds carry over from the
		// old start.
		TimePickerDialog(
			requireContext(), { _, hourOfDay, minute ->
				calendar.time = startDate
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
				calendar.set(Calendar.MINUTE, minute)
				calculateDateFieldsWithStartDate(calendar.time)
			},
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			true
		).show()
	}

	private fun onEndDateClick() {
		val calendar = Calendar.getInstance()
		calendar.time = endDate
		DatePickerDialog(
			requireContext(), { _, year, month, dayOfMonth ->
				calendar.time = endDate
				calendar.set(Calendar.YEAR, year)
				calendar.set(Calendar.MONTH, month)
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
				calculateDateFieldsWithEndDate(calendar.time)
			},
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DATE)
		).show()
	}

	private fun onEndTimeClick() {
		val calendar = Calendar.getInstance()
		calendar.time = endDate
		TimePickerDialog(
			requireContext(), { _, hourOfDay, minute ->
				calendar.time = endDate
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
				calendar.set(Calendar.MINUTE, minute)
				// Changing the end time moves the start so the duration stays as entered.
				calculateDateFieldsWithEndDate(calendar.time)
			},
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			true
		).show()
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		val minutesStr = binding.edWorkLogTime.editText?.text.toString()
		try {
			// Empty or non-numeric text throws here and is ignored, as is zero or less, leaving
			// the dates as they were.
			val num = minutesStr.toInt()
			if (num > 0) {
				calculateDateFieldsWithMinutes(num)
			}
		} catch (nfe: NumberFormatException) {
			return
		}
	}

	/**
	 * Required by TextWatcher; only onTextChanged reacts.
	 */
	override fun afterTextChanged(s: Editable?) {}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
