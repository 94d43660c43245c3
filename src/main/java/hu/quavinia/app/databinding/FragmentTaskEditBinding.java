/*
 * Binds the fragment_task_edit layout, a LinearLayout root that holds a ViewPager2 and a
 * TabLayout, and exposes both as typed final fields. inflate builds the layout and passes its root
 * to bind. bind looks up the pager first and the tab layout second, and throws naming the first
 * one it cannot find.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import hu.quavinia.app.R;

public final class FragmentTaskEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 taskEditPager;

  @NonNull
  public final TabLayout taskEditTabLayout;

  private FragmentTaskEditBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 taskEditPager, @NonNull TabLayout taskEditTabLayout) {
    this.rootView = rootView;
    this.taskEditPager = taskEditPager;
    this.taskEditTabLayout = taskEditTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root by hand only when asked. A true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_task_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.taskEditPager;
      ViewPager2 taskEditPager = ViewBindings.findChildViewById(rootView, id);
      if (taskEditPager == null) {
        break missingId;
      }

      id = R.id.taskEditTabLayout;
      TabLayout taskEditTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (taskEditTabLayout == null) {
        break missingId;
      }

      // Both lookups passed. The cast requires the layout root to be a LinearLayout; any other
      // type throws ClassCastException instead of the missing-view error.
      return new FragmentTaskEditBinding((LinearLayout) rootView, taskEditPager, taskEditTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
