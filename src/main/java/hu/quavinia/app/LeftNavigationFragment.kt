/*
 * Shows the left menu as a tabbed pager, where one adapter both builds the pages and labels the
 * tabs, and the mediator keeps tab and page selection in step.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import hu.quavinia.app.databinding.FragmentLeftNavigationBinding

class LeftNavigationFragment : Fragment(R.layout.fragment_left_navigation) {
    private lateinit var binding: FragmentLeftNavigationBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentLeftNavigationBinding.bind(view)
        val leftMenuAdapter = LeftMenuFragmentAdapter(this)
        val leftMenuPager = binding.leftMenuPager
        leftMenuPager.adapter = leftMenuAdapter
        leftMenuPager.offscreenPageLimit = 3
        TabLayoutMediator(binding.leftMenuTabs, leftMenuPager, leftMenuAdapter)
            .attach()
        // Swiping is turned off, so pages change only through the tabs.
        leftMenuPager.isUserInputEnabled = false
    }
}
