/*
 * Shows and edits the message thread with the partner stored as selected in the activity-scoped
 * MainViewModel. PartnerChatAdapter loads and holds the comments and calls back into this fragment
 * through its Listener for edit, delete and scrolling. Creating or editing goes through a text
 * dialog that sends a PartnerRequest, and the adapter is changed only after the server answers ok.
 * While resumed, the list reloads every 60 seconds and from a menu item; the timer starts in
 * onResume and is cleared in onPause.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import hu.quavinia.api.ChatComment
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Partner
import hu.quavinia.api.PartnerRequest
import hu.quavinia.app.databinding.FragmentPartnerChatBinding
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the adapter's Listener, so row actions come back here as editClick, deleteClick and
 * scrollToPosition.
 */
class PartnerChatFragment : Fragment(R.layout.fragment_partner_chat), PartnerChatAdapter.Listener {
    private lateinit var binding: FragmentPartnerChatBinding
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var partner: Partner
    lateinit var adapter: PartnerChatAdapter

    /**
     * Bound to the main looper, so the runnable and its adapter reload run on the UI thread.
     */
    private var refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Given in seconds and multiplied by 1000 for postDelayed, so 60 becomes 60000 ms.
     */
    private val refreshSeconds = 60L
    // Reloads the chat periodically while the fragment is resumed
    private var refreshRunnable = object : Runnable {
        override fun run() {
            adapter.reload()
            // Re-posting itself turns the single post from onResume into a chain that repeats
            // every interval until onPause removes it.
            refreshHandler.postDelayed(this, refreshSeconds * 1000)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPartnerChatBinding.bind(view)
        // A partner must be selected before this screen opens; the non-null assertion throws
        // otherwise.
        partner = viewModel.selectedPartner.value!!
        val title = String.format(
            getString(R.string.communication_s),
            partner.fullName!!)
        (activity as MainActivity).setAppTitle(title)
        binding.rvPartnerChat.layoutManager = LinearLayoutManager(requireContext(),
            LinearLayoutManager.VERTICAL, false)
        // The adapter is set up here, before onResume can post the refresh runnable, which reads
        // it.
        adapter = PartnerChatAdapter(requireContext(), partner, this)
        binding.rvPartnerChat.adapter = adapter
        binding.faAddChatMessage.setOnClickListener {
            // A fresh ChatComment is passed, and the dialog uses its isNew flag to send rather
            // than update.
            showEditDialog(ChatComment())
        }
        setOptionsMenu()
    }

    private fun setOptionsMenu() {
        (requireActivity() as MenuHost).addMenuProvider(object: MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.partner_chat, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.partner_chat_reload) {
                    adapter.reload()
                    return true
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onResume() {
        super.onResume()
        // The first automatic reload happens one full interval after resuming, not at once.
        refreshHandler.postDelayed(refreshRunnable, refreshSeconds * 1000)
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback on this handler, which stops the refresh
        // chain.
        refreshHandler?.removeCallbacksAndMessages(null)
    }

    override fun editClick(chatComment: ChatComment) {
        showEditDialog(chatComment)
    }

    override fun deleteClick(chatComment: ChatComment) {
        PartnerRequest(requireContext(), Configuration.instance).deleteComment(
            chatComment, object: QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    // The comment leaves the list only on an ok result; any other result keeps the
                    // list as it was.
                    if (result == QuaviNiaRequest.Result.ok) {
                        adapter.removeComment(chatComment)
                    }
                }
            })
    }

    override fun scrollToPosition(position: Int) {
        binding.rvPartnerChat.scrollToPosition(position)
    }

    fun showEditDialog(chatComment: ChatComment) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_multiline_textedit, null)
        val input = dialogView.findViewById<EditText>(R.id.edAlertInputMultiLine)
        input.setText(chatComment.message)
        val dialog =
            builder
                .setView(dialogView)
                .setTitle(getString(R.string.message))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { _, _ ->
                    chatComment.message = input.text.toString()
                    // Read once before the request, so the choice between sendComment with the
                    // partner and updateComment is fixed by the state at the moment of confirming.
                    val isNew = chatComment.isNew
                    PartnerRequest(
                        requireContext(),
                        Configuration.instance
                    )
                        .apply {
                            if (isNew) {
                                sendComment(
                                    partner,
                                    chatComment,
                                    object : QuaviNiaRequest.Listener {
                                        override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                                            if (result == QuaviNiaRequest.Result.ok && response != null) {
                                                try {
                                                    // The server's copy of the comment comes back under
                                                    // "message" and is loaded into the same object
                                                    // before the adapter sees it.
                                                    val obj = response.getJSONObject("message")
                                                    if (obj != null) {
                                                        chatComment.loadFromJson(obj)
                                                        // The label names the fragment's adapter explicitly
                                                        // from inside the apply block and the listener
                                                        // object.
                                                        this@PartnerChatFragment.adapter.addComment(chatComment)
                                                    }
                                                } catch (_: JSONException) {
                                                }
                                            }
                                        }
                                    }
                                )
                            } else {
                                updateComment(
                                    chatComment,
                                    object : QuaviNiaRequest.Listener {
                                        override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                                            if (result == QuaviNiaRequest.Result.ok && response != null) {
                                                try {
                                                    val obj = response.getJSONObject("message")
                                                    if (obj != null) {
                                                        chatComment.loadFromJson(obj)
                                                        // An edit refreshes the existing row through
                                                        // updateComment instead of adding a new one.
                                                        this@PartnerChatFragment.adapter.updateComment(chatComment)
                                                    }
                                                } catch (_: JSONException) {
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                        }
                }
                .setCancelable(false).create()
        dialog.show()
        // Focus the input and open the keyboard once the dialog is shown
        Handler(Looper.getMainLooper()).postDelayed({
            input.requestFocus()
            // Placing the cursor after the existing text lets an edit continue at the end of the
            // message.
            input.setSelection(input.text.length)
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

}
