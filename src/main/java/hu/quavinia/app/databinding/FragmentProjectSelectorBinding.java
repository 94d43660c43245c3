/*
 * Holds the project selector layout's ViewPager2 and TabLayout, both required, under a
 * LinearLayout root. The inflate overloads build the views and defer to bind. bind finds the pager
 * first and the tabs second, throwing with the name of the first absent id. Linking the two views,
 * such as attaching the tabs to the pager, is not done here; the holder only exposes them.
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

public final class FragmentProjectSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 projectSelectorPager;

  @NonNull
  public final TabLayout projectSelectorTabs;

  private FragmentProjectSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 projectSelectorPager, @NonNull TabLayout projectSelectorTabs) {
    this.rootView = rootView;
    this.projectSelectorPager = projectSelectorPager;
    this.projectSelectorTabs = projectSelectorTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the root itself instead of parent, which is
    // what bind must receive; attaching then happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_project_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectSelectorBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.projectSelectorPager;
      ViewPager2 projectSelectorPager = ViewBindings.findChildViewById(rootView, id);
      if (projectSelectorPager == null) {
        break missingId;
      }

      // Reached only after the pager was found, so when both views are absent the exception names
      // projectSelectorPager rather than projectSelectorTabs.
      id = R.id.projectSelectorTabs;
      TabLayout projectSelectorTabs = ViewBindings.findChildViewById(rootView, id);
      if (projectSelectorTabs == null) {
        break missingId;
      }

      return new FragmentProjectSelectorBinding((LinearLayout) rootView, projectSelectorPager,
          projectSelectorTabs);
    }
    // For example, "hu.quavinia.app:id/projectSelectorTabs".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
