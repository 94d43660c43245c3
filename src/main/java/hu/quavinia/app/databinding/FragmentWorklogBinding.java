/*
 * Binds the fragment_worklog layout, whose ConstraintLayout root holds a work-log form: Cancel,
 * List and OK buttons; start and end date and time inputs; edWorkLogTime; a comment input; three
 * LinearLayouts; and a label. inflate creates the tree and passes the root to bind. bind resolves
 * all thirteen child views in a fixed order and stores them through the private constructor. An
 * instance is built only after every lookup has succeeded, so its public fields are never null.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import hu.quavinia.app.R;

/**
 * Every field is final and assigned once, so binding again is the only way to reach the views of a
 * newly inflated tree.
 */
public final class FragmentWorklogBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout to match the cast in bind, so getRoot hands callers that type
   * without a further cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buWorkLogCancel;

  @NonNull
  public final Button buWorkLogList;

  @NonNull
  public final Button buWorkLogOK;

  @NonNull
  public final TextInputLayout edWorkComment;

  @NonNull
  public final TextInputLayout edWorkLogEndDate;

  @NonNull
  public final TextInputLayout edWorkLogEndTime;

  @NonNull
  public final TextInputLayout edWorkLogStartDate;

  @NonNull
  public final TextInputLayout edWorkLogStartTime;

  @NonNull
  public final TextInputLayout edWorkLogTime;

  @NonNull
  public final LinearLayout ljWorkLogButtons;

  @NonNull
  public final LinearLayout ljWorkLogEnd;

  @NonNull
  public final LinearLayout ljWorkLogStart;

  @NonNull
  public final TextView tvWorkLogLabel;

  private FragmentWorklogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buWorkLogCancel, @NonNull Button buWorkLogList, @NonNull Button buWorkLogOK,
      @NonNull TextInputLayout edWorkComment, @NonNull TextInputLayout edWorkLogEndDate,
      @NonNull TextInputLayout edWorkLogEndTime, @NonNull TextInputLayout edWorkLogStartDate,
      @NonNull TextInputLayout edWorkLogStartTime, @NonNull TextInputLayout edWorkLogTime,
      @NonNull LinearLayout ljWorkLogButtons, @NonNull LinearLayout ljWorkLogEnd,
      @NonNull LinearLayout ljWorkLogStart, @NonNull TextView tvWorkLogLabel) {
    this.rootView = rootView;
    this.buWorkLogCancel = buWorkLogCancel;
    this.buWorkLogList = buWorkLogList;
    this.buWorkLogOK = buWorkLogOK;
    this.edWorkComment = edWorkComment;
    this.edWorkLogEndDate = edWorkLogEndDate;
    this.edWorkLogEndTime = edWorkLogEndTime;
    this.edWorkLogStartDate = edWorkLogStartDate;
    this.edWorkLogStartTime = edWorkLogStartTime;
    this.edWorkLogTime = edWorkLogTime;
    this.ljWorkLogButtons = ljWorkLogButtons;
    this.ljWorkLogEnd = ljWorkLogEnd;
    this.ljWorkLogStart = ljWorkLogStart;
    this.tvWorkLogLabel = tvWorkLogLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless form: no container generates layout params for the root, so use the other overload
   * when the hosting ViewGroup is known.
   */
  @NonNull
  public static FragmentWorklogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorklogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to generate layout params. Attaching happens separately
    // below, because inflating with attach true would return the parent and bind needs the layout
    // root.
    View root = inflater.inflate(R.layout.fragment_worklog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorklogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buWorkLogCancel;
      // ViewBindings.findChildViewById searches under rootView and returns null when no view has
      // the ID. A null sends control out of the block with id still set to this ID.
      Button buWorkLogCancel = ViewBindings.findChildViewById(rootView, id);
      if (buWorkLogCancel == null) {
        break missingId;
      }

      id = R.id.buWorkLogList;
      Button buWorkLogList = ViewBindings.findChildViewById(rootView, id);
      if (buWorkLogList == null) {
        break missingId;
      }

      id = R.id.buWorkLogOK;
      Button buWorkLogOK = ViewBindings.findChildViewById(rootView, id);
      if (buWorkLogOK == null) {
        break missingId;
      }

      // The six TextInputLayout lookups follow. Each field holds the wrapper layout, so entered
      // text is read through its EditText, not through the field itself.
      id = R.id.edWorkComment;
      TextInputLayout edWorkComment = ViewBindings.findChildViewById(rootView, id);
      if (edWorkComment == null) {
        break missingId;
      }

      id = R.id.edWorkLogEndDate;
      TextInputLayout edWorkLogEndDate = ViewBindings.findChildViewById(rootView, id);
      if (edWorkLogEndDate == null) {
        break missingId;
      }

      id = R.id.edWorkLogEndTime;
      TextInputLayout edWorkLogEndTime = ViewBindings.findChildViewById(rootView, id);
      if (edWorkLogEndTime == null) {
        break missingId;
      }

      id = R.id.edWorkLogStartDate;
      TextInputLayout edWorkLogStartDate = ViewBindings.findChildViewById(rootView, id);
      if (edWorkLogStartDate == null) {
        break missingId;
      }

      id = R.id.edWorkLogStartTime;
      TextInputLayout edWorkLogStartTime = ViewBindings.findChildViewById(rootView, id);
      if (edWorkLogStartTime == null) {
        break missingId;
      }

      id = R.id.edWorkLogTime;
      TextInputLayout edWorkLogTime = ViewBindings.findChildViewById(rootView, id);
      if (edWorkLogTime == null) {
        break missingId;
      }

      // Container lookups come after the inputs, so a layout lacking both an input and a container
      // reports the input.
      id = R.id.ljWorkLogButtons;
      LinearLayout ljWorkLogButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljWorkLogButtons == null) {
        break missingId;
      }

      id = R.id.ljWorkLogEnd;
      LinearLayout ljWorkLogEnd = ViewBindings.findChildViewById(rootView, id);
      if (ljWorkLogEnd == null) {
        break missingId;
      }

      id = R.id.ljWorkLogStart;
      LinearLayout ljWorkLogStart = ViewBindings.findChildViewById(rootView, id);
      if (ljWorkLogStart == null) {
        break missingId;
      }

      id = R.id.tvWorkLogLabel;
      TextView tvWorkLogLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkLogLabel == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all thirteen lookups. A root of the wrong
      // type therefore surfaces as ClassCastException, not as a missing-view error.
      return new FragmentWorklogBinding((ConstraintLayout) rootView, buWorkLogCancel, buWorkLogList,
          buWorkLogOK, edWorkComment, edWorkLogEndDate, edWorkLogEndTime, edWorkLogStartDate,
          edWorkLogStartTime, edWorkLogTime, ljWorkLogButtons, ljWorkLogEnd, ljWorkLogStart,
          tvWorkLogLabel);
    }
    // Example: if ljWorkLogEnd is absent, id holds R.id.ljWorkLogEnd here, and the message ends
    // with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
