/*
 * Wraps one inflated row_project view tree and keeps direct references to its root
 * ConstraintLayout, an ImageButton and a TextView, so callers avoid repeated lookups. Both inflate
 * overloads end in bind, which resolves the two children by id in a fixed order. The instance is
 * built only when both are found; otherwise bind throws, naming the first id it could not find.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class RowProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibProjectChildren;

  @NonNull
  public final TextView tvTreeProjectName;

  private RowProjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibProjectChildren, @NonNull TextView tvTreeProjectName) {
    this.rootView = rootView;
    this.ibProjectChildren = ibProjectChildren;
    this.tvTreeProjectName = tvTreeProjectName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attachToRoot false so the inflater can build layout params for the
    // root, while attaching is left to the step below; attachToParent true needs a non-null
    // parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.row_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProjectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the view that was
      // not found; for example, if the button is present but the TextView is not, id is
      // R.id.tvTreeProjectName.
      id = R.id.ibProjectChildren;
      ImageButton ibProjectChildren = ViewBindings.findChildViewById(rootView, id);
      if (ibProjectChildren == null) {
        break missingId;
      }

      id = R.id.tvTreeProjectName;
      TextView tvTreeProjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvTreeProjectName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new RowProjectBinding((ConstraintLayout) rootView, ibProjectChildren,
          tvTreeProjectName);
    }
    // getResourceName turns the int id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
