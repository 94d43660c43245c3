/*
 * Gives typed access to a form layout: a ConstraintLayout root with one required Button and four
 * required EditText views. inflate creates the views from the layout and forwards the root to
 * bind. bind resolves the five ids in a fixed order and returns a holder only when all of them are
 * present. The holder keeps view references only; no method here reads or checks the entered text.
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

public final class FragmentPasswordResetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buResetPassword;

  @NonNull
  public final EditText edOneTimeCode;

  @NonNull
  public final EditText edPasswordSetLogin;

  @NonNull
  public final EditText edPasswordSetPassword;

  @NonNull
  public final EditText edPasswordSetPassword2;

  private FragmentPasswordResetBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buResetPassword, @NonNull EditText edOneTimeCode,
      @NonNull EditText edPasswordSetLogin, @NonNull EditText edPasswordSetPassword,
      @NonNull EditText edPasswordSetPassword2) {
    this.rootView = rootView;
    this.buResetPassword = buResetPassword;
    this.edOneTimeCode = edOneTimeCode;
    this.edPasswordSetLogin = edPasswordSetLogin;
    this.edPasswordSetPassword = edPasswordSetPassword;
    this.edPasswordSetPassword2 = edPasswordSetPassword2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the root view itself; when attachToParent is
    // true the root is added afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_password_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPasswordResetBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id reported in the exception.
    int id;
    // Lookups run in the order buResetPassword, edOneTimeCode, edPasswordSetLogin,
    // edPasswordSetPassword, edPasswordSetPassword2; if, say, the third and fifth are both
    // missing, id is R.id.edPasswordSetLogin at the break and only that name is reported.
    missingId: {
      id = R.id.buResetPassword;
      Button buResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (buResetPassword == null) {
        break missingId;
      }

      id = R.id.edOneTimeCode;
      EditText edOneTimeCode = ViewBindings.findChildViewById(rootView, id);
      if (edOneTimeCode == null) {
        break missingId;
      }

      id = R.id.edPasswordSetLogin;
      EditText edPasswordSetLogin = ViewBindings.findChildViewById(rootView, id);
      if (edPasswordSetLogin == null) {
        break missingId;
      }

      id = R.id.edPasswordSetPassword;
      EditText edPasswordSetPassword = ViewBindings.findChildViewById(rootView, id);
      if (edPasswordSetPassword == null) {
        break missingId;
      }

      id = R.id.edPasswordSetPassword2;
      EditText edPasswordSetPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (edPasswordSetPassword2 == null) {
        break missingId;
      }

      // All five views were found, so every field of the holder is non-null, as its annotation
      // states.
      return new FragmentPasswordResetBinding((ConstraintLayout) rootView, buResetPassword,
          edOneTimeCode, edPasswordSetLogin, edPasswordSetPassword, edPasswordSetPassword2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
