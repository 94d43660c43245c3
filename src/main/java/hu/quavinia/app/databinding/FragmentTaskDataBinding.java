/*
 * Wraps the views of the fragment_task_data layout in typed final fields, so callers reach the
 * task name, date and time inputs, folder, partner, project, repeat, progress spinner, calendar
 * switch and description without repeated lookups. A caller gets an instance from inflate, which
 * builds the layout and hands the new root to bind, or from bind alone on a view tree that already
 * exists. bind resolves every field, and the private constructor only stores what bind found. An
 * instance is therefore never built with a null view.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import hu.quavinia.app.R;

/**
 * Instances are immutable: every view reference is final and set once in the private constructor.
 * A binding keeps pointing at the tree it was bound to and must be rebuilt if that tree is
 * inflated again.
 */
public final class FragmentTaskDataBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the layout's outermost LinearLayout as
   * the ViewBinding contract requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbFinished;

  @NonNull
  public final TextInputLayout edAlertDateTime;

  @NonNull
  public final TextInputLayout edDueDate;

  @NonNull
  public final TextInputLayout edDueTime;

  @NonNull
  public final TextInputLayout edEndDate;

  @NonNull
  public final TextInputLayout edEndTime;

  @NonNull
  public final TextInputLayout edFolder;

  @NonNull
  public final TextInputLayout edPartner;

  @NonNull
  public final TextInputLayout edProject;

  @NonNull
  public final TextInputLayout edRepeat;

  @NonNull
  public final TextInputLayout edTaskName;

  /**
   * This is not a separate child: bind assigns the root view itself here, so frameLayout2 and
   * getRoot() return the same LinearLayout object.
   */
  @NonNull
  public final LinearLayout frameLayout2;

  @NonNull
  public final ImageButton ibTaskDescriptionEdit;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final Spinner spProgress;

  @NonNull
  public final Switch swGoogleCalendar;

  @NonNull
  public final TextView tvDescription;

  private FragmentTaskDataBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbFinished,
      @NonNull TextInputLayout edAlertDateTime, @NonNull TextInputLayout edDueDate,
      @NonNull TextInputLayout edDueTime, @NonNull TextInputLayout edEndDate,
      @NonNull TextInputLayout edEndTime, @NonNull TextInputLayout edFolder,
      @NonNull TextInputLayout edPartner, @NonNull TextInputLayout edProject,
      @NonNull TextInputLayout edRepeat, @NonNull TextInputLayout edTaskName,
      @NonNull LinearLayout frameLayout2, @NonNull ImageButton ibTaskDescriptionEdit,
      @NonNull ScrollView scrollView2, @NonNull Spinner spProgress, @NonNull Switch swGoogleCalendar,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.cbFinished = cbFinished;
    this.edAlertDateTime = edAlertDateTime;
    this.edDueDate = edDueDate;
    this.edDueTime = edDueTime;
    this.edEndDate = edEndDate;
    this.edEndTime = edEndTime;
    this.edFolder = edFolder;
    this.edPartner = edPartner;
    this.edProject = edProject;
    this.edRepeat = edRepeat;
    this.edTaskName = edTaskName;
    this.frameLayout2 = frameLayout2;
    this.ibTaskDescriptionEdit = ibTaskDescriptionEdit;
    this.scrollView2 = scrollView2;
    this.spProgress = spProgress;
    this.swGoogleCalendar = swGoogleCalendar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach. The root's own layout_ attributes are then not
   * turned into layout params, so use the three-argument form when the container is known.
   */
  @NonNull
  public static FragmentTaskDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the returned view is the layout root, not the parent, which
    // is what bind expects. The parent still shapes the root's layout params. With attachToParent
    // true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_task_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding share one path, so a layout that lacks a required ID fails here
    // exactly as a direct bind call would.
    return bind(root);
  }

  @NonNull
  public static FragmentTaskDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Each step stores its ID before the lookup, so id is current whenever a break fires. Views
    // are checked in this fixed order: if both edDueDate and tvDescription are absent, only
    // edDueDate is reported because it comes first.
    missingId: {
      id = R.id.cbFinished;
      CheckBox cbFinished = ViewBindings.findChildViewById(rootView, id);
      if (cbFinished == null) {
        break missingId;
      }

      id = R.id.edAlertDateTime;
      TextInputLayout edAlertDateTime = ViewBindings.findChildViewById(rootView, id);
      if (edAlertDateTime == null) {
        break missingId;
      }

      id = R.id.edDueDate;
      TextInputLayout edDueDate = ViewBindings.findChildViewById(rootView, id);
      if (edDueDate == null) {
        break missingId;
      }

      id = R.id.edDueTime;
      TextInputLayout edDueTime = ViewBindings.findChildViewById(rootView, id);
      if (edDueTime == null) {
        break missingId;
      }

      id = R.id.edEndDate;
      TextInputLayout edEndDate = ViewBindings.findChildViewById(rootView, id);
      if (edEndDate == null) {
        break missingId;
      }

      id = R.id.edEndTime;
      TextInputLayout edEndTime = ViewBindings.findChildViewById(rootView, id);
      if (edEndTime == null) {
        break missingId;
      }

      id = R.id.edFolder;
      TextInputLayout edFolder = ViewBindings.findChildViewById(rootView, id);
      if (edFolder == null) {
        break missingId;
      }

      id = R.id.edPartner;
      TextInputLayout edPartner = ViewBindings.findChildViewById(rootView, id);
      if (edPartner == null) {
        break missingId;
      }

      id = R.id.edProject;
      TextInputLayout edProject = ViewBindings.findChildViewById(rootView, id);
      if (edProject == null) {
        break missingId;
      }

      id = R.id.edRepeat;
      TextInputLayout edRepeat = ViewBindings.findChildViewById(rootView, id);
      if (edRepeat == null) {
        break missingId;
      }

      id = R.id.edTaskName;
      TextInputLayout edTaskName = ViewBindings.findChildViewById(rootView, id);
      if (edTaskName == null) {
        break missingId;
      }

      // Needs no lookup and leaves id unchanged: the root itself is used as frameLayout2. The cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout frameLayout2 = (LinearLayout) rootView;

      id = R.id.ibTaskDescriptionEdit;
      ImageButton ibTaskDescriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibTaskDescriptionEdit == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.spProgress;
      Spinner spProgress = ViewBindings.findChildViewById(rootView, id);
      if (spProgress == null) {
        break missingId;
      }

      id = R.id.swGoogleCalendar;
      Switch swGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (swGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root is cast again for rootView, so
      // rootView and frameLayout2 refer to the same object.
      return new FragmentTaskDataBinding((LinearLayout) rootView, cbFinished, edAlertDateTime,
          edDueDate, edDueTime, edEndDate, edEndTime, edFolder, edPartner, edProject, edRepeat,
          edTaskName, frameLayout2, ibTaskDescriptionEdit, scrollView2, spProgress, swGoogleCalendar,
          tvDescription);
    }
    // getResourceName turns the numeric ID into its full package:type/entry form, so the message
    // names the view, for example ending in id/edDueDate, rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout without a required view is caught at bind time, not later when a
    // caller touches an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
