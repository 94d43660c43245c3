/*
 * Holds the views of the fragment_left_navigation layout: a ViewPager2 and a TabLayout under a
 * LinearLayout root. Both inflate overloads produce the root and pass it to bind, the only builder
 * of an instance. bind either returns a holder with both views found or throws a
 * NullPointerException naming the missing ID.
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

public final class FragmentLeftNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 leftMenuPager;

  @NonNull
  public final TabLayout leftMenuTabs;

  private FragmentLeftNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 leftMenuPager, @NonNull TabLayout leftMenuTabs) {
    this.rootView = rootView;
    this.leftMenuPager = leftMenuPager;
    this.leftMenuTabs = leftMenuTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeftNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeftNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root, not the parent, so bind
    // receives the view it expects.
    View root = inflater.inflate(R.layout.fragment_left_navigation, parent, false);
    // Attaching here requires a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeftNavigationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Assigning id before each search lets the code after the block report which lookup failed;
    // leftMenuPager is tried first.
    missingId: {
      id = R.id.leftMenuPager;
      ViewPager2 leftMenuPager = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuPager == null) {
        break missingId;
      }

      id = R.id.leftMenuTabs;
      TabLayout leftMenuTabs = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuTabs == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes that root type and throws ClassCastException for any
      // other.
      return new FragmentLeftNavigationBinding((LinearLayout) rootView, leftMenuPager,
          leftMenuTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
