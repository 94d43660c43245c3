/*
 * Wraps the fragment_registration layout, whose root is a ConstraintLayout, and exposes nine of
 * its child views as final fields: two Buttons, five EditTexts, a LinearLayout and a Switch.
 * inflate builds the hierarchy and then calls bind, which resolves every field by ID before the
 * private constructor runs. Because that constructor is private, a FragmentRegistrationBinding can
 * exist only after all nine lookups have succeeded. The views belong to whichever root was
 * inflated or passed in; the binding keeps references to them and creates none.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buRegister;

  @NonNull
  public final Button buTerms;

  @NonNull
  public final EditText edFirstName;

  @NonNull
  public final EditText edLastName;

  @NonNull
  public final EditText edLogin;

  @NonNull
  public final EditText edRegisterEmail;

  @NonNull
  public final EditText edRegisterPassword;

  @NonNull
  public final LinearLayout ljAcceptContainer;

  /**
   * Declared as the platform android.widget.Switch, not a compat switch. The view with this ID in
   * the layout must be compatible with that type for the lookup to work.
   */
  @NonNull
  public final Switch swAcceptTOS;

  private FragmentRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buRegister, @NonNull Button buTerms, @NonNull EditText edFirstName,
      @NonNull EditText edLastName, @NonNull EditText edLogin, @NonNull EditText edRegisterEmail,
      @NonNull EditText edRegisterPassword, @NonNull LinearLayout ljAcceptContainer,
      @NonNull Switch swAcceptTOS) {
    this.rootView = rootView;
    this.buRegister = buRegister;
    this.buTerms = buTerms;
    this.edFirstName = edFirstName;
    this.edLastName = edLastName;
    this.edLogin = edLogin;
    this.edRegisterEmail = edRegisterEmail;
    this.edRegisterPassword = edRegisterPassword;
    this.ljAcceptContainer = ljAcceptContainer;
    this.swAcceptTOS = swAcceptTOS;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with attaching off; the root is created without layout
    // params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in this call, so the inflater returns the layout's root itself.
    // That root is what bind needs, whatever attachToParent says.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    // The labelled block lets any of the nine failed lookups jump straight to the error code
    // below. Setting id just before each lookup means the reported ID is always the one that
    // failed first, in declaration order from buRegister to swAcceptTOS.
    int id;
    missingId: {
      id = R.id.buRegister;
      Button buRegister = ViewBindings.findChildViewById(rootView, id);
      if (buRegister == null) {
        break missingId;
      }

      id = R.id.buTerms;
      Button buTerms = ViewBindings.findChildViewById(rootView, id);
      if (buTerms == null) {
        break missingId;
      }

      id = R.id.edFirstName;
      EditText edFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edFirstName == null) {
        break missingId;
      }

      id = R.id.edLastName;
      EditText edLastName = ViewBindings.findChildViewById(rootView, id);
      if (edLastName == null) {
        break missingId;
      }

      id = R.id.edLogin;
      EditText edLogin = ViewBindings.findChildViewById(rootView, id);
      if (edLogin == null) {
        break missingId;
      }

      id = R.id.edRegisterEmail;
      EditText edRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (edRegisterEmail == null) {
        break missingId;
      }

      id = R.id.edRegisterPassword;
      EditText edRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (edRegisterPassword == null) {
        break missingId;
      }

      id = R.id.ljAcceptContainer;
      LinearLayout ljAcceptContainer = ViewBindings.findChildViewById(rootView, id);
      if (ljAcceptContainer == null) {
        break missingId;
      }

      id = R.id.swAcceptTOS;
      Switch swAcceptTOS = ViewBindings.findChildViewById(rootView, id);
      if (swAcceptTOS == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views. The cast requires the root passed to
      // bind to be a ConstraintLayout.
      return new FragmentRegistrationBinding((ConstraintLayout) rootView, buRegister, buTerms,
          edFirstName, edLastName, edLogin, edRegisterEmail, edRegisterPassword, ljAcceptContainer,
          swAcceptTOS);
    }
    // Converts the integer ID back to its resource name, so the exception names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
