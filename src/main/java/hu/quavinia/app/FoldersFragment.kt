package hu.quavinia.app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.app.databinding.FragmentFoldersBinding

/**
 * The drawer's folder list: item counts from the server, a tap shows the folder, a long-press drag
 * reorders the folders (kept in Configuration) and the folder tabs follow.
 */
class FoldersFragment : Fragment(R.layout.fragment_folders) {
    private lateinit var binding: FragmentFoldersBinding
    private lateinit var adapter: FoldersAdapter
    private val viewModel: MainViewModel by activityViewModels()

    @JvmName("mainViewModel")
    fun getViewModel() = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFoldersBinding.bind(view)
        adapter = FoldersAdapter(requireContext(), this)

        binding.rvFolders.layoutManager = LinearLayoutManager(requireContext())
        binding.rvFolders.addItemDecoration(DividerItemDecoration(requireContext(),
            (binding.rvFolders.layoutManager as LinearLayoutManager).orientation))
        binding.rvFolders.adapter = adapter

        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            private var moved = false

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                adapter.moveFolder(from, to)
                adapter.notifyItemMoved(from, to)
                moved = true
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            // On drop the order is saved, the counts and row clicks follow the new positions and
            // the folder tabs are retitled.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                if (moved) {
                    moved = false
                    adapter.saveCurrentState()
                    adapter.notifyDataSetChanged()
                    adapter.refreshNumbers()
                    viewModel.folderOrderChanged()
                }
            }
        }).attachToRecyclerView(binding.rvFolders)

        // Opening the drawer on this page reloads the counts, and the first time also shows how
        // to reorder. Only the current drawer page is resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.appDrawerEvent.collect { event ->
                if (isResumed && event.isOpen) {
                    adapter.refreshNumbers()
                    showFolderOrderHint()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (this.isVisible) {
            adapter.refreshNumbers()
        }
    }

    private fun showFolderOrderHint() {
        val configuration = Configuration.instance
        if (configuration.showTaskFolderOrderHint) {
            configuration.showTaskFolderOrderHint = false
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.folderOrderHelpTitle))
                .setMessage(getString(R.string.folderOrderHelpBody))
                .setPositiveButton("OK", null)
                .create()
                .show()
        }
    }
}
