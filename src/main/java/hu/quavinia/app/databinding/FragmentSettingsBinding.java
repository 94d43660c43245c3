/*
 * Gives typed access to the fragment_settings layout under a ConstraintLayout root. The layout
 * holds a Button, three LinearLayouts, two SwitchCompat views and a TextView. inflate produces the
 * hierarchy and delegates to bind, which finds each view by ID, stops at the first one missing,
 * and otherwise passes all seven to the private constructor. Every field is final and non-null, so
 * code using a binding can read any field without checking it.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buAccountDelete;

  @NonNull
  public final LinearLayout ljAccountDelete;

  @NonNull
  public final LinearLayout ljHideDelegatedTasks;

  @NonNull
  public final LinearLayout ljShowFinishedTasksAtEnd;

  /**
   * Typed as the AndroidX SwitchCompat, unlike the platform Switch used in the registration
   * binding. Code using this field gets the AndroidX widget's API.
   */
  @NonNull
  public final SwitchCompat swHideDelegatedTasks;

  @NonNull
  public final SwitchCompat swShowFinishedTasksAtEnd;

  @NonNull
  public final TextView tvSettingsVersion;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buAccountDelete, @NonNull LinearLayout ljAccountDelete,
      @NonNull LinearLayout ljHideDelegatedTasks, @NonNull LinearLayout ljShowFinishedTasksAtEnd,
      @NonNull SwitchCompat swHideDelegatedTasks, @NonNull SwitchCompat swShowFinishedTasksAtEnd,
      @NonNull TextView tvSettingsVersion) {
    this.rootView = rootView;
    this.buAccountDelete = buAccountDelete;
    this.ljAccountDelete = ljAccountDelete;
    this.ljHideDelegatedTasks = ljHideDelegatedTasks;
    this.ljShowFinishedTasksAtEnd = ljShowFinishedTasksAtEnd;
    this.swHideDelegatedTasks = swHideDelegatedTasks;
    this.swShowFinishedTasksAtEnd = swShowFinishedTasksAtEnd;
    this.tvSettingsVersion = tvSettingsVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false to the full overload, so the root is neither given parent layout
    // params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attaching off returns the layout's root, which bind requires. Passing the
    // parent still lets its layout params be applied.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Seven lookups share this variable. Each writes its ID before searching, so after a break id
    // identifies the missing view. For example, if only swHideDelegatedTasks is absent, the first
    // four lookups pass and the fifth breaks out with its ID in id.
    int id;
    missingId: {
      id = R.id.buAccountDelete;
      Button buAccountDelete = ViewBindings.findChildViewById(rootView, id);
      if (buAccountDelete == null) {
        break missingId;
      }

      id = R.id.ljAccountDelete;
      LinearLayout ljAccountDelete = ViewBindings.findChildViewById(rootView, id);
      if (ljAccountDelete == null) {
        break missingId;
      }

      id = R.id.ljHideDelegatedTasks;
      LinearLayout ljHideDelegatedTasks = ViewBindings.findChildViewById(rootView, id);
      if (ljHideDelegatedTasks == null) {
        break missingId;
      }

      id = R.id.ljShowFinishedTasksAtEnd;
      LinearLayout ljShowFinishedTasksAtEnd = ViewBindings.findChildViewById(rootView, id);
      if (ljShowFinishedTasksAtEnd == null) {
        break missingId;
      }

      id = R.id.swHideDelegatedTasks;
      SwitchCompat swHideDelegatedTasks = ViewBindings.findChildViewById(rootView, id);
      if (swHideDelegatedTasks == null) {
        break missingId;
      }

      id = R.id.swShowFinishedTasksAtEnd;
      SwitchCompat swShowFinishedTasksAtEnd = ViewBindings.findChildViewById(rootView, id);
      if (swShowFinishedTasksAtEnd == null) {
        break missingId;
      }

      id = R.id.tvSettingsVersion;
      TextView tvSettingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsVersion == null) {
        break missingId;
      }

      // All seven views were found at this point. The cast requires the root to be a
      // ConstraintLayout, or a ClassCastException is thrown instead of a binding.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, buAccountDelete,
          ljAccountDelete, ljHideDelegatedTasks, ljShowFinishedTasksAtEnd, swHideDelegatedTasks,
          swShowFinishedTasksAtEnd, tvSettingsVersion);
    }
    // The message includes the resource name rather than the raw integer, which makes a mismatch
    // between layout and binding easier to locate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
