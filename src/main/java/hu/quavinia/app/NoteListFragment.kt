package hu.quavinia.app

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Note
import hu.quavinia.api.NoteRequest
import hu.quavinia.app.databinding.FragmentNoteListBinding

import org.json.JSONObject

/**
 * Lists the user's notes. A tap opens the note in NoteDetailFragment, the add button writes a new
 * one, and a row's delete button removes it on the server and from the list.
 */
class NoteListFragment : Fragment(R.layout.fragment_note_list) {
    private lateinit var noteListAdapter: NoteListAdapter
    private lateinit var binding: FragmentNoteListBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentNoteListBinding.bind(view)
        // The adapter loads the notes itself, so coming back from the detail screen shows edits.
        noteListAdapter = NoteListAdapter(requireContext(), this)

        (activity as MainActivity).setAppTitle(getString(R.string.notes))
        binding.rvNotes.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(requireContext(), (layoutManager as LinearLayoutManager).orientation))
            adapter = noteListAdapter
        }
        binding.fabAddNote.setOnClickListener {
            NoteDetailFragment.showNoteEdit(requireContext(), Note()) { result, note ->
                if (result) {
                    noteListAdapter.addNote(note)
                }
            }
        }
    }

    fun onNoteClick(note: Note) {
        val bundle = Bundle().apply {
            putParcelable("note", note)
        }
        findNavController().navigate(R.id.action_noteListFragment_to_noteDetailFragment, bundle)
    }

    fun deleteNote(note: Note) {
        val noteRequest = NoteRequest(requireContext(), Configuration.getInstance())
        noteRequest.deleteNote(note, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    // The position is looked up on the answer, so rows changed meanwhile do not
                    // shift the removal.
                    val idx = noteListAdapter.getNotePosition(note)
                    if (idx >= 0) {
                        noteListAdapter.deleteItem(idx)
                    }
                } else {
                    noteRequest.showErrorMessageForResult(result)
                }
            }
        })
    }
}
