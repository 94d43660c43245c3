/*
 * Binds one inflated row_subtask tree and exposes its ConstraintLayout root together with three
 * ImageButtons, two LinearLayouts and a TextView as final fields. Callers either inflate, which
 * creates the layout and optionally adds it to a parent, or call bind on a view they already have.
 * bind looks up the six children in declaration order and stops at the first gap. It only returns
 * a fully populated binding, so every public field is non-null once construction succeeds.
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

public final class RowSubtaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibSubTaskDelete;

  @NonNull
  public final ImageButton ibSubTaskEdit;

  @NonNull
  public final ImageButton ibSubTaskFinished;

  @NonNull
  public final LinearLayout ljSubTaskButtons;

  @NonNull
  public final LinearLayout ljSubTaskContent;

  @NonNull
  public final TextView tvSubTask;

  private RowSubtaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibSubTaskDelete, @NonNull ImageButton ibSubTaskEdit,
      @NonNull ImageButton ibSubTaskFinished, @NonNull LinearLayout ljSubTaskButtons,
      @NonNull LinearLayout ljSubTaskContent, @NonNull TextView tvSubTask) {
    this.rootView = rootView;
    this.ibSubTaskDelete = ibSubTaskDelete;
    this.ibSubTaskEdit = ibSubTaskEdit;
    this.ibSubTaskFinished = ibSubTaskFinished;
    this.ljSubTaskButtons = ljSubTaskButtons;
    this.ljSubTaskContent = ljSubTaskContent;
    this.tvSubTask = tvSubTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSubtaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSubtaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that fit that
    // parent; when attachToParent is true, addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_subtask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSubtaskBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Each lookup first stores its id in id, so the shared failure path below can report
      // whichever child was missing.
      id = R.id.ibSubTaskDelete;
      ImageButton ibSubTaskDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibSubTaskDelete == null) {
        break missingId;
      }

      id = R.id.ibSubTaskEdit;
      ImageButton ibSubTaskEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibSubTaskEdit == null) {
        break missingId;
      }

      id = R.id.ibSubTaskFinished;
      ImageButton ibSubTaskFinished = ViewBindings.findChildViewById(rootView, id);
      if (ibSubTaskFinished == null) {
        break missingId;
      }

      // The looked-up view is assigned to a LinearLayout variable; a view with this id but another
      // type throws ClassCastException here instead of taking the missing-id path.
      id = R.id.ljSubTaskButtons;
      LinearLayout ljSubTaskButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljSubTaskButtons == null) {
        break missingId;
      }

      id = R.id.ljSubTaskContent;
      LinearLayout ljSubTaskContent = ViewBindings.findChildViewById(rootView, id);
      if (ljSubTaskContent == null) {
        break missingId;
      }

      id = R.id.tvSubTask;
      TextView tvSubTask = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTask == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast fails if the view passed to
      // bind is not a ConstraintLayout.
      return new RowSubtaskBinding((ConstraintLayout) rootView, ibSubTaskDelete, ibSubTaskEdit,
          ibSubTaskFinished, ljSubTaskButtons, ljSubTaskContent, tvSubTask);
    }
    // Only the first missing id is reported, because the block is left at the first null lookup; a
    // missing ibSubTaskEdit, for example, stops the search before ibSubTaskFinished is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
