package hu.quavinia.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import hu.quavinia.api.Note;

import java.util.HashMap;

/**
 * Arguments received by the note detail screen. Here note falls back to null wherever it is absent.
 */
public class NoteDetailFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private NoteDetailFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static NoteDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        NoteDetailFragmentArgs __result = new NoteDetailFragmentArgs();
        bundle.setClassLoader(NoteDetailFragmentArgs.class.getClassLoader());
        // A missing key yields null, the default the navigation graph declares.
        if (bundle.containsKey("note")) {
            Note note = (Note) bundle.getParcelable("note");
            __result.arguments.put("note", note);
        } else {
            __result.arguments.put("note", null);
        }
        return __result;
    }

    @Nullable
    public Note getNote() {
        return (Note) this.arguments.get("note");
    }
}
