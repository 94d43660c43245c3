/*
 * Binds the fragment_note_list layout: a FloatingActionButton and a RecyclerView under a
 * ConstraintLayout root, both required. Both inflate overloads end in bind, the sole builder of an
 * instance. bind searches the two views in order and either returns the holder or throws a
 * NullPointerException naming the first ID it could not resolve.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.quavinia.app.R;

public final class FragmentNoteListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddNote;

  @NonNull
  public final RecyclerView rvNotes;

  private FragmentNoteListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddNote, @NonNull RecyclerView rvNotes) {
    this.rootView = rootView;
    this.fabAddNote = fabAddNote;
    this.rvNotes = rvNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the returned view is the layout root passed to bind below.
    View root = inflater.inflate(R.layout.fragment_note_list, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when asked to attach to a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search so the failing ID is still known after a break; if both
    // views are missing, fabAddNote is the one reported.
    missingId: {
      id = R.id.fabAddNote;
      FloatingActionButton fabAddNote = ViewBindings.findChildViewById(rootView, id);
      if (fabAddNote == null) {
        break missingId;
      }

      id = R.id.rvNotes;
      RecyclerView rvNotes = ViewBindings.findChildViewById(rootView, id);
      if (rvNotes == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and otherwise throws ClassCastException.
      return new FragmentNoteListBinding((ConstraintLayout) rootView, fabAddNote, rvNotes);
    }
    // getResourceName gives a readable name for the message and throws Resources.NotFoundException
    // if the ID has none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
