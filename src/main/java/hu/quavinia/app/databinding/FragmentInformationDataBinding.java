/*
 * Binds the fragment_information_data layout: two TextInputLayouts, an ImageButton, a ScrollView
 * and a TextView found by ID, plus the LinearLayout root exposed a second time as
 * informationFrameLayout. inflate builds the view tree, with the parent used only for layout
 * params, attaches it when asked, and passes the root to bind. bind checks the five looked-up
 * views in field order and throws a NullPointerException naming the first one absent. An instance
 * therefore exists only when all five views were found.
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

public final class FragmentInformationDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout edInformationName;

  @NonNull
  public final TextInputLayout edInformationProject;

  @NonNull
  public final ImageButton ibInformationDescriptionEdit;

  @NonNull
  public final ScrollView informationDataScrollView;

  /**
   * Always the same object as the root that getRoot returns, because bind assigns it from rootView
   * instead of searching for it.
   */
  @NonNull
  public final LinearLayout informationFrameLayout;

  @NonNull
  public final TextView tvInformationDescription;

  private FragmentInformationDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout edInformationName,
      @NonNull TextInputLayout edInformationProject,
      @NonNull ImageButton ibInformationDescriptionEdit,
      @NonNull ScrollView informationDataScrollView,
      @NonNull LinearLayout informationFrameLayout,
      @NonNull TextView tvInformationDescription) {
    this.rootView = rootView;
    this.edInformationName = edInformationName;
    this.edInformationProject = edInformationProject;
    this.ibInformationDescriptionEdit = ibInformationDescriptionEdit;
    this.informationDataScrollView = informationDataScrollView;
    this.informationFrameLayout = informationFrameLayout;
    this.tvInformationDescription = tvInformationDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root; attaching, when
    // requested, is left to the addView call below.
    View root = inflater.inflate(R.layout.fragment_information_data, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationDataBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that, after a break, it still holds the ID that failed to
    // resolve.
    missingId: {
      id = R.id.edInformationName;
      TextInputLayout edInformationName = ViewBindings.findChildViewById(rootView, id);
      if (edInformationName == null) {
        break missingId;
      }

      id = R.id.edInformationProject;
      TextInputLayout edInformationProject = ViewBindings.findChildViewById(rootView, id);
      if (edInformationProject == null) {
        break missingId;
      }

      id = R.id.ibInformationDescriptionEdit;
      ImageButton ibInformationDescriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (ibInformationDescriptionEdit == null) {
        break missingId;
      }

      id = R.id.informationDataScrollView;
      ScrollView informationDataScrollView = ViewBindings.findChildViewById(rootView, id);
      if (informationDataScrollView == null) {
        break missingId;
      }

      // Not looked up and never null: it is rootView cast to LinearLayout, so this step can't
      // break out. id keeps the previous value here, which does no harm because the next step
      // reassigns it before any further break.
      LinearLayout informationFrameLayout = (LinearLayout) rootView;

      // The last required lookup; reaching the return below means all five searched views were
      // found.
      id = R.id.tvInformationDescription;
      TextView tvInformationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvInformationDescription == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so the root and informationFrameLayout end up
      // the same reference.
      return new FragmentInformationDataBinding((LinearLayout) rootView, edInformationName,
          edInformationProject, ibInformationDescriptionEdit, informationDataScrollView,
          informationFrameLayout, tvInformationDescription);
    }
    // The resource name, such as package:id/entry, makes the exception message identify the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
