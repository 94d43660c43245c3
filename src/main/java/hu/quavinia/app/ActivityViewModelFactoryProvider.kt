/*
 * Returns the hosting activity's default view-model factory; requireActivity throws if the
 * fragment is not attached.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
){
    operator fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
