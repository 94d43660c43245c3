/*
 * Binds the project selector dialog layout: a LinearLayout root with a required
 * FragmentContainerView and a required ImageButton. inflate turns the layout into views,
 * optionally adds the root to a parent, and passes it to bind. bind resolves the container first,
 * then the button, and throws NullPointerException with the resource name of the first missing id.
 * The container view is only referenced here; nothing in this class places a fragment into it.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentProjectSelectorDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView cvProjectSelector;

  @NonNull
  public final ImageButton ibProjectSelectOnDialog;

  private FragmentProjectSelectorDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView cvProjectSelector,
      @NonNull ImageButton ibProjectSelectOnDialog) {
    this.rootView = rootView;
    this.cvProjectSelector = cvProjectSelector;
    this.ibProjectSelectOnDialog = ibProjectSelectOnDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectSelectorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached so bind gets the layout root rather than parent; a parent
    // given here still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_project_selector_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectSelectorDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.cvProjectSelector;
      FragmentContainerView cvProjectSelector = ViewBindings.findChildViewById(rootView, id);
      if (cvProjectSelector == null) {
        break missingId;
      }

      id = R.id.ibProjectSelectOnDialog;
      ImageButton ibProjectSelectOnDialog = ViewBindings.findChildViewById(rootView, id);
      if (ibProjectSelectOnDialog == null) {
        break missingId;
      }

      // Both lookups succeeded; the LinearLayout cast is the last step that can fail, with
      // ClassCastException for a root of another type.
      return new FragmentProjectSelectorDialogBinding((LinearLayout) rootView, cvProjectSelector,
          ibProjectSelectOnDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message reads, e.g., "Missing required view with ID:
    // hu.quavinia.app:id/cvProjectSelector".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
