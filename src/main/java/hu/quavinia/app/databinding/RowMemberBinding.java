/*
 * Binds the row_member layout: admin and delete image buttons, two LinearLayouts for buttons and
 * content, and a title text view under a ConstraintLayout root. Inflation always goes through
 * bind, which searches for each child by id in a fixed order and builds the instance only once all
 * five are present. If one is missing, the id it was looking for becomes the text of a
 * NullPointerException. The fields are final and public, so callers read the views directly, and
 * getRoot gives back the root.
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

public final class RowMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibMemberAdmin;

  @NonNull
  public final ImageButton ibMemberDelete;

  /**
   * One of two separate LinearLayouts looked up by id; ljMemberContent is the other.
   */
  @NonNull
  public final LinearLayout ljMemberButtons;

  @NonNull
  public final LinearLayout ljMemberContent;

  @NonNull
  public final TextView tvMemberTitle;

  private RowMemberBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibMemberAdmin,
      @NonNull ImageButton ibMemberDelete, @NonNull LinearLayout ljMemberButtons,
      @NonNull LinearLayout ljMemberContent, @NonNull TextView tvMemberTitle) {
    this.rootView = rootView;
    this.ibMemberAdmin = ibMemberAdmin;
    this.ibMemberDelete = ibMemberDelete;
    this.ljMemberButtons = ljMemberButtons;
    this.ljMemberContent = ljMemberContent;
    this.tvMemberTitle = tvMemberTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row root is returned by the inflater because attaching is never delegated to it; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.row_member, parent, false);
    // Attaching happens before bind, so a missing child still throws after the row has been added
    // to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMemberBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order, and the first miss is the one reported.
      id = R.id.ibMemberAdmin;
      ImageButton ibMemberAdmin = ViewBindings.findChildViewById(rootView, id);
      if (ibMemberAdmin == null) {
        break missingId;
      }

      id = R.id.ibMemberDelete;
      ImageButton ibMemberDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibMemberDelete == null) {
        break missingId;
      }

      id = R.id.ljMemberButtons;
      LinearLayout ljMemberButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljMemberButtons == null) {
        break missingId;
      }

      id = R.id.ljMemberContent;
      LinearLayout ljMemberContent = ViewBindings.findChildViewById(rootView, id);
      if (ljMemberContent == null) {
        break missingId;
      }

      id = R.id.tvMemberTitle;
      TextView tvMemberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTitle == null) {
        break missingId;
      }

      // The cast comes last, so a wrongly typed root is reported as ClassCastException only after
      // every child has been found.
      return new RowMemberBinding((ConstraintLayout) rootView, ibMemberAdmin, ibMemberDelete,
          ljMemberButtons, ljMemberContent, tvMemberTitle);
    }
    // For example, if ljMemberContent and tvMemberTitle are both absent, id still holds
    // R.id.ljMemberContent and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
