/*
 * Wraps the partner and partner-message endpoints as one call per action. Each call registers its
 * listener and then issues a single request through the inherited sendRequest. Paths embed the id
 * of the partner or comment, and any request body comes from the model's toJson.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONObject

class PartnerRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getPartners(listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.GET, "/mobile/partners")
    }

    /**
     * The new partner is identified only by Email; no other field goes into the body.
     */
    fun createPartner(email: String, listener: Listener) {
        setListener(listener)
        val json = JSONObject()
        json.put("Email", email)
        sendRequest(Request.Method.POST, "/mobile/partner", json)
    }

    fun deletePartner(partner: Partner, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.DELETE, "/mobile/partner/" + partner.id)
    }

    /**
     * Partner.toJson adds only IsFavorite to the base fields, so this update carries no name,
     * email or role changes.
     */
    fun updatePartner(partner: Partner, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.PUT, "/mobile/partner/" + partner.id, partner.toJson())
    }

    fun addPartnerToSubscription(partner: Partner, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.POST, "/mobile/subscription/member/" + partner.id)
    }

    fun getMessages(partner: Partner, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.GET, "/mobile/partner/" + partner.id + "/messages")
    }

    fun sendComment(partner: Partner, chatComment: ChatComment, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.POST, "/mobile/partner/" + partner.id + "/message", chatComment.toJson())
    }

    /**
     * Comments are addressed by their own id under partnerMessage, without the partner in the
     * path, unlike sendComment.
     */
    fun updateComment(chatComment: ChatComment, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.PUT, "/mobile/partnerMessage/" + chatComment.id, chatComment.toJson())
    }

    fun deleteComment(chatComment: ChatComment, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.DELETE, "/mobile/partnerMessage/" + chatComment.id)
    }
}
