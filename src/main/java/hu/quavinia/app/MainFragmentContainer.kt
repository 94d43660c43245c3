/*
 * Hosts the list fragment and, on tablet landscape, an edit pane that it switches between an
 * information editor and a task editor. The binding is set in onViewCreated, so getMainFragment
 * and changeEditMode work only after that; the container also hands itself to a hosting
 * MainActivity.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import hu.quavinia.app.databinding.FragmentMainContainerBinding

class MainFragmentContainer : Fragment(R.layout.fragment_main_container) {
  private lateinit var binding: FragmentMainContainerBinding
  private val viewModel: MainViewModel by activityViewModels()

  fun getMainFragment() = binding.listFragmentContainer.getFragment<MainFragment>()

  /**
   * Does nothing off tablet landscape, or when the pane already shows the requested editor, so
   * that editor keeps its state.
   */
  fun changeEditMode(toInformation: Boolean) {
    if (viewModel.isTabletLandscape()) {
      val editFragmentContainer = binding.editFragmentContainer
      // The binding's pane is nullable; without it fragment is null and no swap happens.
      val fragment = editFragmentContainer?.getFragment<Fragment>()

      // Swap the edit pane only when it currently shows the other kind of editor
      if (toInformation && fragment is TaskEditFragment
        || (!toInformation && fragment is InformationEditFragment)) {

        childFragmentManager.beginTransaction().apply {
          if (toInformation) {
            replace(R.id.editFragmentContainer, InformationEditFragment())
          } else {
            replace(R.id.editFragmentContainer, TaskEditFragment())
          }

          commit()
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = FragmentMainContainerBinding.bind(view)
    (activity as? MainActivity)?.setMainFragmentContainer(this)
  }
}
