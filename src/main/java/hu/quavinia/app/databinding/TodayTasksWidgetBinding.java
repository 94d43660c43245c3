/*
 * Binds an inflated today_tasks_widget tree, keeping its RelativeLayout root plus two
 * ImageButtons, a LinearLayout, a ListView and a TextView. inflate creates the tree and optionally
 * adds it to a parent, then calls bind. bind resolves the five children by id in order and builds
 * the binding only when every lookup succeeds. Otherwise it throws, naming the first id that was
 * not found.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class TodayTasksWidgetBinding implements ViewBinding {
  /**
   * Unlike the row bindings, the root here is a RelativeLayout, so getRoot returns that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibWidgetAdd;

  @NonNull
  public final ImageButton ibWidgetRefresh;

  @NonNull
  public final LinearLayout ljWidgetHeader;

  @NonNull
  public final ListView lvWidgetTodayTasks;

  @NonNull
  public final TextView tvWidgetEmpty;

  private TodayTasksWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibWidgetAdd, @NonNull ImageButton ibWidgetRefresh,
      @NonNull LinearLayout ljWidgetHeader, @NonNull ListView lvWidgetTodayTasks,
      @NonNull TextView tvWidgetEmpty) {
    this.rootView = rootView;
    this.ibWidgetAdd = ibWidgetAdd;
    this.ibWidgetRefresh = ibWidgetRefresh;
    this.ljWidgetHeader = ljWidgetHeader;
    this.lvWidgetTodayTasks = lvWidgetTodayTasks;
    this.tvWidgetEmpty = tvWidgetEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodayTasksWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodayTasksWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attachToRoot stays false; the addView below performs the
    // attaching, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.today_tasks_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodayTasksWidgetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // id is assigned before each lookup so that the failure path can name the view whose lookup
      // returned null.
      id = R.id.ibWidgetAdd;
      ImageButton ibWidgetAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetAdd == null) {
        break missingId;
      }

      id = R.id.ibWidgetRefresh;
      ImageButton ibWidgetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetRefresh == null) {
        break missingId;
      }

      id = R.id.ljWidgetHeader;
      LinearLayout ljWidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (ljWidgetHeader == null) {
        break missingId;
      }

      id = R.id.lvWidgetTodayTasks;
      // The lookup result must be a ListView; a different view type under this id throws
      // ClassCastException instead of breaking out.
      ListView lvWidgetTodayTasks = ViewBindings.findChildViewById(rootView, id);
      if (lvWidgetTodayTasks == null) {
        break missingId;
      }

      id = R.id.tvWidgetEmpty;
      // For example, if the four earlier views are found but this one is not, the message names
      // R.id.tvWidgetEmpty.
      TextView tvWidgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a RelativeLayout.
      return new TodayTasksWidgetBinding((RelativeLayout) rootView, ibWidgetAdd, ibWidgetRefresh,
          ljWidgetHeader, lvWidgetTodayTasks, tvWidgetEmpty);
    }
    // Reached only after a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
