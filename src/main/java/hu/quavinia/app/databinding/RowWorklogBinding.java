/*
 * Keeps typed references to the views of one inflated row_worklog tree: a ConstraintLayout root,
 * two ImageButtons, two LinearLayouts and four TextViews. Callers inflate a new tree, optionally
 * attaching it to a parent, or bind an existing one, and both paths build the instance in bind.
 * bind checks the eight child ids in declaration order and leaves a labeled block at the first
 * null. That exit turns the last assigned id into a NullPointerException naming it, so a returned
 * binding has all eight views.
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

public final class RowWorklogBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibWorkLogDelete;

  @NonNull
  public final ImageButton ibWorkLogEdit;

  @NonNull
  public final LinearLayout ljWorkLogButtons;

  @NonNull
  public final LinearLayout ljWorkLogContent;

  @NonNull
  public final TextView tvWorkLogComment;

  @NonNull
  public final TextView tvWorkLogInterval;

  @NonNull
  public final TextView tvWorkLogMinutes;

  @NonNull
  public final TextView tvWorkLogUser;

  private RowWorklogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibWorkLogDelete, @NonNull ImageButton ibWorkLogEdit,
      @NonNull LinearLayout ljWorkLogButtons, @NonNull LinearLayout ljWorkLogContent,
      @NonNull TextView tvWorkLogComment, @NonNull TextView tvWorkLogInterval,
      @NonNull TextView tvWorkLogMinutes, @NonNull TextView tvWorkLogUser) {
    this.rootView = rootView;
    this.ibWorkLogDelete = ibWorkLogDelete;
    this.ibWorkLogEdit = ibWorkLogEdit;
    this.ljWorkLogButtons = ljWorkLogButtons;
    this.ljWorkLogContent = ljWorkLogContent;
    this.tvWorkLogComment = tvWorkLogComment;
    this.tvWorkLogInterval = tvWorkLogInterval;
    this.tvWorkLogMinutes = tvWorkLogMinutes;
    this.tvWorkLogUser = tvWorkLogUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowWorklogBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and attaching off, so the returned root stands alone until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowWorklogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate fitting layout params, since attachToRoot is false here;
    // when attachToParent is true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.row_worklog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowWorklogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each step records its id before searching, so the error path after the block can report
      // which view was absent.
      id = R.id.ibWorkLogDelete;
      ImageButton ibWorkLogDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibWorkLogDelete == null) {
        break missingId;
      }

      id = R.id.ibWorkLogEdit;
      ImageButton ibWorkLogEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibWorkLogEdit == null) {
        break missingId;
      }

      id = R.id.ljWorkLogButtons;
      LinearLayout ljWorkLogButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljWorkLogButtons == null) {
        break missingId;
      }

      // Both LinearLayout lookups are assigned to LinearLayout variables; a view of another type
      // under these ids throws ClassCastException here instead of a missing-view error.
      id = R.id.ljWorkLogContent;
      LinearLayout ljWorkLogContent = ViewBindings.findChildViewById(rootView, id);
      if (ljWorkLogContent == null) {
        break missingId;
      }

      id = R.id.tvWorkLogComment;
      TextView tvWorkLogComment = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkLogComment == null) {
        break missingId;
      }

      id = R.id.tvWorkLogInterval;
      TextView tvWorkLogInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkLogInterval == null) {
        break missingId;
      }

      id = R.id.tvWorkLogMinutes;
      TextView tvWorkLogMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkLogMinutes == null) {
        break missingId;
      }

      // Last of eight checks; for example, with the first seven found and this one missing, id
      // ends as R.id.tvWorkLogUser.
      id = R.id.tvWorkLogUser;
      TextView tvWorkLogUser = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkLogUser == null) {
        break missingId;
      }

      // Constructed only after all eight lookups returned non-null views; the root cast requires
      // the bound view to be a ConstraintLayout.
      return new RowWorklogBinding((ConstraintLayout) rootView, ibWorkLogDelete, ibWorkLogEdit,
          ljWorkLogButtons, ljWorkLogContent, tvWorkLogComment, tvWorkLogInterval,
          tvWorkLogMinutes, tvWorkLogUser);
    }
    // Only a break reaches here, so id is always the id whose lookup returned null, and
    // getResourceName gives its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
