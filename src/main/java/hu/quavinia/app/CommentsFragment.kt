/*
 * Lists the comments of the Information selected in the activity-shared view model, and opens one
 * multiline dialog for writing, answering or editing a comment. On OK the dialog writes the text
 * into the Comment and sends it with CommentRequest. A Comment whose isNew is true is added to the
 * selected Information through AddCommentListener; otherwise it is updated through
 * UpdateCommentListener. Those listeners later reach back through the adapter field, so the
 * adapter must exist before a reply arrives.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import hu.quavinia.api.Comment
import hu.quavinia.api.CommentRequest
import hu.quavinia.api.Information
import hu.quavinia.app.databinding.FragmentCommentsBinding

class CommentsFragment : Fragment(R.layout.fragment_comments), CommentsAdapter.Listener {
    private lateinit var binding : FragmentCommentsBinding
    private val viewModel : MainViewModel by activityViewModels()
    /**
     * Public so the comment listeners can add or update rows. It is set only in onViewCreated, so
     * setInformation or a reply arriving before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter : CommentsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentCommentsBinding.bind(view)
        binding.rvComments.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false )
        adapter = CommentsAdapter(requireContext(), this)
        binding.rvComments.adapter = adapter

        viewModel.selectedInformation.value?.let {
            adapter.setInformation(it)
        }

        binding.faAddComment.setOnClickListener {
            viewModel.selectedInformation.value?.let { information ->
                if (!information.isNew()) {
                    val comment = Comment()
                    showEditDialog(comment)
                }
            }
        }
    }

    fun setInformation(information: Information) {
        adapter.setInformation(information)
    }

    override fun answerClick(comment: Comment) {
        // An answer is a fresh Comment linked to the clicked one only through parentID.
        val childComment = Comment().apply {
            parentID = comment.id
        }
        showEditDialog(childComment)
    }

    override fun editClick(comment: Comment) {
        showEditDialog(comment)
    }

    override fun scrollToPosition(position: Int) {
        binding.rvComments.scrollToPosition(position)
    }

    fun showEditDialog(comment : Comment) {
        val alertDialog = AlertDialog.Builder(requireContext())
        val layout = LayoutInflater.from(requireContext()).inflate(R.layout.alert_multiline_textedit, null)
        val editText = layout.findViewById<EditText>(R.id.edAlertInputMultiLine)
        editText.setText(comment.message)
        val dialog = alertDialog.setView(layout)
            .setTitle(R.string.comment)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                comment.message = editText.text.toString()
                val isNew = comment.isNew()
                val request = CommentRequest(requireContext(), Configuration.getInstance())
                if (isNew) {
                    // The !! throws if the selection became null while the dialog was open.
                    val info = viewModel.selectedInformation.value!!
                    request.addCommentToInformation(comment, info, AddCommentListener(request, this, comment))
                } else {
                    request.updateComment(comment, UpdateCommentListener(request, this, comment))
                }
            }
            .setCancelable(false)
            .create()

        dialog.show()

        // Waits 200 ms after show() so the dialog's window is up before focus and the soft
        // keyboard are requested. The cursor then goes to the end of any existing text.
        Handler(Looper.getMainLooper()).postDelayed({
            editText.requestFocus()
            editText.setSelection(editText.text.length)
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }
}
