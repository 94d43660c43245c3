/*
 * Hosts a four-page tabbed editor for a Task. The pages live in a ViewPager2 with swiping turned
 * off, and TabLayoutMediator links them to the tabs. Each page is found through the "f" + position
 * tag that ViewPager2 gives it. Tabs 1–3 are dimmed and disabled while the task is new. In tablet
 * landscape the fragment collects the shared view model's information events: a Task select goes
 * to every page, while an update or insert goes only to the data page. The Up menu item and
 * isDataChanged both go through the data page's change alert before leaving.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import hu.quavinia.api.Task
import hu.quavinia.app.databinding.FragmentTaskEditBinding

import kotlinx.coroutines.flow.filter

class TaskEditFragment: Fragment(R.layout.fragment_task_edit), TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Scoped to the activity, so events and selectedInformation come from the same instance the
     * hosting activity uses.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var binding: FragmentTaskEditBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTaskEditBinding.bind(view)
        setupTaskEdit()
        // Events are collected only in tablet landscape, so in other layouts this fragment does
        // not react to informationEvent.
        if (viewModel.isTabletLandscape()) {
            // Runs in the view lifecycle's scope, so collection is cancelled when the view is
            // destroyed and a recreated view starts a fresh collector.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.informationEvent.filter { it.information is Task }.collect { ev ->
                    (ev.information as? Task)?.let { task ->
                        when (ev.eventType) {
                            MainViewModel.InformationEventType.select -> { taskSelected(task) }
                            // Both cases only refresh the data page and the tab state. An inserted
                            // task whose isNew is false unlocks tabs 1–3, while the other pages
                            // keep whatever task they had.
                            MainViewModel.InformationEventType.update, MainViewModel.InformationEventType.insert -> { taskUpdated(task) }
                            else -> {}
                        }
                    }
                }
            }
        }
        setOptionsMenu()
    }

    private fun setOptionsMenu() {
        val menuHost: MenuHost = requireActivity()
        // Bound to viewLifecycleOwner at RESUMED, so the provider only handles items while the
        // view is resumed and is removed with the view.
        menuHost.addMenuProvider(object: MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        // In tablet landscape Up is not consumed here and falls through to false.
                        if (!viewModel.isTabletLandscape()) {
                            // ViewPager2 tags its page fragments as "f" + position
                            (childFragmentManager.findFragmentByTag("f0") as? TaskDataFragment)?.let { dataFragment ->
                                if (!dataFragment.showDataChangeAlert(null)) {
                                    findNavController().navigateUp()
                                }
                                // The event is consumed whether or not navigation happened. When
                                // showDataChangeAlert reports true, leaving is left to that alert.
                                return true
                            }
                        }
                    }
                }
                // Also reached when the data page has not been created, so the host handles Up
                // instead.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Pages not yet created give null and are skipped, so they get no task until a later select.
     */
    internal fun taskSelected(task: Task) {
        setTabsEnabled(!task.isNew)
        val dataFragment = childFragmentManager.findFragmentByTag("f0") as? TaskDataFragment
        val subTaskFragment = childFragmentManager.findFragmentByTag("f1") as? SubTaskListFragment
        val commentFragment = childFragmentManager.findFragmentByTag("f2") as? CommentsFragment
        val attachmentFragment = childFragmentManager.findFragmentByTag("f3") as? AttachmentListFragment
        dataFragment?.setTask(task)
        subTaskFragment?.setTask(task)
        commentFragment?.setInformation(task)
        attachmentFragment?.setInformation(task)
    }

    internal fun taskUpdated(task: Task) {
        setTabsEnabled(!task.isNew)
        val dataFragment = childFragmentManager.findFragmentByTag("f0") as? TaskDataFragment
        dataFragment?.setTask(task)
    }

    fun setupTaskEdit() {
        val adapter = TaskEditFragmentAdapter(this)
        binding.taskEditPager.apply {
            // With exactly four pages, this limit keeps every page attached once created, so the
            // tag lookups keep finding them.
            offscreenPageLimit = 4
            // Pages change only through the tabs, so a disabled tab cannot be bypassed by swiping.
            isUserInputEnabled = false
            this.adapter = adapter
        }
        // Passing this makes onConfigureTab set each tab's title and initial enabled state.
        TabLayoutMediator(binding.taskEditTabLayout, binding.taskEditPager, this).attach()
    }

    private fun setTabsEnabled(enabled: Boolean) {
        // Tab 0 (data) is never disabled.
        for (i in 1..3) {
            binding.taskEditTabLayout.getTabAt(i)?.let { tab ->
                setTabEnabled(tab, enabled)
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> tab.text = getString(R.string.data)
            1 -> {
                tab.text = getString(R.string.subTask)
                // With no selected information, the null falls back to false and the tab starts
                // disabled.
                val enabled = viewModel.selectedInformation.value?.let { information -> !information.isNew }
                setTabEnabled(tab, enabled ?: false)
            }
            2 -> {
                tab.text = getString(R.string.comment)
                val enabled = viewModel.selectedInformation.value?.let { information -> !information.isNew }
                setTabEnabled(tab, enabled ?: false)
            }
            3 -> {
                tab.text = getString(R.string.attachedFiles)
                val enabled = viewModel.selectedInformation.value?.let { information -> !information.isNew }
                setTabEnabled(tab, enabled ?: false)
            }
        }
    }

    private fun setTabEnabled(tab: TabLayout.Tab, enabled: Boolean) {
        if (enabled) {
            tab.view.isEnabled = true
            tab.view.alpha = 1f
        } else {
            tab.view.isEnabled = false
            tab.view.alpha = 0.5f
        }
    }

    /**
     * Returns false when the data page does not exist; otherwise it returns the alert's result and
     * passes the callback through.
     */
    fun isDataChanged(callBack: ((Boolean) -> Unit)?): Boolean {
        (childFragmentManager.findFragmentByTag("f0") as? TaskDataFragment)?.run {
            return showDataChangeAlert(callBack)
        }
        return false
    }

}
