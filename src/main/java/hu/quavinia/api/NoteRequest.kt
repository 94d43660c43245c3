package hu.quavinia.api

import android.content.Context

class NoteRequest(context: Context, tokenProvider: TokenProvider) : QuaviNiaRequest(context, tokenProvider) {
    fun getNotes(listener: Listener) {
        setListener(listener)
        sendRequest(0, "/mobile/notes")
    }

    fun saveNote(note: Note, listener: Listener) {
        setListener(listener)
        // New notes go to the collection path, and saved ones to their own id path, each under its
        // own request code.
        if (note.isNew())
            sendRequest(1, "/mobile/note", note.toJson())
        else
            sendRequest(2, "/mobile/note/${note.id}", note.toJson())
    }

    fun deleteNote(note: Note, listener: Listener) {
        setListener(listener)
        sendRequest(3, "/mobile/note/${note.id}")
    }
}
