/*
 * Supplies the three pages of the single-pager edit layout: project data, members, and
 * attachments. The attachments page is given the project when it is created, and any other
 * position falls back to a new data page.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import hu.quavinia.api.Project

class ProjectEditFragmentAdapter(editFragment: ProjectEditFragment, project: Project) : FragmentStateAdapter(editFragment) {
    val project: Project

    init {
        this.project = project
    }

    override fun getItemCount(): Int {
        return 3
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ProjectDataFragment()

            1 -> ProjectMembersFragment()

            2 -> {
                val attachmentsFragment = AttachmentListFragment()
                attachmentsFragment.currentProject = project
                attachmentsFragment
            }
            else -> {
                ProjectDataFragment()
            }
        }
    }
}
