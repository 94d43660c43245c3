/*
 * Holds the notes shown in a RecyclerView and fetches them from the server as soon as the adapter
 * is built. loadNotes replaces the whole list on a successful response and redraws every row,
 * while a failed request leaves the current list untouched. addNote and deleteItem change only the
 * local list and notify just the affected row. Row taps and delete-button taps are passed to
 * NoteListFragment, which decides what happens.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Note
import hu.quavinia.api.NoteRequest

import org.json.JSONObject

internal class NoteListAdapter(private val context: Context, private val fragment: NoteListFragment)
    : RecyclerView.Adapter<NoteListAdapter.NoteViewHolder>() {

    private val notes: MutableList<Note> = ArrayList()

    /**
     * Returns a copied array, so changing it does not change the adapter's list.
     */
    val items: Array<Note>
        get() = notes.toTypedArray()

    fun getItem(position: Int) = notes[position]

    /**
     * Returns -1 when the note is not in the list.
     */
    fun getNotePosition(note: Note): Int = notes.indexOf(note)

    fun addNote(note: Note) {
        // New notes go to the top, index 0, so only the first row is announced as inserted.
        notes.add(0, note)
        notifyItemInserted(0)
    }

    fun deleteItem(position: Int) {
        notes.removeAt(position)
        notifyItemRemoved(position)
    }

    fun reload() = loadNotes()

    private fun loadNotes() {
        NoteRequest(context, Configuration.instance).getNotes(object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    // The list is cleared before the body is checked, so an ok result with a null
                    // response leaves the list empty.
                    notes.clear()
                    response?.also {
                        it.getJSONArray("notes")?.also { array ->
                            for (i in 0 until array.length()) {
                                val note = Note()
                                val json = array.getJSONObject(i)
                                note.loadFromJson(json)
                                notes.add(note)
                            }
                        }
                    }
                    notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * This block comes after the notes field, so the list already exists when the first load
     * starts.
     */
    init {
        loadNotes()
    }

    class NoteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvNoteTitle: TextView = view.findViewById(R.id.tvNoteTitle)
        private val ibNoteDelete: ImageButton = view.findViewById(R.id.ibNoteDelete)

        fun bind(note: Note, fragment: NoteListFragment) {
            tvNoteTitle.text = note.title

            // A row scrolled sideways is moved back to its start before the fragment acts on the
            // tap, so the view is not reused while still scrolled.
            itemView.setOnClickListener {
                resetScroll()
                fragment.onNoteClick(note)
            }
            ibNoteDelete.setOnClickListener {
                resetScroll()
                fragment.deleteNote(note)
            }
        }

        /**
         * The else branch yields Unit so that both branches of this expression body have the same
         * type.
         */
        fun resetScroll() = if (itemView.scrollX != 0) itemView.scrollTo(0, 0) else Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val inflater = LayoutInflater.from(context)
        return NoteViewHolder(inflater.inflate(R.layout.row_note, parent, false))
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) = holder.bind(getItem(position), fragment)

    override fun getItemCount(): Int = notes.size
}
