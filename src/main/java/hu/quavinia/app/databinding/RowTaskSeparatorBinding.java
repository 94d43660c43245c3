/*
 * Binds an inflated row_task_separator tree, keeping its ConstraintLayout root, one ImageButton,
 * two LinearLayouts and a TextView as final fields. inflate builds the tree from
 * R.layout.row_task_separator and optionally adds it to a parent, then hands it to bind. bind
 * looks up the four children in order and constructs the binding only when all are present. If one
 * is absent, it throws with the resource name of the first missing id.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class RowTaskSeparatorBinding implements ViewBinding {
  /**
   * Private so callers reach the root through getRoot, which is typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibSeparatorTaskDelete;

  @NonNull
  public final LinearLayout ljSeparatorContent;

  @NonNull
  public final LinearLayout ljSeparatorTaskButtons;

  @NonNull
  public final TextView tvSeparatorName;

  private RowTaskSeparatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibSeparatorTaskDelete, @NonNull LinearLayout ljSeparatorContent,
      @NonNull LinearLayout ljSeparatorTaskButtons, @NonNull TextView tvSeparatorName) {
    this.rootView = rootView;
    this.ibSeparatorTaskDelete = ibSeparatorTaskDelete;
    this.ljSeparatorContent = ljSeparatorContent;
    this.ljSeparatorTaskButtons = ljSeparatorTaskButtons;
    this.tvSeparatorName = tvSeparatorName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTaskSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTaskSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout params suited to
    // parent; attachToParent true needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.row_task_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTaskSeparatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it pointing at the child that was not
      // found.
      id = R.id.ibSeparatorTaskDelete;
      ImageButton ibSeparatorTaskDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibSeparatorTaskDelete == null) {
        break missingId;
      }

      id = R.id.ljSeparatorContent;
      LinearLayout ljSeparatorContent = ViewBindings.findChildViewById(rootView, id);
      if (ljSeparatorContent == null) {
        break missingId;
      }

      id = R.id.ljSeparatorTaskButtons;
      // For example, if ljSeparatorContent is found but this lookup returns null, the block is
      // left with id equal to R.id.ljSeparatorTaskButtons and tvSeparatorName is never looked up.
      LinearLayout ljSeparatorTaskButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljSeparatorTaskButtons == null) {
        break missingId;
      }

      id = R.id.tvSeparatorName;
      TextView tvSeparatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvSeparatorName == null) {
        break missingId;
      }

      // All four lookups succeeded at this point; the root cast throws ClassCastException if the
      // bound view is not a ConstraintLayout.
      return new RowTaskSeparatorBinding((ConstraintLayout) rootView, ibSeparatorTaskDelete,
          ljSeparatorContent, ljSeparatorTaskButtons, tvSeparatorName);
    }
    // getResourceName converts the failing int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
