/*
 * Shows the user's partners in a swipeable RecyclerView and sends partner actions to the server:
 * adding by email, toggling favourite, adding to colleagues, deleting, and opening a chat. Each
 * action builds its own PartnerRequest with Configuration.instance and handles the reply in a
 * QuaviNiaRequest.Listener. The listener changes PartnerListAdapter in place, or reloads it when
 * the reply JSON lacks an expected key. The adapter and binding are set in onViewCreated, and
 * every other method relies on that having run.
 */
package hu.quavinia.app

import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Partner
import hu.quavinia.api.PartnerRequest
import hu.quavinia.app.databinding.FragmentPartnerListBinding

import org.json.JSONException
import org.json.JSONObject

class PartnerListFragment : Fragment(R.layout.fragment_partner_list) {
    /**
     * Public and lateinit: it is assigned in onViewCreated, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var partnerListAdapter: PartnerListAdapter
    private lateinit var binding: FragmentPartnerListBinding
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Lazy, so the helper and its callback, with its one SwipeReveal, are built on first use in
     * onViewCreated and reused afterwards.
     */
    private val itemTouchHelper by lazy { ItemTouchHelper(createItemTouchHelperCallback()) }

    /**
     * Swiping scrolls a row sideways to reveal its buttons, as DragSwipeCallback does for tasks.
     * Swipes never complete and rows cannot be dragged, since the list is kept sorted.
     */
    private fun createItemTouchHelperCallback() = object : ItemTouchHelper.Callback() {
        // One SwipeReveal is shared by every row this callback draws.
        private val swipeReveal = SwipeReveal()

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Drag flags are 0, so rows never move; swiping is allowed both left and right.
            return makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

        // Left empty because the threshold and escape velocity below keep a swipe from ever
        // finishing.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        // super.onChildDraw is not called, so the row's sideways movement is left entirely to
        // SwipeReveal.
        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Three buttons when the to-colleague one shows, otherwise two.
                val buttons = if ((viewHolder as PartnerListAdapter.PartnerViewHolder).isPartnerToColleagueVisible()) 3 else 2
                // The reveal width is 52 dp per button, so three buttons give dpToPx(156) and two
                // give dpToPx(104).
                swipeReveal.onSwipeDraw(viewHolder.itemView, dX, isCurrentlyActive, Configuration.dpToPx(52 * buttons))
            }
        }

        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
            // A fraction of Int.MAX_VALUE of the row width can never be reached, so a swipe is
            // never counted as done.
            return Int.MAX_VALUE.toFloat()
        }

        override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
            // No fling is this fast, so a quick flick cannot finish a swipe either.
            return Int.MAX_VALUE.toFloat()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPartnerListBinding.bind(view)
        // The adapter gets this fragment and must exist before it is set on the list below.
        partnerListAdapter = PartnerListAdapter(requireContext(), this)

        (activity as MainActivity).setAppTitle(getString(R.string.partners))
        binding.rvPartners.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // The divider takes its orientation from the layout manager, which is vertical here.
            addItemDecoration(DividerItemDecoration(requireContext(), (layoutManager as LinearLayoutManager).orientation))
            adapter = partnerListAdapter
            itemTouchHelper.attachToRecyclerView(this)
        }
        binding.fabAddPartner.setOnClickListener {
            addPartner()
        }
    }

    private fun addPartner() {
        val context = requireContext()
        // Inflated without a parent, because the dialog supplies the view's container.
        val alertView = LayoutInflater.from(context).inflate(R.layout.alert_textedit, null)
        val edEmail = alertView.findViewById<EditText>(R.id.edAlertInput)
        edEmail.setText("")
        edEmail.hint = getString(R.string.partner_email)
        AlertDialog.Builder(context).apply {
            setView(alertView)
                    .setTitle(context.getString(R.string.partner))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
        }.create().apply {
            show()
            // getButton returns the button only after show(). This listener replaces the default
            // one, which would otherwise close the dialog.
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val email = edEmail.text.toString()
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // A new request is built on every tap, so tapping OK twice before a reply
                    // sends two requests.
                    val partnerRequest = PartnerRequest(context, Configuration.instance)
                    partnerRequest.createPartner(email, object : QuaviNiaRequest.Listener {
                        override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                            when (result) {
                                QuaviNiaRequest.Result.ok -> {
                                    try {
                                        // If success is true, the returned partner is added. If it
                                        // is false, the email is shown as already existing. A
                                        // missing key throws JSONException, and the catch below
                                        // reloads the list.
                                        if (response?.getBoolean("success") == true) {
                                            response?.getJSONObject("partner")?.let {
                                                val newPartner = Partner()
                                                newPartner.loadFromJson(it)
                                                partnerListAdapter.addPartner(newPartner)
                                            }
                                        } else {
                                            // The typed email fills the placeholder in the
                                            // partnerExists string.
                                            val msg = String.format(getString(R.string.partnerExists), email)
                                            Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                                        }
                                    } catch (e: JSONException) {
                                        partnerListAdapter.reload()
                                    }
                                }
                                QuaviNiaRequest.Result.invalidRequest -> {
                                    try {
                                        // Error code 14 gets its own message; any other code gets
                                        // the request's general message.
                                        if (response?.getInt("error") == 14) {
                                            Toast.makeText(requireContext(), getString(R.string.own_partner_error), Toast.LENGTH_LONG).show()
                                        } else {
                                            partnerRequest.showErrorMessageForResult(result)
                                        }
                                    } catch (e: JSONException) {
                                        partnerListAdapter.reload()
                                    }
                                }
                                else -> partnerRequest.showErrorMessageForResult(result)
                            }
                            // Runs after every server reply, whatever the result, so a failed add
                            // closes the dialog and the user must reopen it.
                            cancel()
                        }
                    })
                } else {
                    Toast.makeText(requireContext(), getString(R.string.invalidEmail), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun togglePartnerIsFavorite(partner: Partner) {
        // The flag is flipped before the request, so updatePartner receives the new value.
        partner.isFavorite = !partner.isFavorite
        val partnerRequest = PartnerRequest(requireContext(), Configuration.instance)
        partnerRequest.updatePartner(partner, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    response?.let {
                        try {
                            it.getJSONObject("partner")?.let {
                                // The server's copy overwrites the local partner before its row is
                                // refreshed.
                                partner.loadFromJson(it)
                                partnerListAdapter.updatePartner(partner)
                            }
                        } catch (e: JSONException) {
                            partnerListAdapter.reload()
                        }
                    }
                } else {
                    // The server kept the old value, so the local flag is flipped back.
                    partner.isFavorite = !partner.isFavorite
                    partnerRequest.showErrorMessageForResult(result)
                }
            }
        })
    }

    fun partnerToColleague(partner: Partner) {
        // The title is empty, so the question in the message is all the user sees.
        AlertDialog.Builder(requireContext()).setTitle("").apply {
            val question = getString(R.string.add_to_colleagues_question)
            val msg = String.format(question, partner.fullName)
            setMessage(msg)
                    .setPositiveButton(getText(R.string.yes)) { dialog, id ->
                        addPartnerToColleagues(partner)
                    }
                    .setNegativeButton(getText(R.string.no), null)
        }.create().show()
    }

    fun partnerTap(partner: Partner) {
        // Taps on partners that are not real users do nothing.
        if (partner.isRealUser()) {
            // The partner goes into the activity-scoped view model, so fragments of the same
            // activity read the same selection.
            viewModel.setSelectedPartner(partner)
            // If the fragment has no view any more, the safe calls skip navigation.
            view?.findNavController()?.navigate(R.id.action_partnerListFragment_to_partnerChatFragment)
        }
    }

    private fun addPartnerToColleagues(partner: Partner) {
        // The reply may come after the user has left this screen, so the context is kept.
        val context = requireContext()
        val partnerRequest = PartnerRequest(context, Configuration.instance)
        partnerRequest.addPartnerToSubscription(partner, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                when (result) {
                    QuaviNiaRequest.Result.ok -> {
                        try {
                            if (response?.getBoolean("success") == true) {
                                // The colleague flag is set locally only after the server reports
                                // success.
                                partner.colleague = true
                                partner.let { partnerListAdapter.updatePartner(it) }
                            } else {
                                // Only SUBSCRIPTION_FULL shows a message; any other failure with
                                // success false shows nothing. A missing error key throws and
                                // reloads the list.
                                if (response?.getString("error") == "SUBSCRIPTION_FULL") {
                                    Toast.makeText(context, context.getString(R.string.subscriptionFull), Toast.LENGTH_LONG).show()
                                }
                            }
                        } catch (e: JSONException) {
                            partnerListAdapter.reload()
                        }
                    }
                    QuaviNiaRequest.Result.invalidRequest -> {
                        try {
                            // Code 28 shows userIsInOtherCompany; any other invalidRequest code
                            // shows nothing.
                            if (response?.getInt("error") == 28) {
                                Toast.makeText(context, context.getString(R.string.userIsInOtherCompany), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: JSONException) {
                            partnerListAdapter.reload()
                        }
                    }
                    else -> partnerRequest.showErrorMessageForResult(result)
                }
            }
        })
    }

    fun deletePartner(partner: Partner) {
        // A partner not in the adapter (negative index) sends no request. The row is looked up
        // again when the reply arrives, since the list may have changed meanwhile.
        val idx = partnerListAdapter.getPartnerPosition(partner)
        if (idx >= 0) {
            // The reply may come after the user has left this screen, so the context is kept.
            val context = requireContext()
            val partnerRequest = PartnerRequest(context, Configuration.instance)
            partnerRequest.deletePartner(partner, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    if (result == QuaviNiaRequest.Result.ok) {
                        if (response?.getBoolean("success") == true) {
                            // The position is looked up again because the list may have been
                            // reloaded or reordered since the request was sent.
                            val position = partnerListAdapter.getPartnerPosition(partner)
                            if (position >= 0) partnerListAdapter.deleteItem(position)
                        } else {
                            // The two-argument fromHtml exists from API 24 (N); older devices use
                            // the one-argument form.
                            val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // partner.toString() fills the placeholder in the
                                // partnerDeleteError string, and the string's HTML markup is then
                                // rendered in the message.
                                Html.fromHtml(String.format(context.getString(R.string.partnerDeleteError), partner.toString()), Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                Html.fromHtml(String.format(context.getString(R.string.partnerDeleteError), partner.toString()))
                            }
                            AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.partnerDelete))
                                    .setMessage(text)
                                    .setPositiveButton("OK", null).run { create() }.show()
                        }
                    } else {
                        // On any non-ok result the list is reloaded, so the row shows the server's
                        // state, and then the general error message is shown.
                        partnerListAdapter.reload()
                        partnerRequest.showErrorMessageForResult(result)
                    }
                }
            })
        }
    }
}
