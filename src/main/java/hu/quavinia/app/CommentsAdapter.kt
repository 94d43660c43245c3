/*
 * Shows the comments of an Information or Task as an indented thread in a RecyclerView. Setting
 * the information starts a request whose response fills the flat comments list. sortComments then
 * rebuilds indentedComments as a depth-first walk with nesting levels, and binding and item count
 * read only that list. addComment and updateComment patch the lists in place, notify the changed
 * position and ask the listener to scroll there. Edit is enabled only for comments by the
 * configured user, and edit and answer clicks go to the listener.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.Comment
import hu.quavinia.api.Information
import hu.quavinia.api.InformationRequest
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskRequest
import hu.quavinia.util.EmailMailToLinkReplacer
import hu.quavinia.util.URLHTMLLinkReplacer

import java.text.DateFormat

import org.json.JSONObject

class CommentsAdapter(private val context: Context, private val listener : Listener?) :
        RecyclerView.Adapter<CommentsAdapter.ViewHolder>(),
        QuaviNiaRequest.Listener {

    /**
     * Callbacks for the host: edit and answer clicks pass the bound Comment, and scrollToPosition
     * gets an adapter position after an insert or update.
     */
    interface Listener {
        fun editClick(comment : Comment)
        fun answerClick(comment: Comment)
        fun scrollToPosition(position: Int)
    }

    /**
     * Replaced by each load, and onResponse uses it to show error messages.
     */
    var request : QuaviNiaRequest? = null

    private var information : Information? = null
    /**
     * Flat list as received, plus local additions; the source for every sortComments rebuild.
     */
    private val comments = ArrayList<Comment>()

    private val formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)

    /**
     * Display order: each index here is the adapter position and carries the nesting depth.
     */
    private val indentedComments = ArrayList<IndentedComment>()

    data class IndentedComment(
            val comment : Comment,
            var level : Int = 0)

    /**
     * Finds the row views once; the edit icon is tinted orange here, not in each bind.
     */
    class ViewHolder(context: Context, commentView : View) : RecyclerView.ViewHolder(commentView) {
        val tvSender : TextView = commentView.findViewById(R.id.tvCommentSender)
        val tvComment : TextView = commentView.findViewById(R.id.tvComment)
        val ibCommentAnswer : ImageButton = commentView.findViewById(R.id.ibCommentAnswer)
        val ibCommentEdit : ImageButton = commentView.findViewById(R.id.ibCommentEdit)
        val cvComment : CardView = commentView.findViewById(R.id.cvComment)

        // Margin from the layout, so the indentation is not added again on every rebind
        val baseMarginStart : Int = (cvComment.layoutParams as ViewGroup.MarginLayoutParams).marginStart

        init {
            context.getDrawable(R.drawable.ic_edit)!!.let {
                val wrap = DrawableCompat.wrap(it)
                DrawableCompat.setTint(wrap, ContextCompat.getColor(context, R.color.quavinia_orange))
                ibCommentEdit.setImageDrawable(wrap)
            }

            // Lifts any line limit so long comments are shown in full.
            tvComment.maxLines = Int.MAX_VALUE
        }
    }

    /**
     * At construction information is still null, so nothing loads; loading really starts from
     * setInformation.
     */
    init {
        loadComments()
    }

    fun setInformation(information : Information) {
        this.information = information
        loadComments()
    }

    private fun loadComments() {
        information?.let {
            // Information flagged as new makes no request, so the list keeps whatever it showed
            // before.
            if (!it.isNew) {
                if (it is Task)
                    loadTaskComments(it)
                else
                    loadInformationComments(it)
            }
        }
    }

    private fun loadTaskComments(task : Task) {
        request = TaskRequest(context, Configuration.getInstance()).also {
            it.getComments(task, this)
        }
    }

    private fun loadInformationComments(information: Information) {
        request = InformationRequest(context, Configuration.getInstance()).also {
            it.getComments(information, this)

        }
    }

    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        // Cleared before the result is checked, so on an error the list ends up empty and the
        // rebind shows no rows.
        comments.clear()
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                // Only a null response is skipped; the comments array itself is read without a
                // presence check.
                response?.getJSONArray("comments")?.let { array ->
                    for (i in 0 until array.length()) {
                        val comment = Comment()
                        comment.loadFromJson(array.getJSONObject(i))
                        comments.add(comment)
                    }
                }
            }

            QuaviNiaRequest.Result.networkError -> {
                request?.showMessage(
                    context.getString(R.string.networkErrorTitle),
                    context.getString(R.string.networkErrorMessage)
                )
            }

            else -> {
                request?.showMessage("Unknown error", "Unknown error occurred. ($result)")
            }
        }
        sortComments()
        notifyDataSetChanged()
    }

    /**
     * Finds the display entry by id and swaps in the new Comment at the same level; an unknown id
     * changes nothing.
     */
    fun updateComment(comment : Comment) {
        var foundIndex : Int = -1
        for ((i, indentedComment) in indentedComments.withIndex()) {
            if (indentedComment.comment.id == comment.id) {
                foundIndex = i
                break
            }
        }

        if (foundIndex >= 0) {
            val updatedComment =
                IndentedComment(
                    comment,
                    indentedComments[foundIndex].level
                )
            indentedComments.removeAt(foundIndex)
            indentedComments.add(foundIndex, updatedComment)

            notifyItemChanged(foundIndex)
            listener?.scrollToPosition(foundIndex)
        }
    }

    /**
     * A reply goes into the flat list and the tree is rebuilt, which places it after its earlier
     * siblings. With roots A (child A1) and B, a reply to A gives A, A1, reply, B, so it lands at
     * index 2. If its parent is absent, the id is not found and the whole list refreshes.
     */
    fun addComment(comment : Comment) {
        if (comment.parentID != null) {
            comments.add(comment)
            sortComments()

            var foundIndex : Int = -1
            for ((i, indentedComment) in indentedComments.withIndex()) {
                if (indentedComment.comment.id == comment.id) {
                    foundIndex = i
                    break
                }
            }

            if (foundIndex >= 0) {
                notifyItemInserted(foundIndex)
                listener?.scrollToPosition(foundIndex)
            }
            else
            notifyDataSetChanged()
        }
        else {
            // A new root comment is shown first, at level 0, without rebuilding the list; it is
            // kept first among the roots, so a later rebuild keeps it.
            comments.add(0, comment)
            indentedComments.add(0, IndentedComment(comment, 0))
            notifyItemInserted(0)
            listener?.scrollToPosition(0)
        }
    }

    // Flattens the comment tree depth-first, starting from the root comments
    private fun sortComments() {
        indentedComments.clear()
        // Roots are taken in their order within comments, so a root added at index 0 stays first.
        for (comment in comments.filter {
            it.parentID == null
        }) {
            addToHierarchy(comment, 0)
        }
    }

    /**
     * Each call scans the whole flat list for children. A comment whose parent id is not in the
     * list is never reached and is not shown.
     */
    private fun addToHierarchy(parent: Comment, level: Int) {
        indentedComments.add(IndentedComment(parent, level))
        for (comment in comments.filter {
            it.parentID == parent.id
        }) {
            addToHierarchy(comment, level + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ViewHolder(
            context,
            inflater.inflate(R.layout.row_comment, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = indentedComments[position].comment

        // A comment counts as the user's own when its userID equals the configured userId; that
        // enables editing and shows the "me" label.
        val me = Configuration.getInstance().userId == comment.userID
        val dateString = comment.modified?.let { formatter.format(it) }
        val user =  if (me) context.getString(R.string.me) else comment.userName

        val layoutParams = holder.cvComment.layoutParams as ViewGroup.MarginLayoutParams
        // marginStart is in pixels, so each level adds 32 px: a level-2 reply sits at
        // baseMarginStart + 64.
        layoutParams.marginStart = holder.baseMarginStart + 32 * indentedComments[position].level
        holder.cvComment.layoutParams = layoutParams

        holder.tvSender.text = "$user (${dateString})"

        // The text is HTML-escaped before the mailto and URL anchors are inserted, so markup typed
        // by the sender shows as text. Only the added links and line breaks are rendered.
        val messageHtml = TextUtils.htmlEncode(comment.message).replace("\n", "<br>\n")
        val withMailLinks = EmailMailToLinkReplacer.replaceEmailWithMailToLinks(messageHtml)
        val withLinks = URLHTMLLinkReplacer.replaceURLWithHTMLLinks(withMailLinks)
        holder.tvComment.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(withLinks, Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_MODE_LEGACY)
        else Html.fromHtml(withLinks)
        // Makes the anchors in the rendered HTML respond to taps.
        holder.tvComment.movementMethod = LinkMovementMethod.getInstance()

        if (me) {
            holder.ibCommentEdit.isEnabled = true
            holder.ibCommentEdit.imageAlpha = 255
            holder.ibCommentEdit.setOnClickListener {
                listener?.editClick(comment)
            }
        }
        else {
            // A disabled button does not fire the click listener a recycled holder may still carry
            // from an earlier bind.
            holder.ibCommentEdit.isEnabled = false
            holder.ibCommentEdit.imageAlpha = 75
        }

        holder.ibCommentAnswer.setOnClickListener {
            listener?.answerClick(comment)
        }
    }

    /**
     * Counts flattened rows, not the raw comments list.
     */
    override fun getItemCount() = indentedComments.size

}
