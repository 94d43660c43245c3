/*
 * Collects the views of the project data layout: a LinearLayout root, three TextInputLayout views,
 * an ImageButton, a ScrollView and a TextView. bind looks up six ids in order and throws on the
 * first missing one. frameLayout2 is not looked up but set to the root, so it and getRoot() are
 * the same object. Both inflate overloads end in bind, so they fail in the same way on a layout
 * that lacks a required view.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import hu.quavinia.app.R;

public final class FragmentProjectDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout edProjectEnd;

  @NonNull
  public final TextInputLayout edProjectName;

  @NonNull
  public final TextInputLayout edProjectStart;

  /**
   * Alias of the root view; bind requires no separate child view for this field.
   */
  @NonNull
  public final LinearLayout frameLayout2;

  @NonNull
  public final ImageButton ibProjectDescriptionEdit;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView tvProjectDescription;

  private FragmentProjectDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout edProjectEnd, @NonNull TextInputLayout edProjectName,
      @NonNull TextInputLayout edProjectStart, @NonNull LinearLayout frameLayout2,
      @NonNull ImageButton ibProjectDescriptionEdit, @NonNull ScrollView scrollView2,
      @NonNull TextView tvProjectDescription) {
    this.rootView = rootView;
    this.edProjectEnd = edProjectEnd;
    this.edProjectName = edProjectName;
    this.edProjectStart = edProjectStart;
    this.frameLayout2 = frameLayout2;
    this.ibProjectDescriptionEdit = ibProjectDescriptionEdit;
    this.scrollView2 = scrollView2;
    this.tvProjectDescription = tvProjectDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, not parent, so bind receives the
    // view whose children it searches; attaching happens only afterwards if requested.
    View root = inflater.inflate(R.layout.fragment_project_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectDataBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    missingId: {
      id = R.id.edProjectEnd;
      TextInputLayout edProjectEnd = ViewBindings.findChildViewById(rootView, id);
      if (edProjectEnd == null) {
        break missingId;
      }

      id = R.id.edProjectName;
      TextInputLayout edProjectName = ViewBindings.findChildViewById(rootView, id);
      if (edProjectName == null) {
        break missingId;
      }

      id = R.id.edProjectStart;
      TextInputLayout edProjectStart = ViewBindings.findChildViewById(rootView, id);
      if (edProjectStart == null) {
        break missingId;
      }

      // Taken from the root cast between the lookups, so it can never trigger the missing-view
      // exception; the lookups after it still decide which id gets reported.
      LinearLayout frameLayout2 = (LinearLayout) rootView;

      id = R.id.ibProjectDescriptionEdit;
      ImageButton ibProjectDescriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibProjectDescriptionEdit == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so at a break id is the one just searched; for
      // example, a missing scrollView2 reports R.id.scrollView2 even though the earlier ids were
      // found.
      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.tvProjectDescription;
      TextView tvProjectDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectDescription == null) {
        break missingId;
      }

      // The root is cast twice, once for frameLayout2 and once here, and both give the same
      // LinearLayout; a root of another type fails at the first cast with ClassCastException,
      // unless one of the first three lookups has already failed.
      return new FragmentProjectDataBinding((LinearLayout) rootView, edProjectEnd, edProjectName,
          edProjectStart, frameLayout2, ibProjectDescriptionEdit, scrollView2, tvProjectDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
