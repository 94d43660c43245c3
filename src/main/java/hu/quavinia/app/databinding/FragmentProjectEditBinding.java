/*
 * Binds the project edit layout, whose five child views are all optional: a FragmentContainerView
 * and two ViewPager2 and TabLayout pairs. Unlike the other bindings in this package, bind never
 * throws for a missing view. Each lookup result, null or not, goes straight into the holder, so
 * callers must null-check every field before use. This lets one holder serve whether or not a
 * given view is present in the inflated layout.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import hu.quavinia.app.R;

public final class FragmentProjectEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; the same holds for each field below.
   */
  @Nullable
  public final FragmentContainerView dataFragmentContainer;

  @Nullable
  public final ViewPager2 projectEditDetailPager;

  @Nullable
  public final TabLayout projectEditDetailTabLayout;

  @Nullable
  public final ViewPager2 projectEditPager;

  @Nullable
  public final TabLayout projectEditTabLayout;

  private FragmentProjectEditBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView dataFragmentContainer,
      @Nullable ViewPager2 projectEditDetailPager,
      @Nullable TabLayout projectEditDetailTabLayout, @Nullable ViewPager2 projectEditPager,
      @Nullable TabLayout projectEditTabLayout) {
    this.rootView = rootView;
    this.dataFragmentContainer = dataFragmentContainer;
    this.projectEditDetailPager = projectEditDetailPager;
    this.projectEditDetailTabLayout = projectEditDetailTabLayout;
    this.projectEditPager = projectEditPager;
    this.projectEditTabLayout = projectEditTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind casts, rather than
    // parent; the root is added to parent by hand when requested.
    View root = inflater.inflate(R.layout.fragment_project_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectEditBinding bind(@NonNull View rootView) {
    // These views are optional in the layout, so any of them may be null.
    FragmentContainerView dataFragmentContainer = ViewBindings.findChildViewById(rootView,
        R.id.dataFragmentContainer);
    ViewPager2 projectEditDetailPager = ViewBindings.findChildViewById(rootView,
        R.id.projectEditDetailPager);
    TabLayout projectEditDetailTabLayout = ViewBindings.findChildViewById(rootView,
        R.id.projectEditDetailTabLayout);
    ViewPager2 projectEditPager = ViewBindings.findChildViewById(rootView, R.id.projectEditPager);
    TabLayout projectEditTabLayout = ViewBindings.findChildViewById(rootView,
        R.id.projectEditTabLayout);

    // Only the root cast can fail here: a root that is not a LinearLayout throws
    // ClassCastException, while missing children just leave null fields.
    return new FragmentProjectEditBinding((LinearLayout) rootView, dataFragmentContainer,
        projectEditDetailPager, projectEditDetailTabLayout, projectEditPager, projectEditTabLayout);
  }
}
