/*
 * Binds the fragment_search layout: an EditText, an ImageButton and a RecyclerView found under a
 * LinearLayout root. inflate and bind form one path, since inflate always ends by calling bind on
 * the new root. bind fails fast with a named exception when a required child is absent.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edSearchText;

  @NonNull
  public final ImageButton ibSearch;

  @NonNull
  public final RecyclerView rvSearchResults;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText edSearchText,
      @NonNull ImageButton ibSearch, @NonNull RecyclerView rvSearchResults) {
    this.rootView = rootView;
    this.edSearchText = edSearchText;
    this.ibSearch = ibSearch;
    this.rvSearchResults = rvSearchResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent, so the result is not added to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attachToParent is true. That way the inflater
    // returns the inflated root rather than the parent, and the root is added manually afterwards.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // id always holds the most recently attempted ID. After a break it is the first of
    // edSearchText, ibSearch and rvSearchResults that could not be found.
    int id;
    missingId: {
      id = R.id.edSearchText;
      EditText edSearchText = ViewBindings.findChildViewById(rootView, id);
      if (edSearchText == null) {
        break missingId;
      }

      id = R.id.ibSearch;
      ImageButton ibSearch = ViewBindings.findChildViewById(rootView, id);
      if (ibSearch == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, edSearchText, ibSearch,
          rvSearchResults);
    }
    // getResourceName resolves the ID through the root's Resources to build the message text. The
    // error is raised as a NullPointerException, not a checked exception, so callers are not
    // forced to handle it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
