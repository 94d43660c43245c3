/*
 * Shows the attachments of either an information item or a project in a RecyclerView. Setting one
 * source clears the other and reloads. Information files come from Information.loadFiles, and
 * project files come from ProjectRequest.getFiles, parsed from the response's "attachments" array.
 * Both callbacks replace the whole files list and call notifyDataSetChanged. Tapping a row hands
 * its file to the owning fragment, and the delete button sends a request that removes the row only
 * after an ok result.
 */
package hu.quavinia.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import hu.quavinia.api.AttachmentRequest
import hu.quavinia.api.File
import hu.quavinia.api.Information
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectRequest
import org.json.JSONObject

class AttachmentListAdapter(private val context: Context, private val fragment: AttachmentListFragment) :
    RecyclerView.Adapter<AttachmentListAdapter.ViewHolder>() {
    /**
     * After either setter runs, at most one of these two fields is non-null; loadAttachments picks
     * the source by checking project first.
     */
    private var information: Information? = null
    private var project: Project? = null
    var files = ArrayList<File>()

    fun setInformation(information: Information) {
        this.project = null
        this.information = information
        loadAttachments()
    }

    fun setProject(project: Project) {
        this.information = null
        this.project = project
        loadAttachments()
    }

    private fun loadAttachments() {
        if (project != null) {
            loadProjectAttachments()
        } else {
            loadInformationAttachments()
        }
    }

    private fun loadInformationAttachments() {
        if (information == null) {
            return
        }
        // The callback replaces the list without looking at the result value.
        information!!.loadFiles(context) { result, files ->
            this.files.clear()
            this.files.addAll(files!!)
            notifyDataSetChanged()
        }
    }

    private fun loadProjectAttachments() {
        val listener = object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                // The list is cleared even when the response is null or has no attachments array,
                // so such a response leaves the list empty.
                files.clear()
                val array = response?.optJSONArray("attachments")
                array?.let {
                    for (i in 0 until it.length()) {
                        val file = File()
                        file.loadFromJson(it.getJSONObject(i))
                        files.add(file)
                    }
                }
                notifyDataSetChanged()
            }
        }
        val projectRequest = ProjectRequest(context, Configuration.instance)
        projectRequest.getFiles(project!!, listener)
    }

    /**
     * Replaces a file with the same file name and puts the new one first; for example, adding
     * b.pdf to [a.pdf, b.pdf] gives [b.pdf, a.pdf]. Only the first name match is removed.
     */
    fun addItem(newFile: File) {
        files.firstOrNull { it.fileName == newFile.fileName }?.let {
            val index = files.indexOf(it)
            files.removeAt(index)
        }
        files.add(0, newFile)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): File {
        return files[position]
    }

    /**
     * The row id is the file's id widened to Long.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val attachmentRow = LayoutInflater.from(context).inflate(R.layout.row_attachment, parent, false)
        return ViewHolder(attachmentRow)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = getItem(position)
        holder.tvAttachment.text = attachment.fileName
        val drawableResId = when (attachment.kind) {
            File.FileKind.link -> R.drawable.ic_link
            File.FileKind.googleDrive -> R.drawable.ic_gdrive
            File.FileKind.dropBox -> R.drawable.ic_dropbox
            File.FileKind.odeDrive -> R.drawable.ic_onedrive
            else -> R.drawable.ic_attachment
        }
        // The icon is wrapped and tinted with the title's default text colour so that it matches
        // the row text.
        val drawable = DrawableCompat.wrap(context.getDrawable(drawableResId)!!)
        DrawableCompat.setTint(drawable, holder.tvAttachment.textColors.defaultColor)
        holder.ivAttachment.setImageDrawable(drawable)
        holder.itemView.setOnClickListener {
            // A row left scrolled sideways is scrolled back to its start before the attachment is
            // shown.
            if (it.scrollX != 0) {
                it.scrollTo(0, 0)
            }
            fragment.showAttachment(attachment)
        }
        holder.ibAttachmentDelete.setOnClickListener {
            // The listener captures the attachment bound at this time, so the delete targets the
            // file the row showed when it was bound.
            val listener = object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    if (result == QuaviNiaRequest.Result.ok) {
                        // The position is looked up when the response arrives, not at bind time,
                        // because rows may have moved while the delete was pending; the holder may
                        // show another file by then.
                        val adapterPosition = files.indexOfFirst { it.id == attachment.id }
                        // If the file is no longer in the list, for example because a reload
                        // replaced the list, nothing is removed.
                        if (adapterPosition >= 0) {
                            files.removeAt(adapterPosition)
                            // Notifying a single removal, rather than refreshing the whole list,
                            // updates only the affected row and shifts the later rows up.
                            notifyItemRemoved(adapterPosition)
                        }
                    }
                }
            }
            val attachmentRequest = AttachmentRequest(context, Configuration.instance)
            attachmentRequest.deleteFile(attachment, listener)
        }
    }

    override fun getItemCount(): Int {
        return files.size
    }

    /**
     * Each inflated row looks up its three views once; the !! makes holder creation fail if the
     * layout lacks any of them.
     */
    class ViewHolder(attachmentRow: View) : RecyclerView.ViewHolder(attachmentRow) {
        val tvAttachment = attachmentRow.findViewById<TextView>(R.id.tvAttachment)!!
        val ivAttachment = attachmentRow.findViewById<ImageView>(R.id.ivAttachment)!!
        val ibAttachmentDelete = attachmentRow.findViewById<ImageButton>(R.id.ibAttachmentDelete)!!
    }
}
