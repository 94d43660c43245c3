/*
 * Backs the left navigation pager with three pages and also serves as its tab strategy, giving
 * each tab an icon. Pages are created lazily and cached in fields, so createFragment and outside
 * callers of getFragmentAt get the same instance for a position.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class LeftMenuFragmentAdapter(private val leftNavigationFragment: LeftNavigationFragment) : FragmentStateAdapter(leftNavigationFragment), TabLayoutMediator.TabConfigurationStrategy {
    private var companyProjectsFragment: CompanyProjectsFragment? = null
    private var foldersFragment: FoldersFragment? = null
    private var projectsFragment: ProjectsFragment? = null
    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Position 1 maps to company projects and 2 to projects. Every other value, including 0 and
     * out-of-range numbers, maps to folders; for example, getFragmentAt(5) returns the folders
     * page.
     */
    fun getFragmentAt(position: Int): Fragment {
        return if (position != 1) {
            if (position != 2) {
                if (foldersFragment == null) {
                    foldersFragment = FoldersFragment()
                }
                foldersFragment!!
            } else {
                if (projectsFragment == null) {
                    projectsFragment = ProjectsFragment()
                }
                projectsFragment!!
            }
        } else {
            if (companyProjectsFragment == null) {
                companyProjectsFragment = CompanyProjectsFragment()
            }
            companyProjectsFragment!!
        }
    }

    override fun createFragment(position: Int): Fragment {
        return getFragmentAt(position)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Icons follow the same position mapping as getFragmentAt, so tab 0 shows the task folder
        // icon.
        val iconRes: Int = if (position != 1) {
            if (position != 2) {
                R.drawable.ic_taskfolder
            } else {
                R.drawable.ic_project
            }
        } else {
            R.drawable.ic_comp_project
        }
        tab.icon = leftNavigationFragment.requireActivity().getDrawable(iconRes)
    }
}
