/*
 * Builds the three edit pages: data at position 0, comments at 1 and attachments at 2.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class InformationEditFragmentAdapter(editFragment: InformationEditFragment) :
    FragmentStateAdapter(editFragment) {

    override fun getItemCount(): Int {
        return 3
    }

    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> {
                return InformationDataFragment()
            }
            1 -> {
                return CommentsFragment()
            }
            2 -> {
                return AttachmentListFragment()
            }
        }

        // Any other position falls back to a new data page.
        return InformationDataFragment()
    }
}
