/*
 * Wraps the notification-list layout, a LinearLayout root holding one required RecyclerView, so
 * callers reach the list through a typed field instead of repeated id lookups. Either inflate
 * overload turns the layout resource into views and hands the root to bind. bind finds the
 * RecyclerView by id and either builds the holder or throws NullPointerException naming the id it
 * could not find.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentNotificationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvNotifications;

  private FragmentNotificationListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvNotifications) {
    this.rootView = rootView;
    this.rvNotifications = rvNotifications;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so the returned view is the layout root
    // rather than parent, which is what bind needs; parent still supplies layout params, and
    // attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type ends in
      // ClassCastException here.
      return new FragmentNotificationListBinding((LinearLayout) rootView, rvNotifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
