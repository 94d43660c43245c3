/*
 * Binds the row_partner layout: delete, favorite and to-colleague image buttons, two LinearLayouts
 * for buttons and content, and a title text view under a ConstraintLayout root. The inflate
 * overloads create the tree and hand its root to bind, which finds each of the six children by id
 * in a fixed order and passes them all to the private constructor. Since every field is final and
 * set only there, a binding either holds all six views or is never created. A missing child throws
 * a NullPointerException that carries the resource name of the id being searched for.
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

public final class RowPartnerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ibPartnerDelete;

  /**
   * One of three image buttons in the row, each found by its own id.
   */
  @NonNull
  public final ImageButton ibPartnerIsFavorite;

  @NonNull
  public final ImageButton ibPartnerToColleague;

  @NonNull
  public final LinearLayout ljPartnerButtons;

  @NonNull
  public final LinearLayout ljPartnerContent;

  @NonNull
  public final TextView tvPartnerTitle;

  private RowPartnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ibPartnerDelete, @NonNull ImageButton ibPartnerIsFavorite,
      @NonNull ImageButton ibPartnerToColleague, @NonNull LinearLayout ljPartnerButtons,
      @NonNull LinearLayout ljPartnerContent, @NonNull TextView tvPartnerTitle) {
    this.rootView = rootView;
    this.ibPartnerDelete = ibPartnerDelete;
    this.ibPartnerIsFavorite = ibPartnerIsFavorite;
    this.ibPartnerToColleague = ibPartnerToColleague;
    this.ljPartnerButtons = ljPartnerButtons;
    this.ljPartnerContent = ljPartnerContent;
    this.tvPartnerTitle = tvPartnerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached row with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater so that the value passed to bind is the row root.
    View root = inflater.inflate(R.layout.row_partner, parent, false);
    // parent must be non-null here, since addView is called without a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPartnerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups follow this order, so with several views missing the earliest one is reported.
      id = R.id.ibPartnerDelete;
      ImageButton ibPartnerDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibPartnerDelete == null) {
        break missingId;
      }

      id = R.id.ibPartnerIsFavorite;
      ImageButton ibPartnerIsFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ibPartnerIsFavorite == null) {
        break missingId;
      }

      id = R.id.ibPartnerToColleague;
      ImageButton ibPartnerToColleague = ViewBindings.findChildViewById(rootView, id);
      if (ibPartnerToColleague == null) {
        break missingId;
      }

      id = R.id.ljPartnerButtons;
      LinearLayout ljPartnerButtons = ViewBindings.findChildViewById(rootView, id);
      if (ljPartnerButtons == null) {
        break missingId;
      }

      id = R.id.ljPartnerContent;
      LinearLayout ljPartnerContent = ViewBindings.findChildViewById(rootView, id);
      if (ljPartnerContent == null) {
        break missingId;
      }

      id = R.id.tvPartnerTitle;
      TextView tvPartnerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerTitle == null) {
        break missingId;
      }

      // All six children must be found before this cast, so a root of another type is reported as
      // ClassCastException rather than a missing view.
      return new RowPartnerBinding((ConstraintLayout) rootView, ibPartnerDelete, ibPartnerIsFavorite,
          ibPartnerToColleague, ljPartnerButtons, ljPartnerContent, tvPartnerTitle);
    }
    // id holds the last id tried, e.g. R.id.ibPartnerToColleague when that button is absent, and
    // getResourceName turns it into the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
