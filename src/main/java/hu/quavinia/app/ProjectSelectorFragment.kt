/*
 * Shows two pager tabs of project lists, company projects at position 0 and own projects at
 * position 1. When the menu's select item is pressed, it hands the list's chosen project to the
 * shared activity view model. The incoming "project" argument decides which tab opens, and each
 * list fragment receives it when the adapter builds that page. initWithProject can later replace
 * that project and forward it to the matching list. The adapter keeps the pages it built, so
 * getCurrentFragment and the menu handler reach the page on screen.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import hu.quavinia.api.Project
import hu.quavinia.app.databinding.FragmentProjectSelectorBinding

class ProjectSelectorFragment :   Fragment(R.layout.fragment_project_selector) {
    private lateinit var binding: FragmentProjectSelectorBinding
    /**
     * Scoped to the activity, so projectSelected updates a view model that other screens of the
     * same activity share.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * createFragment reads this when it builds each page, so it must be set before the pager
     * creates pages; onViewCreated sets it before attaching the adapter.
     */
    var project : Project? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentProjectSelectorBinding.bind(view)
        this.project = arguments?.getParcelable("project")
        val adapter = ProjectSelectorFragmentAdapter(this)
       binding.projectSelectorPager.let { viewPager ->
           viewPager.adapter = adapter
           // There are only two pages, so either page's neighbour is kept loaded too, letting
           // initWithProject and getCurrentFragment reach the hidden list.
           viewPager.offscreenPageLimit = 2
       }

        // The adapter also acts as the tab configuration strategy and labels each tab by its
        // position.
        TabLayoutMediator(binding.projectSelectorTabs, binding.projectSelectorPager, adapter ).attach()

        initSelector()
        setOptionsMenu()
    }

    private fun setOptionsMenu(){
        // Tied to the view lifecycle at RESUMED, so the item shows only while this view is resumed
        // and is dropped when the view is destroyed.
        this.requireActivity().addMenuProvider(object : MenuProvider{
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.project_select, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {

                if(menuItem.itemId == R.id.project_select){
                    // If the current page is missing, nothing happens, but the click is still
                    // consumed by returning true.
                    getCurrentFragment()?.let { fragment ->
                        fragment.selectedProject?.let {
                            // Archive roots get a toast; only other projects go to the view model
                            // and close this screen.
                            if(!it.isArchiveRoot) {
                                viewModel.projectSelected(it)
                                findNavController().navigateUp()
                            }else{
                                Toast.makeText(requireContext(), getString(R.string.archive_container_not_selectable), Toast.LENGTH_LONG).show()                            }
                        }
                            ?: Toast.makeText(requireContext(), getString(R.string.no_project_selected), Toast.LENGTH_LONG).show()
                    }
                    return true
                }
                // Other item ids return false so other menu providers can handle them.
                return false
            }

        }, this.viewLifecycleOwner, Lifecycle.State.RESUMED)


    }

    /**
     * A null project is ignored. If the matching page doesn't exist yet, only the stored project
     * changes, and createFragment picks it up later.
     */
    fun initWithProject(project: Project?){
        project?.let{ project ->
            this.project = project
            initSelector()
            (binding.projectSelectorPager.adapter as ProjectSelectorFragmentAdapter).apply {
                if(project.isCompany){
                    companySelectorListFragment?.initWithProject(project)
                }else{
                    projectSelectorListFragment?.initWithProject(project)
                }
            }
        }
    }

    /**
     * Position 1 maps to the own-project list and any other position to the company list; the
     * result is null when that page hasn't been built or found.
     */
    fun getCurrentFragment(): ProjectSelectorProjectListFragment? {
        binding.projectSelectorPager.apply{
           val fragmentAdapter = this.adapter as ProjectSelectorFragmentAdapter
            return if(currentItem == 1) fragmentAdapter.projectSelectorListFragment else fragmentAdapter.companySelectorListFragment

        }
    }

    private fun initSelector(){
            // With no project, the pager stays on its default page; for example, isCompany true
            // selects page 0.
            project?.let { project ->
                binding.projectSelectorPager.postDelayed ({
                  binding.projectSelectorPager.setCurrentItem (if (project.isCompany) 0 else 1)
                }, 100L)// Switch to the matching tab after a short delay

            }
    }


   class ProjectSelectorFragmentAdapter(private val mainFragment: ProjectSelectorFragment) : FragmentStateAdapter(mainFragment), TabLayoutMediator.TabConfigurationStrategy{

        private var _companySelectorListFragment: ProjectSelectorProjectListFragment? = null
        private var _projectSelectorListFragment: ProjectSelectorProjectListFragment? = null

        // Pages that the pager restored itself after a rotation are found by its tag, "f" + position.
        val projectSelectorListFragment
            get() = _projectSelectorListFragment ?: mainFragment.childFragmentManager.findFragmentByTag("f1") as? ProjectSelectorProjectListFragment
        val companySelectorListFragment
            get() = _companySelectorListFragment ?: mainFragment.childFragmentManager.findFragmentByTag("f0") as? ProjectSelectorProjectListFragment

        /**
         * The two positions must match createFragment, onConfigureTab and the "f0"/"f1" tags.
         */
        override fun getItemCount(): Int = 2

        /**
         * Each page's fragment is created once and kept, so getCurrentFragment and initWithProject
         * reach the same instance the pager shows; a page restored by the pager is not made here.
         */
        override fun createFragment(position: Int): Fragment {
            // Position 0 builds the company list (flag true) and any other position builds the
            // project list.
            if(position == 0) {
                if(_companySelectorListFragment == null)
                    _companySelectorListFragment = ProjectSelectorProjectListFragment(true, mainFragment.project)
                return _companySelectorListFragment!! }

            if(_projectSelectorListFragment == null)
            _projectSelectorListFragment = ProjectSelectorProjectListFragment(false, mainFragment.project)
            return _projectSelectorListFragment!!
        }

       override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
           // Position 0 gets the company text and icon; any other position gets the own-projects
           // text and icon.
           mainFragment.requireContext().let { context ->
               if(position == 0) {
                   tab.text = context.getString(R.string.companyProjects)
                   tab.icon = AppCompatResources.getDrawable(context, R.drawable.ic_comp_project)
               }else{
                   tab.text = mainFragment.requireContext().getString(R.string.ownProjects)
                   tab.icon = AppCompatResources.getDrawable(context, R.drawable.ic_project)
               }
           }
       }

   }
}
