/*
 * Shows the user's notifications in a list and turns a tap on one into navigation to the task,
 * project or information it refers to. The adapter gets this fragment so its view holders can call
 * onNotificationClick and onNotificationDeleteClick, which look up the notification by the
 * holder's adapter position. Deletes go through LogRequest, and the listener updates the adapter
 * when the request finishes. Navigation writes the selection into the activity-scoped
 * MainViewModel and then leaves this screen with navigateUp.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import hu.quavinia.api.Information
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.LogRequest
import hu.quavinia.api.Project
import hu.quavinia.api.Task
import hu.quavinia.app.databinding.FragmentNotificationListBinding

import org.json.JSONObject

class NotificationListFragment : Fragment(R.layout.fragment_notification_list) {
    /**
     * Public and lateinit: it is set in onViewCreated, and reading it before then throws.
     */
    lateinit var notificationListAdapter: NotificationListAdapter
    private lateinit var binding: FragmentNotificationListBinding
    /**
     * Scoped to the activity, so the selections made here stay in the same view model instance
     * after this fragment is popped.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentNotificationListBinding.bind(view)
        notificationListAdapter = NotificationListAdapter(requireContext(), this)

        (activity as MainActivity).setAppTitle(requireContext().getString(R.string.notifications))

        binding.rvNotifications.layoutManager = LinearLayoutManager(requireContext())
        // The divider orientation is read from the layout manager so that the lines match the
        // list's direction.
        binding.rvNotifications.addItemDecoration(DividerItemDecoration(requireContext(), (binding.rvNotifications.layoutManager as LinearLayoutManager).orientation))
        binding.rvNotifications.adapter = notificationListAdapter

        setOptionsMenu()
    }

    private fun setOptionsMenu() {
        val menuHost: MenuHost = requireActivity()
        // The provider is bound to the view lifecycle at RESUMED, so the menu item shows only
        // while this view is resumed and is removed when the view is destroyed. This keeps a
        // recreated view from adding a second copy.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.notifications, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.notifications_delete -> {
                        // Sends every item currently in the adapter. The listener reloads whatever
                        // the result is, so the list then matches the server even after a partial
                        // or failed delete.
                        LogRequest(requireContext(), Configuration.getInstance()).deleteLogs(notificationListAdapter.items, object : QuaviNiaRequest.Listener {
                            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                                notificationListAdapter.reload()
                            }
                        })
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    fun onNotificationClick(holder: NotificationListAdapter.NotificationViewHolder) {
        val notification = notificationListAdapter.getItem(holder.adapterPosition)
        // Chooses a target from logClass and, for class 2, from logType. Values other than 1, 2
        // and 3 do nothing.
        when (notification.logClass) {
            1 -> {
                // Only id and name are filled in, which is all the selection needs here.
                val task = Task()
                task.id = notification.objectID
                task.name = notification.objectName
                // No project is passed, so jumpToTask navigates only when the notification has a
                // folder.
                jumpToTask(task, null, notification.folderOfTask)
            }
            2 -> {
                when (notification.logType) {
                    1 -> {
                        val task = Task()
                        task.id = notification.objectID
                        task.name = notification.objectName
                        jumpToTask(task, notification.project, notification.folderOfTask)
                    }
                    3, 11 -> {
                        val information = Information()
                        information.id = notification.objectID
                        information.name = notification.objectName
                        jumpToInformation(information, notification.project)
                    }
                    else -> {
                        // When the notification has no project, one is built from the
                        // notification's own object id and name.
                        val project = notification.project ?: run {
                            val tmpProject = Project()
                            tmpProject.id = notification.objectID
                            tmpProject.name = notification.objectName
                            tmpProject
                        }
                        jumpToProject(project)
                    }
                }
            }
            3 -> {
                val information = Information()
                information.id = notification.objectID
                information.name = notification.objectName
                jumpToInformation(information, notification.project)
            }
        }
    }

    fun onNotificationDeleteClick(holder: NotificationListAdapter.NotificationViewHolder) {
        // The position is read before the request to find the notification; the callback removes
        // the row where that notification is by then, as other deletes may have moved it.
        val adapterPosition = holder.adapterPosition
        val notification = notificationListAdapter.getItem(adapterPosition)
        LogRequest(requireContext(), Configuration.getInstance()).deleteLog(notification, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    // Searches by the notification itself, so a row that has shifted is still
                    // found. A result of -1 means it is no longer in the list, and nothing is
                    // removed.
                    val position = notificationListAdapter.items.indexOf(notification)
                    if (position >= 0) notificationListAdapter.deleteItem(position)
                } else {
                    // On any result other than ok, the whole list is reloaded instead of guessing
                    // its state.
                    notificationListAdapter.reload()
                    Toast.makeText(requireContext(), "Notification delete failed. List has been reloaded.", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * The task is selected first, so it is already in the view model when the project or folder is
     * chosen. A project takes precedence over a folder. When both are null, only the selection
     * changes and this screen stays open.
     */
    private fun jumpToTask(task: Task, project: Project?, folder: Task.Folder?) {
        viewModel.setSelectedTask(task)
        if (project != null) {
            viewModel.projectSelectedToList(project, true)
            findNavController().navigateUp();
        } else if (folder != null) {
            viewModel.folderSelected(folder)
            findNavController().navigateUp();
        }
    }

    private fun jumpToProject(project: Project) {
        // Unlike jumpToTask, this navigates up before it selects the project.
        findNavController().navigateUp();
        viewModel.projectSelectedToList(project, true)
    }

    private fun jumpToInformation(information: Information, project: Project?) {
        viewModel.setSelectedInformation(information)
        if (project != null) {
            findNavController().navigateUp()
            // Passes false here, while the task and project jumps pass true.
            viewModel.projectSelectedToList(project, false)
        } else {
            findNavController().navigateUp()
            // With no project, the information is opened from the inbox folder.
            viewModel.folderSelected(Task.Folder.inbox)
        }
    }
}
