/*
 * Binds the fragment_projects layout by looking up a Button, an ImageButton, a RecyclerView and a
 * TextView under its root and keeping them in final public fields. inflate creates the view
 * hierarchy and always finishes in bind, so both ways of building an instance run the same checks.
 * A binding is never built with a missing view: bind either returns a complete instance or throws.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentProjectsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buNewProject;

  @NonNull
  public final ImageButton ibProjectTreeBack;

  @NonNull
  public final RecyclerView rvProjectTree;

  @NonNull
  public final TextView tvProjectTreeParent;

  private FragmentProjectsBinding(@NonNull LinearLayout rootView, @NonNull Button buNewProject,
      @NonNull ImageButton ibProjectTreeBack, @NonNull RecyclerView rvProjectTree,
      @NonNull TextView tvProjectTreeParent) {
    this.rootView = rootView;
    this.buNewProject = buNewProject;
    this.ibProjectTreeBack = ibProjectTreeBack;
    this.rvProjectTree = rvProjectTree;
    this.tvProjectTreeParent = tvProjectTreeParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_projects, parent, false);
    if (attachToParent) {
      // Adds the root by hand because inflate above was told not to attach. Without this call,
      // attachToParent would have no effect.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order: button, image button, RecyclerView, then TextView. If the
      // layout lacks both buNewProject and rvProjectTree, only buNewProject is named in the error.
      id = R.id.buNewProject;
      Button buNewProject = ViewBindings.findChildViewById(rootView, id);
      if (buNewProject == null) {
        break missingId;
      }

      id = R.id.ibProjectTreeBack;
      ImageButton ibProjectTreeBack = ViewBindings.findChildViewById(rootView, id);
      if (ibProjectTreeBack == null) {
        break missingId;
      }

      id = R.id.rvProjectTree;
      RecyclerView rvProjectTree = ViewBindings.findChildViewById(rootView, id);
      if (rvProjectTree == null) {
        break missingId;
      }

      id = R.id.tvProjectTreeParent;
      TextView tvProjectTreeParent = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectTreeParent == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout. Any other root type fails here
      // with a ClassCastException before a binding exists.
      return new FragmentProjectsBinding((LinearLayout) rootView, buNewProject, ibProjectTreeBack,
          rvProjectTree, tvProjectTreeParent);
    }
    // Reached only through a break, with id holding the view that was not found. getResourceName
    // turns that number into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
