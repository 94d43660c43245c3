/*
 * Binds the row_comment layout: a card, answer and edit image buttons, and text views for the
 * comment and its sender, all exposed as final fields. The inflate overloads create the views from
 * the layout and always end in bind, which looks up each child by id in a set order and collects
 * the references into one immutable instance. The first id it cannot find stops the lookup and
 * becomes a NullPointerException naming that resource. The root is kept privately and returned by
 * getRoot, so a holder or container can use it after binding.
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

public final class RowCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvComment;

  /**
   * Points at the root view itself; bind casts the root rather than finding a child with this
   * name.
   */
  @NonNull
  public final ConstraintLayout frameLayout3;

  @NonNull
  public final ImageButton ibCommentAnswer;

  @NonNull
  public final ImageButton ibCommentEdit;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommentSender;

  private RowCommentBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvComment,
      @NonNull ConstraintLayout frameLayout3, @NonNull ImageButton ibCommentAnswer,
      @NonNull ImageButton ibCommentEdit, @NonNull TextView tvComment,
      @NonNull TextView tvCommentSender) {
    this.rootView = rootView;
    this.cvComment = cvComment;
    this.frameLayout3 = frameLayout3;
    this.ibCommentAnswer = ibCommentAnswer;
    this.ibCommentEdit = ibCommentEdit;
    this.tvComment = tvComment;
    this.tvCommentSender = tvCommentSender;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the result is a detached view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps bind working on the row root even when a
    // parent is given.
    View root = inflater.inflate(R.layout.row_comment, parent, false);
    // With attachToParent true, a null parent throws at addView before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCommentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cvComment;
      CardView cvComment = ViewBindings.findChildViewById(rootView, id);
      if (cvComment == null) {
        break missingId;
      }

      // Taken from the root, so no id check applies, but it relies on the root being a
      // ConstraintLayout.
      ConstraintLayout frameLayout3 = (ConstraintLayout) rootView;

      id = R.id.ibCommentAnswer;
      ImageButton ibCommentAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ibCommentAnswer == null) {
        break missingId;
      }

      id = R.id.ibCommentEdit;
      ImageButton ibCommentEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibCommentEdit == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCommentSender;
      TextView tvCommentSender = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentSender == null) {
        break missingId;
      }

      // The same root object fills both rootView and frameLayout3.
      return new RowCommentBinding((ConstraintLayout) rootView, cvComment, frameLayout3,
          ibCommentAnswer, ibCommentEdit, tvComment, tvCommentSender);
    }
    // id still holds the value set just before the failed lookup, e.g. R.id.tvComment when that
    // view is absent, and getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
