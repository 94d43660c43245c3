/*
 * Holds direct references to the views of the fragment_project_selector_project_list layout, so
 * callers read fields instead of searching the view tree. Both inflate overloads create the layout
 * and pass its root to bind. bind looks up an ImageButton, a RecyclerView and a TextView by ID,
 * and builds an instance only when all three are found. The fields are final, so each binding
 * stays tied to the one root that bind received.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentProjectSelectorProjectListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibProjectSelectorBack;

  @NonNull
  public final RecyclerView rvProjectSelectorTree;

  @NonNull
  public final TextView tvProjectSelectorParent;

  private FragmentProjectSelectorProjectListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibProjectSelectorBack, @NonNull RecyclerView rvProjectSelectorTree,
      @NonNull TextView tvProjectSelectorParent) {
    this.rootView = rootView;
    this.ibProjectSelectorBack = ibProjectSelectorBack;
    this.rvProjectSelectorTree = rvProjectSelectorTree;
    this.tvProjectSelectorParent = tvProjectSelectorParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectSelectorProjectListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root gets no layout params from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectSelectorProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attaching turned off. The inflater can still build layout params
    // from the parent, and the returned view is the layout's own root rather than the parent.
    // Attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_project_selector_project_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectSelectorProjectListBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here first. When a lookup returns null and breaks out of the
    // labelled block, id still names the missing view, and only the first missing view in this
    // order is reported.
    int id;
    missingId: {
      id = R.id.ibProjectSelectorBack;
      ImageButton ibProjectSelectorBack = ViewBindings.findChildViewById(rootView, id);
      if (ibProjectSelectorBack == null) {
        break missingId;
      }

      id = R.id.rvProjectSelectorTree;
      RecyclerView rvProjectSelectorTree = ViewBindings.findChildViewById(rootView, id);
      if (rvProjectSelectorTree == null) {
        break missingId;
      }

      id = R.id.tvProjectSelectorParent;
      TextView tvProjectSelectorParent = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectSelectorParent == null) {
        break missingId;
      }

      return new FragmentProjectSelectorProjectListBinding((LinearLayout) rootView,
          ibProjectSelectorBack, rvProjectSelectorTree, tvProjectSelectorParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
