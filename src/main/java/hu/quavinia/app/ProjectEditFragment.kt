/*
 * Shows the edit screen for the project selected in the shared activity view model, in one of two
 * layouts. One is a single pager with data, members and attached-files tabs. The other, used when
 * isTabletLandscape is true, holds the data fragment in its own container next to a pager with
 * only members and attached-files tabs. The toolbar's up button goes through isDataChanged, which
 * asks the data fragment whether there are unsaved edits, so navigating back is held off while
 * that fragment shows its alert. A project must be selected before this view is created.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import hu.quavinia.app.databinding.FragmentProjectEditBinding

class ProjectEditFragment : Fragment(R.layout.fragment_project_edit) {
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var binding: FragmentProjectEditBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentProjectEditBinding.bind(view)
        (activity as MainActivity).setAppTitle(getString(R.string.project))

        // The same check also picks how getDataFragment finds the data fragment, so both must
        // match the layout that was actually inflated.
        if (viewModel.isTabletLandscape()) {
            setupProjectEditTabletLandscape()
        } else {
            setupProjectEdit()
        }

        // Because the provider is tied to the view lifecycle, it is removed when the view is
        // destroyed and acts only while the fragment is resumed, so recreating the view does not
        // stack duplicate handlers.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // The click is consumed even when navigation is held back; any other item
                    // returns false and is left to other handlers.
                    android.R.id.home -> {
                        // Data changed -> do not navigate back
                        if (!isDataChanged(null)) {
                            findNavController().navigateUp()
                        }
                        return true
                    }
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupProjectEdit() {
        // Only one of the two pagers exists in a given layout, so the binding property is nullable
        // and setup is skipped when it is missing; the !! fails at once if no project is selected.
        binding.projectEditPager?.apply {
            val project = viewModel.selectedProject.value!!
            val pagerAdapter = ProjectEditFragmentAdapter(this@ProjectEditFragment, project)
            // With three pages, a limit of three keeps every page alive, so the data page stays
            // attached under its tag while other tabs are shown; swiping is off, so pages change
            // only through the tabs.
            offscreenPageLimit = 3
            isUserInputEnabled = false
            adapter = pagerAdapter

            TabLayoutMediator(binding.projectEditTabLayout!!, this) { tab, position ->
                when (position) {
                    0 -> tab.text = this@ProjectEditFragment.getString(R.string.data)
                    1 -> tab.text = this@ProjectEditFragment.getString(R.string.members)
                    2 -> tab.text = this@ProjectEditFragment.getString(R.string.attachedFiles)
                }
            }.attach()
        }
    }

    private fun setupProjectEditTabletLandscape() {
        binding.projectEditDetailPager?.apply {
            val project = viewModel.selectedProject.value!!
            val pagerAdapter = ProjectEditDetailFragmentAdapter(this@ProjectEditFragment, project)
            // Only two pages here, since the data fragment lives outside this pager.
            offscreenPageLimit = 2
            isUserInputEnabled = false
            adapter = pagerAdapter

            TabLayoutMediator(binding.projectEditDetailTabLayout!!, this) { tab, position ->
                when (position) {
                    0 -> tab.text = this@ProjectEditFragment.getString(R.string.members)
                    1 -> tab.text = this@ProjectEditFragment.getString(R.string.attachedFiles)
                }
            }.attach()
        }
    }

    private fun setTabEnabled(tab: TabLayout.Tab, isEnabled: Boolean) {
        if (isEnabled) {
            tab.view.isEnabled = true
            tab.view.alpha = 1f
        } else {
            tab.view.isEnabled = false
            tab.view.alpha = 0.5f
        }
    }

    private fun getDataFragment(): ProjectDataFragment? {
        return if (viewModel.isTabletLandscape()) {
            binding.dataFragmentContainer?.getFragment()
        } else {
            // FragmentStateAdapter tags each page "f" plus its item id, which is the position by
            // default, so "f0" is the data page at position 0.
            childFragmentManager.findFragmentByTag("f0") as? ProjectDataFragment
        }
    }

    /**
     * Returns false when no data fragment is found, so callers go on as if nothing changed;
     * otherwise the data fragment's alert decides the result and may report back through callBack.
     */
    fun isDataChanged(callBack: ((isChanged: Boolean) -> Unit)?): Boolean {
        return getDataFragment()?.showDataChangeAlert(callBack) ?: false
    }
}
