/*
 * Binds the partner-list layout, a ConstraintLayout root with a required floating action button
 * and a required RecyclerView, into one holder with typed fields. Both inflate overloads end in
 * bind; the single-argument one inflates without a parent, so the root gets no parent-derived
 * layout params. bind checks fabAddPartner first and rvPartners second, so when both are absent
 * the exception names fabAddPartner.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.quavinia.app.R;

public final class FragmentPartnerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddPartner;

  @NonNull
  public final RecyclerView rvPartners;

  private FragmentPartnerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddPartner, @NonNull RecyclerView rvPartners) {
    this.rootView = rootView;
    this.fabAddPartner = fabAddPartner;
    this.rvPartners = rvPartners;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartnerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartnerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout attributes become params
    // for that parent type, while the return value stays the root that bind expects.
    View root = inflater.inflate(R.layout.fragment_partner_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPartnerListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.fabAddPartner;
      FloatingActionButton fabAddPartner = ViewBindings.findChildViewById(rootView, id);
      if (fabAddPartner == null) {
        break missingId;
      }

      id = R.id.rvPartners;
      RecyclerView rvPartners = ViewBindings.findChildViewById(rootView, id);
      if (rvPartners == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root cast fails with ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new FragmentPartnerListBinding((ConstraintLayout) rootView, fabAddPartner, rvPartners);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
