/*
 * Shows the folder list in a RecyclerView, taking titles, icons and the position-to-folder mapping
 * from the TaskFolderMap singleton. Per-folder item counts come from ItemCountRequest and are kept
 * in numbers, indexed by display position, and drawn on the next bind. A tap passes the folder at
 * that position to the fragment's view model. Drag reordering goes through moveFolder, which keeps
 * the map and the counts in the same order, and saveCurrentState asks the map to store that order.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.ItemCountRequest
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task

class FoldersAdapter(val context: Context, private val foldersFragment: FoldersFragment) : RecyclerView.Adapter<FoldersAdapter.ViewHolder>() {

    /**
     * Counts are indexed by display position; they are sized again when the folder count changed
     * (the common folders come and go with the user's feature).
     */
    var numbers = IntArray(TaskFolderMap.getInstance().getCount())

    /**
     * The response's "tasks" object is keyed by each folder's toString form; folders missing from
     * it keep their previous count.
     */
    fun refreshNumbers() {
        val request = ItemCountRequest(context, Configuration.getInstance())
        request.getItemCounts { result, response ->
            when (result) {
                QuaviNiaRequest.Result.ok -> if (response != null) {
                    val tasks = response.getJSONObject("tasks") ?: return@getItemCounts
                    val tfm = TaskFolderMap.getInstance()
                    // A new array starts every count at zero before the loop refills it.
                    if (numbers.size != tfm.getCount()) numbers = IntArray(tfm.getCount())

                    for ((index, value) in tfm.getFolderList().withIndex()) {
                        if (value != Task.Folder.unset && tasks.has(value.toString())) {
                            // A value that is not an Int, such as a string, is shown as 0.
                            numbers[index] = tasks.get(value.toString()) as? Int ?: 0
                        }
                    }

                    // The "unset" entry shows the sum of inbox, today and next
                    numbers[tfm.folderPosition(Task.Folder.unset)] = numbers[tfm.folderPosition(Task.Folder.inbox)]
                            .plus(numbers[tfm.folderPosition(Task.Folder.today)])
                            .plus(numbers[tfm.folderPosition(Task.Folder.next)])
                    // Inbox 3, today 2 and next 5 make the unset row show 10; the whole list is
                    // then redrawn.
                    notifyDataSetChanged()
                }

                QuaviNiaRequest.Result.networkError -> {
                    val title = context.getString(R.string.networkErrorTitle)
                    val message = context.getString(R.string.networkErrorMessage)
                    request.showMessage(title, message)
                }

                // Nothing is shown to the user for this result.
                QuaviNiaRequest.Result.unauthorized -> {
                }

                else -> {
                    request.showMessage("Unknown error", "Unknown error occurred. ($result)")
                }
            }
        }
    }

    /**
     * Ids follow the position, not the folder, so a moved folder takes on the id of its new slot.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return TaskFolderMap.getInstance().getCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val folderRow = LayoutInflater.from(context)
            .inflate(R.layout.row_folder, parent, false)
        return ViewHolder(folderRow)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tfm = TaskFolderMap.getInstance()
        // The icon is wrapped so that tinting it to the title's default text colour keeps icon and
        // text the same colour.
        val drawable = DrawableCompat.wrap(context.getDrawable(tfm.drawableAtPosition(position))!!)

        holder.tvFolderTitle.text = tfm.titleAtPosition(position)
        // getOrNull shows 0 when the count array is shorter than the list, as it is before the
        // first refresh after the folder count changes.
        holder.tvItemCount.text = (numbers.getOrNull(position) ?: 0).toString()
        DrawableCompat.setTint(drawable, holder.tvFolderTitle.textColors.defaultColor)
        holder.ivFolderIcon.setImageDrawable(drawable)
        holder.itemView.setOnClickListener {
            // The position captured at bind time is looked up in the map only when the row is
            // tapped.
            foldersFragment.getViewModel().folderSelected(tfm.folderAtPosition(position))
        }
    }

    /**
     * Reorders the map and the counts in numbers alike; the adapter is not notified here.
     */
    fun moveFolder(from: Int, to: Int) {
        TaskFolderMap.getInstance().moveFolder(from, to)
        // Counts move only when both indices fit the array; for numbers [4, 7, 1], moving 0 to 2
        // gives [7, 1, 4].
        if (maxOf(from, to) < numbers.size) numbers = numbers.toMutableList().apply { add(to, removeAt(from)) }.toIntArray()
    }

    fun saveCurrentState() {
        TaskFolderMap.getInstance().saveCurrentState()
    }

    /**
     * Looks up the row_folder views once per holder so binding does not search the layout again.
     */
    class ViewHolder(folderRow: View) : RecyclerView.ViewHolder(folderRow) {
        val tvFolderTitle: TextView = folderRow.findViewById(R.id.folderTitle)
        val tvItemCount: TextView = folderRow.findViewById(R.id.itemCount)
        val ivFolderIcon: ImageView = folderRow.findViewById(R.id.folderIcon)
    }
}
