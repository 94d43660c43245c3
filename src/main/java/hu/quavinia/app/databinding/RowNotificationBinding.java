/*
 * Binds the row_notification layout, a LinearLayout root with a delete button and text views for a
 * date, the text and a user. Each inflate path ends in bind, which resolves the four children by
 * id in a fixed order and returns an immutable instance holding them. A child that cannot be found
 * ends binding with a NullPointerException naming its id. The root is kept private and is reached
 * through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class RowNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibNotificationDelete;

  @NonNull
  public final TextView tvNotificationDate;

  @NonNull
  public final TextView tvNotificationText;

  @NonNull
  public final TextView tvNotificationUser;

  private RowNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibNotificationDelete, @NonNull TextView tvNotificationDate,
      @NonNull TextView tvNotificationText, @NonNull TextView tvNotificationUser) {
    this.rootView = rootView;
    this.ibNotificationDelete = ibNotificationDelete;
    this.tvNotificationDate = tvNotificationDate;
    this.tvNotificationText = tvNotificationText;
    this.tvNotificationUser = tvNotificationUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the row is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row root; the parent, when present, only shapes layout
    // params until addView below.
    View root = inflater.inflate(R.layout.row_notification, parent, false);
    // Requires a non-null parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so a failed lookup can leave the row added to parent with
    // no binding returned.
    return bind(root);
  }

  @NonNull
  public static RowNotificationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The delete button is checked first, then the three text views in this order.
      id = R.id.ibNotificationDelete;
      ImageButton ibNotificationDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibNotificationDelete == null) {
        break missingId;
      }

      id = R.id.tvNotificationDate;
      TextView tvNotificationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationDate == null) {
        break missingId;
      }

      id = R.id.tvNotificationText;
      TextView tvNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationText == null) {
        break missingId;
      }

      id = R.id.tvNotificationUser;
      TextView tvNotificationUser = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationUser == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all four children
      // have been found.
      return new RowNotificationBinding((LinearLayout) rootView, ibNotificationDelete,
          tvNotificationDate, tvNotificationText, tvNotificationUser);
    }
    // Only the first missing view is named; with tvNotificationText and tvNotificationUser both
    // absent, id holds R.id.tvNotificationText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
