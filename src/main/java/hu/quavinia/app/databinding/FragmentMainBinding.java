/*
 * Binds the fragment_main layout: a FloatingActionButton, two LinearLayouts, a RecyclerView, a
 * SwipeRefreshLayout and two TabLayouts found by ID, plus the ConstraintLayout root stored again
 * as frameLayout. inflate inflates without attaching, optionally adds the root to a parent, and
 * defers to bind. bind searches the seven views in field order and throws a NullPointerException
 * naming the first one absent. A returned holder therefore has every field set.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import hu.quavinia.app.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddTaskOrInfo;

  /**
   * Always the same reference as the root from getRoot, since bind takes it straight from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final LinearLayout ljSelectors;

  @NonNull
  public final RecyclerView rvTask;

  @NonNull
  public final SwipeRefreshLayout swrTask;

  @NonNull
  public final TabLayout tabFolders;

  @NonNull
  public final TabLayout tabSelectors;

  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddTaskOrInfo, @NonNull ConstraintLayout frameLayout,
      @NonNull LinearLayout listContainer, @NonNull LinearLayout ljSelectors,
      @NonNull RecyclerView rvTask, @NonNull SwipeRefreshLayout swrTask,
      @NonNull TabLayout tabFolders, @NonNull TabLayout tabSelectors) {
    this.rootView = rootView;
    this.fabAddTaskOrInfo = fabAddTaskOrInfo;
    this.frameLayout = frameLayout;
    this.listContainer = listContainer;
    this.ljSelectors = ljSelectors;
    this.rvTask = rvTask;
    this.swrTask = swrTask;
    this.tabFolders = tabFolders;
    this.tabSelectors = tabSelectors;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this layout's root, which bind needs; attaching happens
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before every search keeps the failing ID available after a break;
    // fabAddTaskOrInfo is checked first.
    missingId: {
      id = R.id.fabAddTaskOrInfo;
      FloatingActionButton fabAddTaskOrInfo = ViewBindings.findChildViewById(rootView, id);
      if (fabAddTaskOrInfo == null) {
        break missingId;
      }

      // Taken from rootView by cast, with no search and no null check, so id keeps
      // R.id.fabAddTaskOrInfo until the next line resets it. A root that is not a ConstraintLayout
      // throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout frameLayout = (ConstraintLayout) rootView;

      // Lookups resume here, and each later failure reports its own ID.
      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.ljSelectors;
      LinearLayout ljSelectors = ViewBindings.findChildViewById(rootView, id);
      if (ljSelectors == null) {
        break missingId;
      }

      id = R.id.rvTask;
      RecyclerView rvTask = ViewBindings.findChildViewById(rootView, id);
      if (rvTask == null) {
        break missingId;
      }

      id = R.id.swrTask;
      SwipeRefreshLayout swrTask = ViewBindings.findChildViewById(rootView, id);
      if (swrTask == null) {
        break missingId;
      }

      id = R.id.tabFolders;
      TabLayout tabFolders = ViewBindings.findChildViewById(rootView, id);
      if (tabFolders == null) {
        break missingId;
      }

      id = R.id.tabSelectors;
      TabLayout tabSelectors = ViewBindings.findChildViewById(rootView, id);
      if (tabSelectors == null) {
        break missingId;
      }

      // rootView and frameLayout are passed as the same object, so the holder keeps two references
      // to one root.
      return new FragmentMainBinding((ConstraintLayout) rootView, fabAddTaskOrInfo, frameLayout,
          listContainer, ljSelectors, rvTask, swrTask, tabFolders, tabSelectors);
    }
    // Only reached by a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
