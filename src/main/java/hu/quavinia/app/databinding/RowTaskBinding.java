/*
 * Holds references to the widgets of one inflated row_task tree: a ConstraintLayout root, three
 * ImageButtons, two LinearLayouts, an inner ConstraintLayout, four TextViews and one plain View.
 * The inflate overloads create the tree from R.layout.row_task and pass it to bind. bind resolves
 * eleven child ids in a fixed order, stops at the first one it cannot find, and turns that id's
 * resource name into the exception message. A returned binding therefore always has every field
 * set, and the fields never change afterwards.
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

public final class RowTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibAddWorkLog;

  @NonNull
  public final ImageButton ibFinished;

  @NonNull
  public final ImageButton ibTaskDelete;

  @NonNull
  public final LinearLayout ljProgressWrapper;

  @NonNull
  public final LinearLayout ljTaskButtons;

  /**
   * Unlike the other lj fields, this one is typed ConstraintLayout, so the view with this id must
   * be a ConstraintLayout for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout ljTaskContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPartnerName;

  @NonNull
  public final TextView tvProjectName;

  @NonNull
  public final TextView tvTaskName;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viProgress;

  private RowTaskBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton ibAddWorkLog,
      @NonNull ImageButton ibFinished, @NonNull ImageButton ibTaskDelete,
      @NonNull LinearLayout ljProgressWrapper, @NonNull LinearLayout ljTaskButtons,
      @NonNull ConstraintLayout ljTaskContent, @NonNull TextView tvDate,
      @NonNull TextView tvPartnerName, @NonNull TextView tvProjectName,
      @NonNull TextView tvTaskName, @NonNull View viProgress) {
    this.rootView = rootView;
    this.ibAddWorkLog = ibAddWorkLog;
    this.ibFinished = ibFinished;
    this.ibTaskDelete = ibTaskDelete;
    this.ljProgressWrapper = ljProgressWrapper;
    this.ljTaskButtons = ljTaskButtons;
    this.ljTaskContent = ljTaskContent;
    this.tvDate = tvDate;
    this.tvPartnerName = tvPartnerName;
    this.tvProjectName = tvProjectName;
    this.tvTaskName = tvTaskName;
    this.viProgress = viProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent; the result is detached and has no container-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can generate matching layout params, and attaching
    // is done by addView when requested; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTaskBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // id is updated before every lookup; after a break it names the view that was missing, and
      // the single error path below reads it.
      id = R.id.ibAddWorkLog;
      ImageButton ibAddWorkLog = ViewBindings.findChildViewById(rootView, id);
      if (ibAddWorkLog == null) {
        break missingId;
      }

      id = R.id.ibFinished;
      ImageButton ibFinished = ViewBindings.findChildViewById(rootView, id);
      if (ibFinished == null) {
        break missingId;
      }

      id = R.id.ibTaskDelete;
      ImageButton ibTaskDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibTaskDelete == null) {
        break missingId;
      }

      id = R.id.ljProgressWrapper;
      LinearLayout ljProgressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ljProgressWrapper == null) {
        break missingId;
      }

      id = R.id.ljTaskButtons;
      LinearLayout ljTaskButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljTaskButtons == null) {
        break missingId;
      }

      id = R.id.ljTaskContent;
      // If the view under this id is a LinearLayout or another non-ConstraintLayout type, the
      // assignment throws ClassCastException rather than breaking out of the block.
      ConstraintLayout ljTaskContent = ViewBindings.findChildViewById(rootView, id);
      if (ljTaskContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvPartnerName;
      TextView tvPartnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerName == null) {
        break missingId;
      }

      id = R.id.tvProjectName;
      TextView tvProjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectName == null) {
        break missingId;
      }

      id = R.id.tvTaskName;
      TextView tvTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskName == null) {
        break missingId;
      }

      id = R.id.viProgress;
      // Last of the eleven checks; for example, if the first ten views are found and this one is
      // not, id is R.id.viProgress when the block is left.
      View viProgress = ViewBindings.findChildViewById(rootView, id);
      if (viProgress == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is given a view that is not a
      // ConstraintLayout.
      return new RowTaskBinding((ConstraintLayout) rootView, ibAddWorkLog, ibFinished, ibTaskDelete,
          ljProgressWrapper, ljTaskButtons, ljTaskContent, tvDate, tvPartnerName, tvProjectName,
          tvTaskName, viProgress);
    }
    // Reached only through a break, so id always holds an id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
