/*
 * Wraps the fragment_main_container layout: a LinearLayout root with two FragmentContainerViews,
 * one of them allowed to be absent. The inflate overloads create the root, attach it only on
 * request, and pass it to bind. bind accepts a missing editFragmentContainer but throws a
 * NullPointerException when listFragmentContainer is absent.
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

import hu.quavinia.app.R;

public final class FragmentMainContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * May be null, so callers must check it before use, unlike the other fields.
   */
  @Nullable
  public final FragmentContainerView editFragmentContainer;

  @NonNull
  public final FragmentContainerView listFragmentContainer;

  private FragmentMainContainerBinding(@NonNull LinearLayout rootView,
      @Nullable FragmentContainerView editFragmentContainer,
      @NonNull FragmentContainerView listFragmentContainer) {
    this.rootView = rootView;
    this.editFragmentContainer = editFragmentContainer;
    this.listFragmentContainer = listFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Optional view: not present in every layout variant
      id = R.id.editFragmentContainer;
      // No null check follows, so this step can't break out of the block, and a null result is
      // passed as is to the constructor.
      FragmentContainerView editFragmentContainer = ViewBindings.findChildViewById(rootView, id);

      // Reassigning id discards R.id.editFragmentContainer, so the exception below can only name
      // listFragmentContainer.
      id = R.id.listFragmentContainer;
      FragmentContainerView listFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (listFragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new FragmentMainContainerBinding((LinearLayout) rootView, editFragmentContainer,
          listFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
