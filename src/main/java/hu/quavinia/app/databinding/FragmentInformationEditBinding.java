/*
 * Wraps the fragment_information_edit layout, a LinearLayout root with a ViewPager2 and a
 * TabLayout, both required. inflate inflates without attaching, adds the root to the parent only
 * when asked, and always finishes in bind. bind searches the two views in order and throws a
 * NullPointerException naming whichever is absent first, so a returned holder never has a null
 * field.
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

public final class FragmentInformationEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 informationEditPager;

  @NonNull
  public final TabLayout informationEditTabLayout;

  private FragmentInformationEditBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 informationEditPager, @NonNull TabLayout informationEditTabLayout) {
    this.rootView = rootView;
    this.informationEditPager = informationEditPager;
    this.informationEditTabLayout = informationEditTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root, which bind needs, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_information_edit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search so a failed lookup's ID survives the break for the message
    // below.
    missingId: {
      id = R.id.informationEditPager;
      ViewPager2 informationEditPager = ViewBindings.findChildViewById(rootView, id);
      if (informationEditPager == null) {
        break missingId;
      }

      id = R.id.informationEditTabLayout;
      TabLayout informationEditTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (informationEditTabLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new FragmentInformationEditBinding((LinearLayout) rootView, informationEditPager,
          informationEditTabLayout);
    }
    // Reached only by a break, with id holding the ID of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
