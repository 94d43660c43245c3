/*
 * Wraps one inflated today_tasks_widget_item tree: a LinearLayout root, an ImageView and a
 * TextView. The root is also exposed as ljWidgetItemContainer, so that field and getRoot return
 * the same object. bind looks up only the two real children by id and throws, naming the first
 * missing one, if either is absent.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class TodayTasksWidgetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWidgetTaskIcon;

  /**
   * Holds the same LinearLayout as rootView rather than a separate child, because bind assigns the
   * root to it.
   */
  @NonNull
  public final LinearLayout ljWidgetItemContainer;

  @NonNull
  public final TextView tvWidgetTaskName;

  private TodayTasksWidgetItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWidgetTaskIcon, @NonNull LinearLayout ljWidgetItemContainer,
      @NonNull TextView tvWidgetTaskName) {
    this.rootView = rootView;
    this.ivWidgetTaskIcon = ivWidgetTaskIcon;
    this.ljWidgetItemContainer = ljWidgetItemContainer;
    this.tvWidgetTaskName = tvWidgetTaskName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayTasksWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodayTasksWidgetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only derives layout params from parent; attachToParent
    // true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.today_tasks_widget_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayTasksWidgetItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before the lookup so a break leaves it naming the view that was not found.
      id = R.id.ivWidgetTaskIcon;
      ImageView ivWidgetTaskIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetTaskIcon == null) {
        break missingId;
      }

      // The container is the root itself, so there is no lookup or null check here, and it can
      // never trigger the missing-id path; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout ljWidgetItemContainer = (LinearLayout) rootView;

      // For example, if the icon is found but this lookup returns null, the message names
      // R.id.tvWidgetTaskName.
      id = R.id.tvWidgetTaskName;
      TextView tvWidgetTaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTaskName == null) {
        break missingId;
      }

      return new TodayTasksWidgetItemBinding((LinearLayout) rootView, ivWidgetTaskIcon,
          ljWidgetItemContainer, tvWidgetTaskName);
    }
    // getResourceName turns the failing int id into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
