/*
 * Shows one note's description as HTML text with tappable email and web links, and lets the user
 * edit it in a dialog that saves to the server. onViewCreated takes the note from the navigation
 * arguments, renders it with updateNoteField and registers the options menu. Choosing the edit
 * item opens showNoteEdit; when the save succeeds, its callback stores the returned note and
 * renders it again. showNoteEdit sits in the companion object, so it needs only a Context and a
 * Note, not a fragment instance.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navArgs

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Note
import hu.quavinia.api.NoteRequest
import hu.quavinia.app.databinding.FragmentNoteDetailBinding
import hu.quavinia.util.EmailMailToLinkReplacer
import hu.quavinia.util.URLHTMLLinkReplacer

import org.json.JSONObject

class NoteDetailFragment : Fragment(R.layout.fragment_note_detail) {

    private val args: NoteDetailFragmentArgs by navArgs()

    var currentNote: Note? = null
    private lateinit var binding: FragmentNoteDetailBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentNoteDetailBinding.bind(view)

        // If the arguments carry no note, the note already held is kept; when both are null,
        // updateNoteField renders an empty text.
        currentNote = (args.note ?: currentNote)
        updateNoteField()
        setOptionsMenu()
    }

    private fun setOptionsMenu() {
        // The provider is bound to viewLifecycleOwner at RESUMED, so the menu items exist only
        // while the view is resumed and are dropped when the view is destroyed, which keeps a
        // recreated view from stacking a second provider.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.note_detail, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.note_edit -> {
                        (currentNote)?.let { curNote ->
                            showNoteEdit(requireContext(), curNote) { result, note ->
                                if (result) {
                                    // Only a successful save replaces the note, and the callback
                                    // hands back the same object that was edited in place.
                                    currentNote = note
                                    updateNoteField()
                                }
                            }
                        }
                        // The item counts as handled even when there is no current note and
                        // nothing opens.
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

    }

    internal fun updateNoteField() {
        // The text is escaped first so that markup in it shows as typed. Newlines become <br>
        // because HTML parsing folds raw line breaks into spaces: "a\nb" becomes "a<br>\nb".
        val text = TextUtils.htmlEncode(currentNote?.description ?: "")
                .replace("\n", "<br>\n")
        // Link replacement runs on the already escaped text, so user-typed angle brackets stay
        // entities and only the anchors the replacers add act as markup.
        var html = EmailMailToLinkReplacer.replaceEmailWithMailToLinks(text)
        html = URLHTMLLinkReplacer.replaceURLWithHTMLLinks(html)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvNote.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            // Lets keep this deprecated approach for older api
            @Suppress("DEPRECATION")
            binding.tvNote.text = Html.fromHtml(html)
        }
        // Without LinkMovementMethod the anchors would show as styled text but would not respond
        // to taps.
        binding.tvNote.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * The description is written into the passed note before the request is sent, so the note
         * holds the new text even when saving fails; the callback then gets false. The callback,
         * which may be null, runs only after OK is pressed.
         */
        fun showNoteEdit(context: Context, note: Note, callBack: ((result: Boolean, note: Note) -> Unit)?) {
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val alertView: View = inflater.inflate(R.layout.alert_multiline_textedit, null)

            val edInput = alertView.findViewById<EditText>(R.id.edAlertInputMultiLine)
            edInput.setText(note.description)

            val alertDialog = builder
                    .setView(alertView)
                    .setTitle(context.getString(R.string.note))
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                        note.description = edInput.text.toString()
                        NoteRequest(context, Configuration.instance).saveNote(note, object : QuaviNiaRequest.Listener {
                            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                                var res = false
                                // An ok result with a null response leaves res false; otherwise
                                // the note is refreshed from the "note" object the server returns.
                                if (result == QuaviNiaRequest.Result.ok) {
                                    response?.also {
                                        note.loadFromJson(it.getJSONObject("note"))
                                        res = true
                                    }
                                }
                                callBack?.invoke(res, note)
                            }
                        })
                    }
                    .setCancelable(false)
                    .create()

            alertDialog.show()

            // Runs 200 ms after show so the dialog window is up before the input takes focus; the
            // cursor goes to the end of the existing text and the keyboard is asked to open.
            Handler(Looper.getMainLooper()).postDelayed({
                edInput.requestFocus()
                edInput.setSelection(edInput.text.length)

                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edInput, InputMethodManager.SHOW_IMPLICIT)
            }, 200)
        }
    }
}
