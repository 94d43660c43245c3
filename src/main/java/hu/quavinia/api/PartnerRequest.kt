package hu.quavinia.api

import android.content.Context
import org.json.JSONObject

class PartnerRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getPartners(listener: Listener) {
        // Set before sending so the response goes to this call's listener.
        setListener(listener)
        sendRequest(0, "/mobile/partners")
    }

    fun createPartner(email: String, listener: Listener) {
        setListener(listener)
        val json = JSONObject()
        json.put("Email", email)
        sendRequest(1, "/mobile/partner", json)
    }

    fun deletePartner(partner: Partner, listener: Listener) {
        setListener(listener)
        // Relies on partner.id from the base class; no body is sent.
        sendRequest(3, "/mobile/partner/" + partner.id)
    }

    fun updatePartner(partner: Partner, listener: Listener) {
        setListener(listener)
        // The body carries only the base fields plus IsFavorite, as built by Partner.toJson.
        sendRequest(2, "/mobile/partner/" + partner.id, partner.toJson())
    }

    fun addPartnerToSubscription(partner: Partner, listener: Listener) {
        setListener(listener)
        // No body: the partner is named only by its id in the path.
        sendRequest(1, "/mobile/subscription/member/" + partner.id)
    }

    fun getMessages(partner: Partner, listener: Listener) {
        setListener(listener)
        sendRequest(0, "/mobile/partner/" + partner.id + "/messages")
    }

    fun sendComment(partner: Partner, chatComment: ChatComment, listener: Listener) {
        setListener(listener)
        sendRequest(1, "/mobile/partner/" + partner.id + "/message", chatComment.toJson())
    }

    fun updateComment(chatComment: ChatComment, listener: Listener) {
        setListener(listener)
        sendRequest(2, "/mobile/partnerMessage/" + chatComment.id, chatComment.toJson())
    }

    fun deleteComment(chatComment: ChatComment, listener: Listener) {
        setListener(listener)
        sendRequest(3, "/mobile/partnerMessage/" + chatComment.id)
    }
}
