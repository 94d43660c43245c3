package hu.quavinia.api

import android.content.Context
import com.android.volley.Request

class NoteRequest(context: Context, tokenProvider: TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getNotes(listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.GET, "/mobile/notes")
    }

    fun saveNote(note: Note, listener: Listener) {
        setListener(listener)
        // New notes go to the collection path, and saved ones to their own id path, each with its
        // own method.
        if (note.isNew())
            sendRequest(Request.Method.POST, "/mobile/note", note.toJson())
        else
            sendRequest(Request.Method.PUT, "/mobile/note/${note.id}", note.toJson())
    }

    fun deleteNote(note: Note, listener: Listener) {
        setListener(listener)
        sendRequest(Request.Method.DELETE, "/mobile/note/${note.id}")
    }
}
