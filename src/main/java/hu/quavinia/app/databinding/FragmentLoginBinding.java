/*
 * Binds the fragment_login layout: three Buttons and two EditTexts under a ConstraintLayout root,
 * every one required. The inflate overloads build the view tree, attach it only on request, and
 * finish in bind. bind searches the five views in field order and returns the holder only when all
 * are present. Otherwise it throws a NullPointerException naming the first absent ID.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buForgotPassword;

  @NonNull
  public final Button buLogin;

  @NonNull
  public final Button buSignUp;

  @NonNull
  public final EditText edLogin;

  @NonNull
  public final EditText edPassword;

  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buForgotPassword, @NonNull Button buLogin, @NonNull Button buSignUp,
      @NonNull EditText edLogin, @NonNull EditText edPassword) {
    this.rootView = rootView;
    this.buForgotPassword = buForgotPassword;
    this.buLogin = buLogin;
    this.buSignUp = buSignUp;
    this.edLogin = edLogin;
    this.edPassword = edPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root for bind; the parent
    // contributes only layout params.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID into id before the search, so a break leaves id on the failed view;
    // with several views absent, only buForgotPassword, the earliest in order, would be named.
    missingId: {
      id = R.id.buForgotPassword;
      Button buForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (buForgotPassword == null) {
        break missingId;
      }

      id = R.id.buLogin;
      Button buLogin = ViewBindings.findChildViewById(rootView, id);
      if (buLogin == null) {
        break missingId;
      }

      id = R.id.buSignUp;
      Button buSignUp = ViewBindings.findChildViewById(rootView, id);
      if (buSignUp == null) {
        break missingId;
      }

      id = R.id.edLogin;
      EditText edLogin = ViewBindings.findChildViewById(rootView, id);
      if (edLogin == null) {
        break missingId;
      }

      id = R.id.edPassword;
      EditText edPassword = ViewBindings.findChildViewById(rootView, id);
      if (edPassword == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException before a
      // holder is built.
      return new FragmentLoginBinding((ConstraintLayout) rootView, buForgotPassword, buLogin,
          buSignUp, edLogin, edPassword);
    }
    // Converts the leftover numeric ID into its resource name so the message points at the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
