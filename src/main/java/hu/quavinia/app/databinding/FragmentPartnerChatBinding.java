/*
 * Holds the views of the partner chat layout: a ConstraintLayout root, a floating action button
 * and a RecyclerView, both of them required. inflate turns the layout into views and passes the
 * root to bind. bind looks up each required id in turn, stops at the first absent one and throws
 * with that id's resource name. linearLayout2 is not looked up by id; it is the root itself, so it
 * and getRoot() return the same object.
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

public final class FragmentPartnerChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton faAddChatMessage;

  /**
   * Same object as rootView, assigned from the root cast in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final RecyclerView rvPartnerChat;

  private FragmentPartnerChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton faAddChatMessage, @NonNull ConstraintLayout linearLayout2,
      @NonNull RecyclerView rvPartnerChat) {
    this.rootView = rootView;
    this.faAddChatMessage = faAddChatMessage;
    this.linearLayout2 = linearLayout2;
    this.rvPartnerChat = rvPartnerChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPartnerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPartnerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not parent; with true it would
    // hand parent to bind instead. Passing attachToParent as true also needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_partner_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPartnerChatBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.faAddChatMessage;
      FloatingActionButton faAddChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (faAddChatMessage == null) {
        break missingId;
      }

      // No lookup happens here, so this field can never be the cause of the missing-view
      // exception.
      ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

      id = R.id.rvPartnerChat;
      RecyclerView rvPartnerChat = ViewBindings.findChildViewById(rootView, id);
      if (rvPartnerChat == null) {
        break missingId;
      }

      return new FragmentPartnerChatBinding((ConstraintLayout) rootView, faAddChatMessage,
          linearLayout2, rvPartnerChat);
    }
    // The name comes back in package:type/entry form, e.g. "hu.quavinia.app:id/rvPartnerChat".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
