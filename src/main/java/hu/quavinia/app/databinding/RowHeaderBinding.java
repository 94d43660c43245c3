/*
 * Binds the row_header layout, a LinearLayout root holding one text view for a header. inflate
 * creates the views and calls bind, which looks the text view up by id and throws with its
 * resource name if it is absent.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class RowHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTaskListHeader;

  private RowHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTaskListHeader) {
    this.rootView = rootView;
    this.tvTaskListHeader = tvTaskListHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value, and the optional addView follows.
    View root = inflater.inflate(R.layout.row_header, parent, false);
    // A null parent with attachToParent set throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tvTaskListHeader;
      TextView tvTaskListHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskListHeader == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new RowHeaderBinding((LinearLayout) rootView, tvTaskListHeader);
    }
    // Only tvTaskListHeader can be named here, since it is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
