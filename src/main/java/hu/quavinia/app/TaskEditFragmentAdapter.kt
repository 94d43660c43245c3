/*
 * Supplies ViewPager2 with the task editor's four pages, creating a new fragment for each
 * position, with the data page as the fallback.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TaskEditFragmentAdapter(editFragment: TaskEditFragment): FragmentStateAdapter(editFragment) {

    override fun getItemCount(): Int {
        return 4
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> SubTaskListFragment()
            2 -> CommentsFragment()
            3 -> AttachmentListFragment()
            else -> TaskDataFragment()
        }
    }
}
