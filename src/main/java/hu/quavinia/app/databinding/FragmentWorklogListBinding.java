/*
 * Binds the fragment_worklog_list layout, a ConstraintLayout root with a floating action button
 * and a RecyclerView, and exposes both as final typed fields. Callers either use inflate, which
 * creates the tree and forwards its root to bind, or call bind directly on an existing root. bind
 * finds the button first, then the list, and throws naming the first absent view.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.quavinia.app.R;

public final class FragmentWorklogListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddWorkLog;

  @NonNull
  public final RecyclerView rvWorkLogs;

  private FragmentWorklogListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddWorkLog, @NonNull RecyclerView rvWorkLogs) {
    this.rootView = rootView;
    this.fabAddWorkLog = fabAddWorkLog;
    this.rvWorkLogs = rvWorkLogs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorklogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorklogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false at inflation so the returned view is the layout root itself. The optional
    // parent only shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_worklog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorklogListBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fabAddWorkLog;
      FloatingActionButton fabAddWorkLog = ViewBindings.findChildViewById(rootView, id);
      if (fabAddWorkLog == null) {
        break missingId;
      }

      id = R.id.rvWorkLogs;
      RecyclerView rvWorkLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvWorkLogs == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The root must be a ConstraintLayout for the cast
      // to pass.
      return new FragmentWorklogListBinding((ConstraintLayout) rootView, fabAddWorkLog, rvWorkLogs);
    }
    // Converts the failed ID to its resource name so the error says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
