/*
 * Keeps an in-memory, sorted list of partners and shows it as rows in a RecyclerView. Construction
 * starts a partner request. Its listener replaces the whole list with the response's "partners"
 * array, sorts it and redraws everything. Later add, update and delete calls edit that same list
 * and send the matching item notifications. Each row is bound by PartnerViewHolder, whose buttons
 * and row tap first reset the row's sideways scroll and then pass the partner to the owning
 * PartnerListFragment, which decides what happens next.
 */
package hu.quavinia.app

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Partner
import hu.quavinia.api.PartnerRequest

import org.json.JSONObject

class PartnerListAdapter(private val context: Context, private val fragment: PartnerListFragment) :
    RecyclerView.Adapter<PartnerListAdapter.PartnerViewHolder>() {

    /**
     * The only store for the rows. It is kept in Partner's own compareTo order after loads, adds
     * and updates, and removal leaves the remaining order intact.
     */
    private val partners = ArrayList<Partner>()

    /**
     * Fetching starts as soon as the adapter exists, so the list stays empty until the listener
     * fills it.
     */
    init {
        loadPartners()
    }

    /**
     * Returns a fresh array, so a caller that changes it does not change the adapter's list.
     */
    fun getItems(): Array<Partner> = partners.toTypedArray()

    fun getItem(position: Int): Partner {
        return partners[position]
    }

    fun getPartnerPosition(partner: Partner): Int {
        return partners.indexOf(partner)
    }

    fun addPartner(partner: Partner) {
        // Matches by id rather than by equality. A new id is inserted, sorted into place and
        // reported at its final index, while a known id is handed to updatePartner.
        val index = partners.indexOfFirst{ p -> p.id == partner.id}
        if (index == -1) {
            partners.add(partner)
            sortPartners()
            notifyItemInserted(partners.indexOf(partner))
        } else updatePartner(partner)
    }

    /**
     * Replaces the entry equal to the given partner, re-sorts, and reports a change at the
     * partner's new index. If no equal entry exists, nothing happens.
     */
    fun updatePartner(partner: Partner) {
        val index = partners.indexOf(partner)
        if (index >= 0) {
            partners[index] = partner
            sortPartners()
            notifyItemChanged(partners.indexOf(partner))
        }
    }

    /**
     * The position must be a valid index into the list. No re-sort is needed, because removing one
     * item keeps the rest in order.
     */
    fun deleteItem(position: Int) {
        partners.removeAt(position)
        notifyItemRemoved(position)
    }

    fun reload() = loadPartners()

    private fun sortPartners() {
        partners.sortWith { t1, t2 -> t1.compareTo(t2) }
    }

    private fun loadPartners() {
        PartnerRequest(context, Configuration.getInstance())
            .getPartners(object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    // On any result other than ok, the current list is left as it was.
                    if (result == QuaviNiaRequest.Result.ok) {
                        // The list is cleared before parsing, so an ok result with a null response
                        // leaves an empty list.
                        partners.clear()
                        response?.getJSONArray("partners")?.let { array ->
                            (0 until array.length()).forEach { i ->
                                val partner = Partner()
                                partner.loadFromJson(array.getJSONObject(i))
                                partners.add(partner)
                            }
                        }
                        sortPartners()
                        // A full refresh is sent because the entire list was replaced.
                        notifyDataSetChanged()
                    }
                }
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder {
        return PartnerViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.row_partner, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
        holder.bind(getItem(position), fragment)
    }

    override fun getItemCount(): Int {
        return partners.size
    }

    class PartnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Read once when the holder is created, so a recycled holder keeps the value it saw then.
         */
        private val isSubscriptionOwner =
            Configuration.getInstance().isSubscriptionOwner

        private val tvPartnerTitle: TextView =
            itemView.findViewById(R.id.tvPartnerTitle)
        private val ibPartnerDelete: ImageButton =
            itemView.findViewById(R.id.ibPartnerDelete)
        private val ibPartnerIsFavorite: ImageButton =
            itemView.findViewById(R.id.ibPartnerIsFavorite)
        private val ibPartnerToColleague: ImageButton =
            itemView.findViewById(R.id.ibPartnerToColleague)

        fun isPartnerToColleagueVisible() : Boolean {
            return ibPartnerToColleague.visibility == View.VISIBLE
        }

        /**
         * Every listener is set again on each bind, so a recycled holder always acts on the
         * partner it currently shows.
         */
        fun bind(partner: Partner, fragment: PartnerListFragment) {
            tvPartnerTitle.text = partner.toString()
            tvPartnerTitle.typeface =
                if (partner.isColleague()) Typeface.DEFAULT_BOLD
                else Typeface.DEFAULT
            // Partners that are not real users are dimmed to 65% opacity.
            tvPartnerTitle.alpha =
                if (partner.isRealUser()) 1f else 0.65f
            val favoriteIcon =
                if (partner.isFavorite) R.drawable.ic_favorite
                else R.drawable.ic_favorite_off
            ibPartnerIsFavorite.setImageResource(favoriteIcon)
            // Example: a subscription owner viewing a real user who is not a colleague sees the
            // button. If any of the three conditions is false, the button is GONE and takes no
            // space.
            val isVisible =
                isSubscriptionOwner && !partner.isColleague() && partner.isRealUser()
            ibPartnerToColleague.visibility =
                if (isVisible) View.VISIBLE else View.GONE

            ibPartnerIsFavorite.setOnClickListener {
                resetScroll()
                fragment.togglePartnerIsFavorite(partner)
            }
            ibPartnerToColleague.setOnClickListener {
                resetScroll()
                fragment.partnerToColleague(partner)
            }
            ibPartnerDelete.setOnClickListener {
                resetScroll()
                fragment.deletePartner(partner)
            }
            itemView.setOnClickListener {
                resetScroll()
                fragment.partnerTap(partner)
            }
        }

        /**
         * Returns a row that was scrolled sideways to its resting position before the fragment
         * acts on the tap.
         */
        private fun resetScroll() {
            itemView.apply {
                if (scrollX != 0) scrollTo(0, 0)
            }
        }

    }

}
