/*
 * Backs a list of a project's members, filled from the server when the adapter is created and
 * again whenever setProject swaps the project. Each row can toggle the member's admin flag or
 * remove the member. Both actions send a request and change the local list only once the server
 * answers ok, and show an error message otherwise. The list is kept sorted by name, and addMember
 * inserts locally without any request. Row buttons are enabled only when the project is writeable.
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
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectMember
import hu.quavinia.api.ProjectRequest
import org.json.JSONException

class ProjectMembersAdapter(private val context: Context, private var project: Project) : RecyclerView.Adapter<ProjectMembersAdapter.MemberViewHolder>() {
    /**
     * Kept sorted by name after every load or add; loadMembers clears and refills this same list
     * rather than replacing it.
     */
    var members = ArrayList<ProjectMember>()

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ibMemberAdmin: ImageButton = itemView.findViewById(R.id.ibMemberAdmin)
        private val tvMemberTitle: TextView = itemView.findViewById(R.id.tvMemberTitle)
        private val ibMemberDelete: ImageButton = itemView.findViewById(R.id.ibMemberDelete)

        fun bind(member: ProjectMember, adapter: ProjectMembersAdapter) {
            tvMemberTitle.text = member.name

            // Set image
            val imgId = if (!member.isAdmin) R.drawable.ic_project_member else R.drawable.ic_project_member_admin
            ibMemberAdmin.setImageResource(imgId)

            // Enable / disable button
            ibMemberAdmin.isEnabled = adapter.project.writeable
            // The position is read when the button is clicked, not when the row is bound, since
            // rows are reused and may have moved.
            ibMemberAdmin.setOnClickListener {
                close()
                adapter.toggleAdminAtPosition(adapterPosition)
            }

            ibMemberDelete.isEnabled = adapter.project.writeable
            ibMemberDelete.setOnClickListener {
                close()
                adapter.deleteMember(adapterPosition)
            }
        }

        // Resets any sideways scroll of the row so it is back at rest before the action runs.
        private fun close() {
            if (itemView.scrollX != 0) itemView.scrollTo(0, 0);
        }
    }

    init {
        loadMembers()
    }

    /**
     * Reloads from the server; the old members stay visible until the response arrives and clears
     * them.
     */
    fun setProject(project: Project) {
        this.project = project
        loadMembers()
    }

    fun toggleAdminAtPosition(position: Int) {
        val member = members[position]
        val request = ProjectRequest(context, Configuration.getInstance())
        // The flag changes locally only after the server confirms, and the member's row, looked up
        // again since the list may have changed meanwhile, is then redrawn.
        request.setMember(project, member.id, !member.isAdmin) { result, response ->
            when (result) {
                QuaviNiaRequest.Result.ok -> {
                    member.isAdmin = !member.isAdmin
                    val index = members.indexOf(member)
                    if (index >= 0) {
                        members[index] = member
                        notifyItemChanged(index)
                    }
                }
                else -> {
                    request.showErrorMessageForResult(result)
                }
            }
        }
    }

    fun deleteMember(position: Int) {
        val member = members[position]
        val request = ProjectRequest(context, Configuration.getInstance())
        request.deleteMember(project, member.id) { result, response ->
            if (result == QuaviNiaRequest.Result.ok) {
                // Looked up again, since the list may have changed while the request was pending.
                val index = members.indexOf(member)
                if (index >= 0) {
                    members.removeAt(index)
                    notifyItemRemoved(index)
                }
            } else {
                request.showErrorMessageForResult(result)
            }
        }
    }

    /**
     * Matches by id only; returns false while the list is empty, including before the first load
     * returns.
     */
    fun isMember(id: Int): Boolean {
        return members.any { it.id == id }
    }

    /**
     * Sorting first lets the insert be announced at its final place: adding Bela to [Anna, Zoltan]
     * gives [Anna, Bela, Zoltan] and notifyItemInserted(1). With duplicate ids the first match is
     * used.
     */
    fun addMember(member: ProjectMember) {
        members.add(member)
        sortMembers()
        val index = members.indexOfFirst { it.id == member.id }
        notifyItemInserted(index)
    }

    private fun loadMembers() {
        val request = ProjectRequest(context, Configuration.getInstance())
        request.getMembers(project) { result, response ->
            val userId = Configuration.getInstance().userId
            // Cleared on every response, so a failed request or bad JSON leaves the list empty
            // instead of keeping old entries.
            members.clear()

            // Find all members
            if (result == QuaviNiaRequest.Result.ok && response != null) {
                try {
                    val newMembers = response.getJSONArray("members")
                    newMembers?.run {
                        for (i in 0 until length()) {
                            val member = ProjectMember()
                            member.loadFromJson(this.getJSONObject(i))

                            // Do not add current user if the project is personal
                            if (project.isCompany || member.id != userId)
                                members.add(member)
                        }
                    }
                }
                catch (e: JSONException) {
                    request.showErrorMessageForResult(QuaviNiaRequest.Result.responseJSONError)
                }
            }
            // A full refresh is needed because the whole list was rebuilt.
            sortMembers()
            notifyDataSetChanged()
        }
    }

    private fun sortMembers() {
        // String.compareTo is case sensitive, so "Zed" sorts before "anna".
        members.sortWith { member1, member2 -> member1.name.compareTo(member2.name) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_member, parent, false)
        return MemberViewHolder(view)
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = members[position]
        holder.bind(member, this)
    }

    override fun getItemCount(): Int {
        return members.size
    }
}
