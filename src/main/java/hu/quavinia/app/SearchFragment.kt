/*
 * Runs a text search and lets the user act on its results. The search term goes to SearchAdapter,
 * which fills the results list. Tapping a task or an information item first reloads it by id from
 * the server. It is then stored in the activity-scoped view model and the editor is opened. Finish
 * taps change the task, send it to the server, and copy the server's reply into both the adapter
 * and the view model. The adapter is built in onCreate, before any view exists, and its
 * collectorJob is cancelled in onDestroy.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.Information
import hu.quavinia.api.InformationRequest
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import hu.quavinia.app.databinding.FragmentSearchBinding
import hu.quavinia.util.DatePickerDialogFragment

import java.util.Calendar
import java.util.Date

import org.json.JSONObject

class SearchFragment : Fragment(R.layout.fragment_search), CommonListAdapter.Listener
{
    // Scoped to the activity, so a task or information item selected here is still there for the
    // edit fragments after navigation.
    internal val viewModel: MainViewModel by activityViewModels()
    lateinit var searchAdapter: SearchAdapter
    private lateinit var binding: FragmentSearchBinding

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The adapter is built once per fragment instance, and onViewCreated attaches this same
        // adapter to every new view.
        searchAdapter = SearchAdapter(requireContext(), viewModel, this)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // collectorJob lasts as long as the adapter, which lives with the fragment rather than its
        // view, so it is cancelled here and not in onDestroyView.
        searchAdapter.collectorJob.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // The binding is rebuilt for every new view, and any use of it before onViewCreated throws
        // because it is lateinit.
        binding = FragmentSearchBinding.bind(view)

        binding.rvSearchResults.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSearchResults.addItemDecoration(DividerItemDecoration(requireContext(),
            (binding.rvSearchResults.layoutManager as LinearLayoutManager).orientation))
        binding.rvSearchResults.adapter = searchAdapter

        (activity as MainActivity).setAppTitle(requireContext().getString(R.string.search))

        binding.ibSearch.setOnClickListener { search() }

        // Only ACTION_UP of Enter searches, so one key press searches once and not on both down
        // and up. Returning false for other keys lets the EditText handle them.
        binding.edSearchText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                search()
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun search()
    {
        // The text is trimmed before the length check, so "  ab  " becomes "ab", length 2, and is
        // rejected.
        val searchText = binding.edSearchText.text.toString().trim()
        if (searchText.length < 3) {
            Toast.makeText(requireContext(), "Search text must be at least 3 characters!", Toast.LENGTH_LONG).show()
            return
        }

        searchAdapter.search(searchText)

        hideKeyboard()
    }

    private fun hideKeyboard()
    {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        binding.edSearchText.clearFocus()
        val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(binding.edSearchText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onTaskClick(holder: RecyclerView.ViewHolder, clickedTask: Task)
    {
        // The editor opens only when the reload returns ok. Any other result is dropped without
        // telling the user.
        TaskRequest(requireContext(), Configuration.instance).getTask(clickedTask.id,
            object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?)
                {
                    if (result == QuaviNiaRequest.Result.ok) {
                        val task = Task()
                        task.loadFromJson(response?.getJSONObject("task")!!)
                        taskEdit(task)
                    }
                }
            }
        )
    }

    override fun onTaskFinishClick(holder: RecyclerView.ViewHolder, task: Task)
    {
        // Only the owner may change the finished state. For anyone else the tap does nothing.
        if (! task.isOwner)
            return

        // There are three cases. A finished task becomes unfinished. An unfinished task that does
        // not repeat is finished. A repeating task asks for a new date, or does nothing when
        // nextDueDate is null.
        if (task.finished) {
            task.finished = false
            saveTask(task)
            return
        }

        if (task.repeat == Task.RepeatType.noRepeat) {
            task.finished = true
            saveTask(task)
            return
        }

        val nextDueDate = task.nextDueDate ?: return

        // buttonId RESULT_OK: move the due date to the picked day, RESULT_FINISHED: finish the task
        DatePickerDialogFragment(nextDueDate) { buttonId, year, month, day ->

            when (buttonId) {
                DatePickerDialogFragment.RESULT_OK -> {
                    // Starting from the current dueDate keeps its time of day, so only the year,
                    // month and day are replaced. The picked month goes straight into
                    // Calendar.MONTH, which counts from 0.
                    val newNextDueDate = Calendar.getInstance()
                    newNextDueDate.time = task.dueDate!!

                    newNextDueDate[Calendar.YEAR] = year
                    newNextDueDate[Calendar.MONTH] = month
                    newNextDueDate[Calendar.DAY_OF_MONTH] = day

                    // endDate moves by the same number of milliseconds, so the task's length stays
                    // the same. Example: due 10 June 09:00 and ending 17:00, with 12 June picked,
                    // gives a change of two days, so it is due 12 June 09:00 and ends 12 June
                    // 17:00.
                    val change = newNextDueDate.time.time - task.dueDate!!.time
                    task.dueDate = newNextDueDate.time
                    task.endDate = Date(task.endDate!!.time + change)
                    task.folderID = Task.Folder.someTime

                    saveTask(task)
                }
                DatePickerDialogFragment.RESULT_FINISHED -> {
                    task.finished = true
                    saveTask(task)
                }
            }
        }.show(childFragmentManager, "nextDueDate")
    }

    override fun onTaskDeleteClick(holder: RecyclerView.ViewHolder, task: Task)
    {
    }

    override fun onTaskWorkLogClick(holder: RecyclerView.ViewHolder, task: Task)
    {
    }

    override fun onInformationDeleteClick(holder: RecyclerView.ViewHolder, information: Information)
    {
    }

    override fun onInformationClick(holder: RecyclerView.ViewHolder, clickedInformation: Information)
    {
        InformationRequest(requireContext(), Configuration.instance).getInformation(clickedInformation.id,
            object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    // Any result other than ok, or a null body, is ignored.
                    if (result != QuaviNiaRequest.Result.ok || response == null) {
                        return
                    }
                    val jsonObject = response.getJSONObject("information")
                    jsonObject ?: return
                    val information = Information()
                    information.loadFromJson(jsonObject)
                    showInformationEdit(information)
                }
            })
    }

    private fun taskEdit(task: Task)
    {
        // The selection must be set before navigating, because the destination fragment reads it
        // from the shared view model.
        viewModel.setSelectedTask(task)
        findNavController().navigate(R.id.action_searchFragment_to_taskEditFragment)
    }

    private fun showInformationEdit(information: Information)
    {
        viewModel.setSelectedInformation(information)
        findNavController().navigate(R.id.action_searchFragment_to_informationEditFragment)
    }

    internal fun saveTask(task: Task)
    {
        TaskRequest(requireContext(), Configuration.instance).saveTask(task,
            object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?)
                {
                    // The server's copy is loaded into the same task object before the adapter and
                    // view model are updated, so both show what the server stored. On any other
                    // result neither is refreshed.
                    if (result == QuaviNiaRequest.Result.ok && response != null) {
                        val jsonTask = response.getJSONObject("task")
                        jsonTask ?: return

                        task.loadFromJson(jsonTask)
                        searchAdapter.updateTask(task)
                        viewModel.updateTask(task)
                    }
                }
            }
        )
    }
}
