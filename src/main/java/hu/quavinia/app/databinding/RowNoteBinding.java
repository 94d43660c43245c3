/*
 * Binds the row_note layout, holding a delete button, two LinearLayouts for buttons and content,
 * and a title text view under a ConstraintLayout root. inflate builds the tree and passes its root
 * to bind, which looks up the four children by id one after another and stores them in final
 * fields. The first child it cannot find stops the process with a NullPointerException carrying
 * that resource's name, and no partial binding is returned.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class RowNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibNoteDelete;

  /**
   * Separate from ljNoteContent; each of the two layouts is found under its own id.
   */
  @NonNull
  public final LinearLayout ljNoteButtons;

  @NonNull
  public final LinearLayout ljNoteContent;

  @NonNull
  public final TextView tvNoteTitle;

  private RowNoteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibNoteDelete,
      @NonNull LinearLayout ljNoteButtons, @NonNull LinearLayout ljNoteContent,
      @NonNull TextView tvNoteTitle) {
    this.rootView = rootView;
    this.ibNoteDelete = ibNoteDelete;
    this.ljNoteButtons = ljNoteButtons;
    this.ljNoteContent = ljNoteContent;
    this.tvNoteTitle = tvNoteTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach, so bind always receives the row root and not the parent.
    View root = inflater.inflate(R.layout.row_note, parent, false);
    // A null parent in this branch fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowNoteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Children are checked in this order, so the first one missing is the one reported.
      id = R.id.ibNoteDelete;
      ImageButton ibNoteDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibNoteDelete == null) {
        break missingId;
      }

      id = R.id.ljNoteButtons;
      LinearLayout ljNoteButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljNoteButtons == null) {
        break missingId;
      }

      id = R.id.ljNoteContent;
      LinearLayout ljNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (ljNoteContent == null) {
        break missingId;
      }

      id = R.id.tvNoteTitle;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, otherwise this cast throws after all four lookups
      // have succeeded.
      return new RowNoteBinding((ConstraintLayout) rootView, ibNoteDelete, ljNoteButtons,
          ljNoteContent, tvNoteTitle);
    }
    // When the lookup of ljNoteButtons fails, id still holds R.id.ljNoteButtons, and its resource
    // name, such as package:id/ljNoteButtons, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
