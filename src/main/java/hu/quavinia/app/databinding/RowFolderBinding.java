/*
 * Binds the row_folder layout, whose LinearLayout root holds an icon image and two text views for
 * a title and an item count. The inflate overloads produce the view tree and pass the root to
 * bind, which finds the three children by id in order and stores them in final fields. A missing
 * child ends the lookup and throws with that child's resource name.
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

public final class RowFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final TextView folderTitle;

  @NonNull
  public final TextView itemCount;

  private RowFolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView folderIcon,
      @NonNull TextView folderTitle, @NonNull TextView itemCount) {
    this.rootView = rootView;
    this.folderIcon = folderIcon;
    this.folderTitle = folderTitle;
    this.itemCount = itemCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the row has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, so the inflater returns the row root that bind expects.
    View root = inflater.inflate(R.layout.row_folder, parent, false);
    // parent must not be null in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFolderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.folderIcon;
      ImageView folderIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      id = R.id.folderTitle;
      TextView folderTitle = ViewBindings.findChildViewById(rootView, id);
      if (folderTitle == null) {
        break missingId;
      }

      id = R.id.itemCount;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      // Casting here means a root of another type fails with ClassCastException only after all
      // three children have been found.
      return new RowFolderBinding((LinearLayout) rootView, folderIcon, folderTitle, itemCount);
    }
    // If folderIcon is absent, no later lookup runs and the message names folderIcon, even if the
    // other two views are missing as well.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
