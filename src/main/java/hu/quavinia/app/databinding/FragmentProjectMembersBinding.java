/*
 * Wraps the project members layout: a ConstraintLayout root holding a required floating action
 * button and a required RecyclerView. inflate creates the views and always passes the root to
 * bind. bind checks fabAddMember before rvMembers and throws NullPointerException naming the first
 * id it does not find; otherwise it builds the holder with both views.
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

public final class FragmentProjectMembersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddMember;

  @NonNull
  public final RecyclerView rvMembers;

  private FragmentProjectMembersBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabAddMember, @NonNull RecyclerView rvMembers) {
    this.rootView = rootView;
    this.fabAddMember = fabAddMember;
    this.rvMembers = rvMembers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach, so it returns the root that
    // bind expects; a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_project_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectMembersBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.fabAddMember;
      FloatingActionButton fabAddMember = ViewBindings.findChildViewById(rootView, id);
      if (fabAddMember == null) {
        break missingId;
      }

      id = R.id.rvMembers;
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; the holder keeps the same root instance that
      // getRoot() later returns.
      return new FragmentProjectMembersBinding((ConstraintLayout) rootView, fabAddMember, rvMembers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
