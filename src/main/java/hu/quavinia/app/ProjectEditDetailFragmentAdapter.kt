/*
 * Supplies the two pages of a ViewPager2 in ProjectEditFragment: project members at position 0 and
 * the project's attachments at position 1.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import hu.quavinia.api.Project

class ProjectEditDetailFragmentAdapter(editFragment: ProjectEditFragment, val project: Project): FragmentStateAdapter(editFragment) {

	override fun getItemCount(): Int = 2

	override fun createFragment(position: Int): Fragment {
		if (position == 1) {
			val attachmentsFragment = AttachmentListFragment()
			attachmentsFragment.currentProject = project
			return attachmentsFragment
		}

		return ProjectMembersFragment()
	}

}
