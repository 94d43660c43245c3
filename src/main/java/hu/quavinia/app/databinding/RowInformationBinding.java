/*
 * Binds the row_information layout: a ConstraintLayout root with a delete button, a LinearLayout
 * for content, and a text view for the name. The inflate overloads build the tree and pass its
 * root to bind, which fetches the three children by id in order and stores them in one immutable
 * instance. The first absent child ends binding with a NullPointerException naming its id, and
 * getRoot returns the root that bind received.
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

public final class RowInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibInformationDelete;

  /**
   * Found by id under the root, so it is a distinct view from rootView.
   */
  @NonNull
  public final LinearLayout ljInformationContent;

  @NonNull
  public final TextView tvInformationName;

  private RowInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibInformationDelete, @NonNull LinearLayout ljInformationContent,
      @NonNull TextView tvInformationName) {
    this.rootView = rootView;
    this.ibInformationDelete = ibInformationDelete;
    this.ljInformationContent = ljInformationContent;
    this.tvInformationName = tvInformationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used here, so the inflated row stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root for bind.
    View root = inflater.inflate(R.layout.row_information, parent, false);
    // Callers must supply a non-null parent when asking for attachment, because addView is called
    // on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowInformationBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ibInformationDelete;
      ImageButton ibInformationDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibInformationDelete == null) {
        break missingId;
      }

      id = R.id.ljInformationContent;
      LinearLayout ljInformationContent = ViewBindings.findChildViewById(rootView, id);
      if (ljInformationContent == null) {
        break missingId;
      }

      id = R.id.tvInformationName;
      TextView tvInformationName = ViewBindings.findChildViewById(rootView, id);
      if (tvInformationName == null) {
        break missingId;
      }

      // All three children are found before the root is cast, so a root of the wrong type throws
      // ClassCastException rather than the missing-view error.
      return new RowInformationBinding((ConstraintLayout) rootView, ibInformationDelete,
          ljInformationContent, tvInformationName);
    }
    // With ibInformationDelete missing, the message names it even if later views are also gone,
    // because the search order is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
