/*
 * Shows a partner's chat messages in a RecyclerView, loading them from the server and keeping the
 * list sorted as single messages are added, edited or removed. A message load starts when the
 * adapter is constructed and again on reload(); its callback replaces the whole list and then
 * scrolls or opens the editor. The caller's Listener handles edit and delete clicks and all
 * scrolling, while the adapter only tells it which position to show. The comments list is the
 * single source for positions, so every change to it is followed by the matching notify call.
 */
package hu.quavinia.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.ChatComment
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Partner
import hu.quavinia.api.PartnerRequest
import hu.quavinia.util.EmailMailToLinkReplacer
import hu.quavinia.util.URLHTMLLinkReplacer

import java.text.DateFormat
import java.util.Comparator
import java.util.NoSuchElementException

import org.json.JSONException
import org.json.JSONObject

class PartnerChatAdapter(
    private val context: Context,
    private val partner: Partner,
    private val listener: Listener?
) :
    RecyclerView.Adapter<PartnerChatAdapter.ViewHolder>() {

    /**
     * Horizontal margin shift applied to a row so own messages and partner messages sit on
     * opposite sides.
     */
    private val indentInPixels = Configuration.dpToPx(64).toInt()
    /**
     * True until the first server response has been handled, so that response can choose the
     * initial scroll or the editor.
     */
    private var firstLoad = true
    private var comments = ArrayList<ChatComment>()
    private val formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)


    init {
        loadComments()
    }

    fun reload() {
        loadComments()
    }

    /**
     * last() throws on an empty list, so the exception is caught and null means there are no
     * messages.
     */
    private fun lastChatComment(): ChatComment? {
        var comment: ChatComment? = null
        try {
            comment = comments.last()
        } catch (ex: NoSuchElementException) {
        }
        return comment
    }

    private fun loadComments() {
        // Captured before the request so the callback can compare the old last message with the
        // new one.
        val lastItem = lastChatComment()
        val request = PartnerRequest(context, Configuration.getInstance())
        request.getMessages(
            partner,
            object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    // Cleared on every response, so a failed result leaves the list empty.
                    comments.clear()
                    if (result == QuaviNiaRequest.Result.ok && response != null) {
                        try {
                            val messages = response.getJSONArray("messages")
                            if (messages != null) {
                                for (index in 0 until messages.length()) {
                                    val comment = ChatComment()
                                    comment.loadFromJson(messages.getJSONObject(index))
                                    comments.add(comment)
                                }
                            }
                        } catch (ex: JSONException) {
                            // The rows read so far stay, but the chat is not shown as complete.
                            request.showErrorMessageForResult(QuaviNiaRequest.Result.responseJSONError)
                        }
                    }
                    notifyDataSetChanged()
                    // On the first load an empty chat makes the listener open the editor with a
                    // blank comment; otherwise the view jumps to the newest message.
                    if (firstLoad) {
                        firstLoad = false
                        if (comments.size == 0) {
                            listener?.editClick(ChatComment())
                        } else {
                            listener?.scrollToPosition(comments.size - 1)
                        }
                    } else {
                        scrollToEndIfNeeded(lastItem, lastChatComment())
                    }
                }
            }
        )
    }

    /**
     * Scrolls only when a newer message arrived, e.g. old last modified at 10:00 and new last at
     * 10:05 scrolls, while equal times do not; an empty list becoming non-empty also scrolls.
     */
    private fun scrollToEndIfNeeded(lastItem: ChatComment?, newLastItem: ChatComment?) {
        val scrollToEnd: Boolean
        if (lastItem != null) {
            scrollToEnd =
                (newLastItem != null && newLastItem.modified!!.compareTo(lastItem.modified) > 0)
        } else {
            scrollToEnd = newLastItem != null
        }
        if (scrollToEnd) {
            listener?.scrollToPosition(comments.size - 1)
        }
    }

    /**
     * Finds the message by id, replaces it and re-sorts, because an edit can change its place in
     * the order.
     */
    fun updateComment(chatComment: ChatComment) {
        val index = comments.indexOfFirst { it.id == chatComment.id }
        if (index >= 0) {
            comments[index] = chatComment
            sortComments()
            val newIndex = comments.indexOf(chatComment)
            // The move is reported before the change so the RecyclerView updates the row at its
            // new position.
            if (index != newIndex) {
                notifyItemMoved(index, newIndex)
            }
            notifyItemChanged(newIndex)
            listener?.scrollToPosition(newIndex)
        }
    }

    /**
     * Appended then sorted, so its final position is looked up by id afterwards; with duplicate
     * ids the first match is used.
     */
    fun addComment(chatComment: ChatComment) {
        comments.add(chatComment)
        sortComments()
        val index = comments.indexOfFirst { it.id == chatComment.id }
        if (index >= 0) {
            notifyItemInserted(index)
            listener?.scrollToPosition(index)
        }
    }

    fun removeComment(chatComment: ChatComment) {
        val index = comments.indexOfFirst { it.id == chatComment.id }
        if (index >= 0) {
            comments.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Order comes from ChatComment.compareTo, and the position-based notify calls rely on the list
     * staying in that order.
     */
    private fun sortComments() {
        val comparator = Comparator<ChatComment> { a: ChatComment, b: ChatComment -> a.compareTo(b) }
        comments.sortWith(comparator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_chat, parent, false)
        return ViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = comments[position]

        val ownComment = comment.isOwnComment
        // A message without a modified time shows an empty date.
        val date = if (comment.modified != null) formatter.format(comment.modified!!) else null

        val params = holder.cvChat.layoutParams as ViewGroup.MarginLayoutParams
        // Rows are recycled, so margins are adjusted both ways; with an indent of 100 px and
        // margins start 8, end 108, an own row becomes start 108, end 8, and a partner row
        // switches back.
        if (ownComment) {
            if (params.marginStart < indentInPixels) params.marginStart += indentInPixels
            if (params.marginEnd > indentInPixels) params.marginEnd -= indentInPixels
        } else {
            if (params.marginEnd < indentInPixels) params.marginEnd += indentInPixels
            if (params.marginStart > indentInPixels) params.marginStart -= indentInPixels
        }
        holder.cvChat.layoutParams = params
        holder.tvChatDate.text = date
        // The text is HTML-escaped first so its own markup shows literally, then newlines become
        // breaks, and only then are mailto and URL links added, so their anchor tags are not
        // escaped.
        val chatMessage =
            URLHTMLLinkReplacer.replaceURLWithHTMLLinks(
                EmailMailToLinkReplacer.replaceEmailWithMailToLinks(
                    TextUtils.htmlEncode(comment.message).replace(
                        "\n",
                        "<br>\n"
                    )
                )
            )
        // From API 24 the flags variant of fromHtml is used; older versions only have the
        // single-argument form.
        holder.tvChatMessage.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                chatMessage,
                Html.FROM_HTML_MODE_COMPACT
            ) else Html.fromHtml(chatMessage)
        // Needed for the inserted links to react to taps.
        holder.tvChatMessage.movementMethod = LinkMovementMethod.getInstance()
        // Only own messages get edit and delete buttons; other rows clear the click listeners so a
        // recycled holder cannot act on an earlier message.
        if (ownComment) {
            holder.ibChatDelete.visibility = View.VISIBLE
            holder.ibChatEdit.visibility = View.VISIBLE
            holder.ibChatEdit.setOnClickListener { listener?.editClick(comment) }
            holder.ibChatDelete.setOnClickListener { listener?.deleteClick(comment) }
        } else {
            holder.ibChatDelete.visibility = View.GONE
            holder.ibChatEdit.visibility = View.GONE
            holder.ibChatEdit.setOnClickListener(null)
            holder.ibChatDelete.setOnClickListener(null)
        }

    }

    override fun getItemCount(): Int = comments.size

    /**
     * Looks up the row views once and tints the edit icon orange when the drawable is found.
     */
    class ViewHolder(context: Context, commentView: View) :
        RecyclerView.ViewHolder(commentView) {
        val tvChatDate: TextView
        val tvChatMessage: TextView
        val ibChatDelete: ImageButton
        val ibChatEdit: ImageButton
        val cvChat: CardView

        init {
            tvChatDate = commentView.findViewById(R.id.tvChatDate)
            tvChatMessage = commentView.findViewById(R.id.tvChatMessage)
            ibChatDelete = commentView.findViewById(R.id.ibChatDelete)
            ibChatEdit = commentView.findViewById(R.id.ibChatEdit)
            cvChat = commentView.findViewById(R.id.cvChat)

            val drawable: Drawable? =
                AppCompatResources.getDrawable(context, R.drawable.ic_edit_2)
            if (drawable != null) {
                DrawableCompat.setTint(
                    drawable, ContextCompat.getColor(
                        context,
                        R.color.quavinia_orange
                    )
                )
                ibChatEdit.setImageDrawable(drawable)
            }
            tvChatMessage.maxLines = Int.MAX_VALUE
        }
    }

    /**
     * Implemented by the host screen, which performs deletes, opens the editor and scrolls the
     * list.
     */
    interface Listener {
        fun deleteClick(chatComment: ChatComment)
        fun editClick(chatComment: ChatComment)
        fun scrollToPosition(position: Int)
    }
}
