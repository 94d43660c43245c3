/*
 * Supplies the hosting activity's view model store, so view models obtained with it outlive the
 * fragment.
 */
package hu.quavinia.app

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

public class ActivityViewModelStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
