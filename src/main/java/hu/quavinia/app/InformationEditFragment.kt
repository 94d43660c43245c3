/*
 * Hosts a three-page pager of data, comments and attachments for one information item, with
 * swiping turned off, and sets this class as the tab strategy for TabLayoutMediator. The data
 * page, found by the tag f0, is asked about unsaved changes both by the home button and by
 * isDataChanged. In tablet landscape it listens to the activity view model's information events.
 * It passes each event that is not a delete and not about a task to whichever of the three pages
 * exist, and enables the comments and attachments tabs only for items that are not new.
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import hu.quavinia.api.Information
import hu.quavinia.api.Task
import hu.quavinia.app.databinding.FragmentInformationEditBinding
import kotlinx.coroutines.flow.filter

class InformationEditFragment : Fragment(R.layout.fragment_information_edit),
    TabLayoutMediator.TabConfigurationStrategy {

    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var binding: FragmentInformationEditBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding must be set here because setupInformationEdit and the later tab calls read
        // it.
        binding = FragmentInformationEditBinding.bind(view)
        setupInformationEdit()

        if (viewModel.isTabletLandscape()) {
            // Collection runs in the view lifecycle scope, so it is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.informationEvent
                    .filter {
                        // Task events are ignored here; updates and inserts refresh the pages as
                        // selections do.
                        it.eventType != MainViewModel.InformationEventType.delete && it.information !is Task
                    }
                    .collect {
                        val information = it.information

                        // A new item disables tabs 1 and 2, and any other item enables them again.
                        setTabsEnabled(!information.isNew)

                        // FragmentStateAdapter tags its pages as "f" + position
                        val dataFragment = childFragmentManager.findFragmentByTag("f0") as? InformationDataFragment
                        val commentsFragment = childFragmentManager.findFragmentByTag("f1") as? CommentsFragment
                        val attachmentListFragment = childFragmentManager.findFragmentByTag("f2") as? AttachmentListFragment

                        dataFragment?.setInformation(it.information)
                        commentsFragment?.setInformation(it.information)
                        attachmentListFragment?.setInformation(it.information)
                    }
            }
        }

        setOptionsMenu()
    }

    private fun setOptionsMenu() {

        // Because the view lifecycle owner and RESUMED are passed, the provider acts only while
        // this fragment is resumed and is removed with its view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {

            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning true consumes the home press. Returning false leaves it to other
                // handlers, which happens in tablet landscape and when no data page exists.
                if (menuItem.itemId == android.R.id.home) {
                    if (!viewModel.isTabletLandscape()) {
                        (childFragmentManager.findFragmentByTag("f0") as? InformationDataFragment)?.let {
                            // The data page is called with no callback; when it returns false, no
                            // alert was shown, so the fragment navigates up at once.
                            if (!it.showDataChangeAlert(null)) {
                                findNavController().navigateUp()
                            }
                            return true
                        }
                    } else {
                        return false
                    }
                }
                return false
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupInformationEdit() {

        val adapter = InformationEditFragmentAdapter(this)

        // With three pages, a limit of 3 keeps every created page alive, so the tag lookups keep
        // finding them, and pages change only through the tabs.
        binding.informationEditPager.offscreenPageLimit = 3
        binding.informationEditPager.isUserInputEnabled = false
        binding.informationEditPager.adapter = adapter

        // attach makes the mediator call onConfigureTab once for each adapter position.
        TabLayoutMediator(
            binding.informationEditTabLayout, binding.informationEditPager,
            this
        ).attach()
    }

    internal fun setTabsEnabled(enabled: Boolean) {
        // This covers positions 1 and 2 only, so the data tab at 0 stays enabled.
        for (i in 1 until 3) {
            binding.informationEditTabLayout.getTabAt(i)?.let { setTabEnabled(it, enabled) }
        }
    }


    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> {
                tab.text = getString(R.string.data)
            }
            1 -> {
                tab.text = getString(R.string.comment)
                val information: Information? = viewModel.selectedInformation.value
                // A missing selection disables the tab just as a new item does.
                setTabEnabled(tab, information != null && !information.isNew)
            }
            2 -> {
                tab.text = getString(R.string.attachedFiles)
                val information: Information? = viewModel.selectedInformation.value
                setTabEnabled(tab, information != null && !information.isNew)
            }
        }
    }

    private fun setTabEnabled(tab: TabLayout.Tab, enabled: Boolean) {
        if (enabled) {
            tab.view.isEnabled = true
            tab.view.alpha = 1.0f
        } else {
            tab.view.isEnabled = false
            // A disabled tab is dimmed to half opacity as well as made unclickable.
            tab.view.alpha = 0.5f
        }
    }


    /**
     * Returns whatever showDataChangeAlert returns and passes it the callback. When no data page
     * exists, it returns false and never calls the callback.
     */
    fun isDataChanged(callBack: (isChanged: Boolean) -> Unit): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("f0") as? InformationDataFragment
        if (fragment != null) {
            return fragment.showDataChangeAlert(callBack)
        }

        return false
    }
}
