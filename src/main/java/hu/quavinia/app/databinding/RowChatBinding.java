/*
 * Wraps the row_chat layout so callers reach its card, edit and delete buttons and its date and
 * message text views through typed final fields instead of repeated lookups. Either inflate
 * overload builds the view tree and passes its root to bind, which resolves each child once, in a
 * fixed order, and throws if one is absent. getRoot hands back that same root for use as a list
 * row or an attached child. The constructor is private, so bind is the only way to obtain an
 * instance, and every field is set exactly once there.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class RowChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvChat;

  /**
   * Holds the same object as rootView rather than a separate child, because bind assigns the cast
   * root here.
   */
  @NonNull
  public final ConstraintLayout frameLayout3;

  @NonNull
  public final ImageButton ibChatDelete;

  @NonNull
  public final ImageButton ibChatEdit;

  @NonNull
  public final TextView tvChatDate;

  @NonNull
  public final TextView tvChatMessage;

  private RowChatBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvChat,
      @NonNull ConstraintLayout frameLayout3, @NonNull ImageButton ibChatDelete,
      @NonNull ImageButton ibChatEdit, @NonNull TextView tvChatDate,
      @NonNull TextView tvChatMessage) {
    this.rootView = rootView;
    this.cvChat = cvChat;
    this.frameLayout3 = frameLayout3;
    this.ibChatDelete = ibChatDelete;
    this.ibChatEdit = ibChatEdit;
    this.tvChatDate = tvChatDate;
    this.tvChatMessage = tvChatMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowChatBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater always receives false so that it returns the inflated root itself; a non-null
    // parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.row_chat, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowChatBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cvChat;
      CardView cvChat = ViewBindings.findChildViewById(rootView, id);
      if (cvChat == null) {
        break missingId;
      }

      // Uses the root instead of searching for it, so this view can never be reported missing; a
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout frameLayout3 = (ConstraintLayout) rootView;

      id = R.id.ibChatDelete;
      ImageButton ibChatDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibChatDelete == null) {
        break missingId;
      }

      id = R.id.ibChatEdit;
      ImageButton ibChatEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibChatEdit == null) {
        break missingId;
      }

      id = R.id.tvChatDate;
      TextView tvChatDate = ViewBindings.findChildViewById(rootView, id);
      if (tvChatDate == null) {
        break missingId;
      }

      id = R.id.tvChatMessage;
      TextView tvChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMessage == null) {
        break missingId;
      }

      return new RowChatBinding((ConstraintLayout) rootView, cvChat, frameLayout3, ibChatDelete,
          ibChatEdit, tvChatDate, tvChatMessage);
    }
    // Reached only through a break, with id holding the last id tried; if tvChatDate and
    // tvChatMessage are both absent, the message names only tvChatDate, in the form
    // package:id/tvChatDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
