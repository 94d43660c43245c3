/*
 * Binds row_attachment, a ConstraintLayout row containing an image, a text view, a delete button
 * and two LinearLayouts, and hands them out as final typed fields. inflate creates the row and
 * passes its root to bind. bind looks up the five children in order and stores them through the
 * private constructor, or throws naming the first one missing. Nothing is cached statically, so
 * each inflated row needs its own binding.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

/**
 * Immutable after construction; inflate and bind are the only ways to obtain an instance.
 */
public final class RowAttachmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibAttachmentDelete;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final LinearLayout ljAttachmentButtons;

  @NonNull
  public final LinearLayout ljAttachmentContent;

  @NonNull
  public final TextView tvAttachment;

  private RowAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibAttachmentDelete, @NonNull ImageView ivAttachment,
      @NonNull LinearLayout ljAttachmentButtons, @NonNull LinearLayout ljAttachmentContent,
      @NonNull TextView tvAttachment) {
    this.rootView = rootView;
    this.ibAttachmentDelete = ibAttachmentDelete;
    this.ivAttachment = ivAttachment;
    this.ljAttachmentButtons = ljAttachmentButtons;
    this.ljAttachmentContent = ljAttachmentContent;
    this.tvAttachment = tvAttachment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the row root, which bind expects. When attachToParent
    // is true the parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.row_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAttachmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The delete button is checked first, so a row lacking every child reports
      // ibAttachmentDelete.
      id = R.id.ibAttachmentDelete;
      ImageButton ibAttachmentDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibAttachmentDelete == null) {
        break missingId;
      }

      id = R.id.ivAttachment;
      ImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.ljAttachmentButtons;
      LinearLayout ljAttachmentButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljAttachmentButtons == null) {
        break missingId;
      }

      id = R.id.ljAttachmentContent;
      LinearLayout ljAttachmentContent = ViewBindings.findChildViewById(rootView, id);
      if (ljAttachmentContent == null) {
        break missingId;
      }

      id = R.id.tvAttachment;
      TextView tvAttachment = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachment == null) {
        break missingId;
      }

      // All five views were found. The root cast requires a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new RowAttachmentBinding((ConstraintLayout) rootView, ibAttachmentDelete, ivAttachment,
          ljAttachmentButtons, ljAttachmentContent, tvAttachment);
    }
    // The message carries the resource name of whichever ID was stored last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
