/*
 * Binds the fragment_sub_task_list layout, exposing a FloatingActionButton, a RecyclerView and a
 * SwipeRefreshLayout found under its ConstraintLayout root. Callers either inflate, which creates
 * the views and calls bind, or call bind directly on a root they already have. Either way, a
 * binding is returned only when all three children exist; otherwise a NullPointerException names
 * the first missing ID.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.quavinia.app.R;

public final class FragmentSubTaskListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddSubTask;

  @NonNull
  public final RecyclerView rvSubTask;

  @NonNull
  public final SwipeRefreshLayout swrSubTask;

  private FragmentSubTaskListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddSubTask, @NonNull RecyclerView rvSubTask,
      @NonNull SwipeRefreshLayout swrSubTask) {
    this.rootView = rootView;
    this.fabAddSubTask = fabAddSubTask;
    this.rvSubTask = rvSubTask;
    this.swrSubTask = swrSubTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sub_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root, not the parent, so the lookups search the layout's own tree
    // even after attaching.
    return bind(root);
  }

  @NonNull
  public static FragmentSubTaskListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fabAddSubTask;
      // The Material Components FloatingActionButton is checked first. A layout missing both it
      // and swrSubTask therefore reports fabAddSubTask.
      FloatingActionButton fabAddSubTask = ViewBindings.findChildViewById(rootView, id);
      if (fabAddSubTask == null) {
        break missingId;
      }

      id = R.id.rvSubTask;
      RecyclerView rvSubTask = ViewBindings.findChildViewById(rootView, id);
      if (rvSubTask == null) {
        break missingId;
      }

      id = R.id.swrSubTask;
      SwipeRefreshLayout swrSubTask = ViewBindings.findChildViewById(rootView, id);
      if (swrSubTask == null) {
        break missingId;
      }

      // Built only after all three lookups succeed. The cast fails with a ClassCastException if
      // the root passed to bind is not a ConstraintLayout.
      return new FragmentSubTaskListBinding((ConstraintLayout) rootView, fabAddSubTask, rvSubTask,
          swrSubTask);
    }
    // id still holds the failing lookup's ID here, because every lookup assigns it before
    // searching and the break skips the remaining assignments.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
