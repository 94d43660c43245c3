/*
 * Returns the hosting activity's view-model store, so view models are scoped to the activity, not
 * the fragment.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
){
    operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
