package hu.quavinia.app

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.WorkLog
import hu.quavinia.api.WorkLogRequest
import hu.quavinia.app.databinding.FragmentWorklogListBinding
import hu.quavinia.util.WorkLogDialog

import org.json.JSONObject

/**
 * Lists the work logs of the selected task. The add button and a row's edit button open
 * WorkLogDialog, whose saved log is put into the list; a row's delete button removes the log on
 * the server and from the list.
 */
class WorkLogListFragment : Fragment(R.layout.fragment_worklog_list), WorkLogDialog.Listener {
    private lateinit var workLogListAdapter: WorkLogListAdapter
    private lateinit var binding: FragmentWorklogListBinding
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var task: Task

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentWorklogListBinding.bind(view)
        // The caller selects the task in the view model before navigating here.
        task = viewModel.selectedInformation.value as Task
        workLogListAdapter = WorkLogListAdapter(requireContext(), task, this)

        (activity as MainActivity).setAppTitle(getString(R.string.work_logs))
        binding.rvWorkLogs.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(requireContext(), (layoutManager as LinearLayoutManager).orientation))
            adapter = workLogListAdapter
        }
        binding.fabAddWorkLog.setOnClickListener {
            WorkLogDialog(task, null, this).show(childFragmentManager, "WorkLog")
        }
    }

    override fun onWorkLogSaved(workLog: WorkLog) {
        // Inserts a new log, or replaces the edited one by its id.
        workLogListAdapter.updateWorkLog(workLog)
    }

    fun onWorkLogEditClick(workLog: WorkLog) {
        WorkLogDialog(task, workLog, this).show(childFragmentManager, "WorkLog")
    }

    fun onWorkLogDeleteClick(workLog: WorkLog) {
        val workLogRequest = WorkLogRequest(requireContext(), Configuration.getInstance())
        workLogRequest.deleteWorkLog(workLog, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    val idx = workLogListAdapter.getWorkLogPosition(workLog)
                    if (idx >= 0) {
                        workLogListAdapter.deleteItem(idx)
                    }
                } else {
                    workLogRequest.showErrorMessageForResult(result)
                }
            }
        })
    }
}
