/*
 * Shows the members of the project selected in the activity's view model and lets the user add
 * one. The adapter is built from that project, and the add button starts a chain: loadPartners
 * fetches the partners, keeps the real users who are not yet members, sorts them by full name and
 * hands them to showPartnerDialog, whose picked row goes to addMember. Each request's failure is
 * reported through that same request's showErrorMessageForResult.
 */
package hu.quavinia.app

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Partner
import hu.quavinia.api.PartnerRequest
import hu.quavinia.api.Project
import hu.quavinia.api.ProjectMember
import hu.quavinia.api.ProjectRequest
import hu.quavinia.app.databinding.FragmentProjectMembersBinding

import org.json.JSONObject

/**
 * Members page of the project edit screen. The adapter lists the members and handles the row
 * buttons; this page adds a partner as a new member.
 */
class ProjectMembersFragment : Fragment(R.layout.fragment_project_members) {
    private lateinit var binding: FragmentProjectMembersBinding
    private lateinit var membersAdapter: ProjectMembersAdapter
    /**
     * Shared with the activity, so the project selected before this page opened is read here.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentProjectMembersBinding.bind(view)

        // The project edit screen opens only with a selected project.
        val project = viewModel.selectedProject.value!!
        // This one adapter answers isMember below and receives the added member, so it is set up
        // before the add button can be used.
        membersAdapter = ProjectMembersAdapter(requireContext(), project)

        binding.rvMembers.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(requireContext(), (layoutManager as LinearLayoutManager).orientation))
            adapter = membersAdapter
        }

        // Adding is allowed only on a writeable project that is not archived; a writeable but
        // archived project, for example, gets a disabled button.
        binding.fabAddMember.isEnabled = project.writeable && !project.isArchive
        binding.fabAddMember.setOnClickListener {
            loadPartners(project)
        }
    }

    private fun loadPartners(project: Project) {
        val partnerRequest = PartnerRequest(requireContext(), Configuration.getInstance())
        partnerRequest.getPartners(object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    // Only real users can be members, and member ids are user ids.
                    val partners = ArrayList<Partner>()
                    // With a null response the loop is skipped and the dialog opens with no
                    // partners.
                    response?.getJSONArray("partners")?.let {
                        for (i in 0 until it.length()) {
                            val partner = Partner()
                            partner.loadFromJson(it.getJSONObject(i))
                            // Partners already in the adapter are left out, so a current member is
                            // never offered again.
                            if (partner.isRealUser() && !membersAdapter.isMember(partner.PartnerID!!)) {
                                partners.add(partner)
                            }
                        }
                    }
                    // Sorting happens before the dialog is built, so the dialog's row index picks
                    // the same partner from this list.
                    partners.sortWith(PartnerFullNameComparator())
                    showPartnerDialog(project, partners)
                } else {
                    partnerRequest.showErrorMessageForResult(result)
                }
            }
        })
    }

    private fun showPartnerDialog(project: Project, partners: ArrayList<Partner>) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.selectPartner)
        builder.setNegativeButton(R.string.cancel) { di: DialogInterface?, _: Int -> di?.dismiss() }
        // ArrayAdapter shows each partner by its toString(), and the clicked row's index selects
        // from the same sorted list.
        builder.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, partners))
        { di: DialogInterface?, which: Int ->
            addMember(project, partners[which])
            di?.dismiss()
        }
        builder.show()
    }

    /**
     * Sends the chosen partner to the server as a new member of the project and updates the
     * adapter from the answer.
     */
    private fun addMember(project: Project, partner: Partner) {
        val projectRequest = ProjectRequest(requireContext(), Configuration.getInstance())
        // The member is named by its user id, as setMember and deleteMember do.
        projectRequest.addMember(project, partner.PartnerID!!, object : QuaviNiaRequest.Listener {
            override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                if (result == QuaviNiaRequest.Result.ok) {
                    // A reply without the new member reloads the list instead.
                    val jsonMember = response?.optJSONObject("member")
                    if (jsonMember != null) {
                        // The new member is parsed from the reply and handed to the adapter
                        // without a further request.
                        membersAdapter.addMember(ProjectMember().apply { loadFromJson(jsonMember) })
                    } else {
                        membersAdapter.setProject(project)
                    }
                } else {
                    projectRequest.showErrorMessageForResult(result)
                }
            }
        })
    }
}
