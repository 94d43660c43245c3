/*
 * Inflates or wraps the fragment_date_picker layout and keeps direct, final references to its
 * CalendarView and three Buttons, so callers avoid repeated view lookups. Both inflate overloads
 * end in bind, and bind is the only place an instance is built. bind looks up each required child
 * by ID and either returns the holder or throws, naming the first view it could not find. getRoot
 * hands back the ConstraintLayout root that the child views live under.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentDatePickerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buDatePickerCancel;

  @NonNull
  public final Button buDatePickerFinished;

  @NonNull
  public final Button buDatePickerOk;

  @NonNull
  public final CalendarView cvDate;

  private FragmentDatePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buDatePickerCancel, @NonNull Button buDatePickerFinished,
      @NonNull Button buDatePickerOk, @NonNull CalendarView cvDate) {
    this.rootView = rootView;
    this.buDatePickerCancel = buDatePickerCancel;
    this.buDatePickerFinished = buDatePickerFinished;
    this.buDatePickerOk = buDatePickerOk;
    this.cvDate = cvDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's XML layout params are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so inflate returns the
    // layout's own root, which bind needs, rather than the parent; the parent only supplies layout
    // params, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_date_picker, parent, false);
    // parent is declared nullable, but attachToParent true with a null parent makes addView throw
    // a NullPointerException, so the flag requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource ID in id before searching, so a break out of the labeled block
    // leaves id naming the view that was absent; lookups run in field order, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.buDatePickerCancel;
      Button buDatePickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (buDatePickerCancel == null) {
        break missingId;
      }

      id = R.id.buDatePickerFinished;
      Button buDatePickerFinished = ViewBindings.findChildViewById(rootView, id);
      if (buDatePickerFinished == null) {
        break missingId;
      }

      id = R.id.buDatePickerOk;
      Button buDatePickerOk = ViewBindings.findChildViewById(rootView, id);
      if (buDatePickerOk == null) {
        break missingId;
      }

      id = R.id.cvDate;
      CalendarView cvDate = ViewBindings.findChildViewById(rootView, id);
      if (cvDate == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root fails here with a
      // ClassCastException instead of the missing-view error.
      return new FragmentDatePickerBinding((ConstraintLayout) rootView, buDatePickerCancel,
          buDatePickerFinished, buDatePickerOk, cvDate);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message, and it throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
