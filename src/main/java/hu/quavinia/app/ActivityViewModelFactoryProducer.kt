/*
 * Supplies the hosting activity's default view model factory, read at each call; requireActivity
 * throws if the fragment is detached.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

public class ActivityViewModelFactoryProducer(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
