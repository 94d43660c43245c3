/*
 * Binds the account deletion screen into typed fields: a ConstraintLayout root with a delete
 * button, a Material text input for a confirmation code, and an explanatory text view. inflate
 * builds the tree from R.layout.fragment_account_delete and passes it to bind. bind looks up the
 * three children in that order and throws NullPointerException naming the first missing id. The
 * constructor is reached only when all three were found.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import hu.quavinia.app.R;

public final class FragmentAccountDeleteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The button a fragment would wire to the deletion request.
     */
    @NonNull
    public final Button buAccountDelete;

    /**
     * A TextInputLayout wrapper; the entered code is reached through its inner edit text, and the
     * wrapper can show error text for it.
     */
    @NonNull
    public final TextInputLayout edConfirmationCode;

    @NonNull
    public final TextView tvAccountDelete;

    private FragmentAccountDeleteBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button buAccountDelete, @NonNull TextInputLayout edConfirmationCode,
            @NonNull TextView tvAccountDelete) {
        this.rootView = rootView;
        this.buAccountDelete = buAccountDelete;
        this.edConfirmationCode = edConfirmationCode;
        this.tvAccountDelete = tvAccountDelete;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAccountDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccountDeleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; the view is added to it afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_account_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccountDeleteBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The lookup order fixes the error: with both the button and the text view absent, the
            // message names buAccountDelete.
            id = R.id.buAccountDelete;
            Button buAccountDelete = ViewBindings.findChildViewById(rootView, id);
            if (buAccountDelete == null) {
                break missingId;
            }

            id = R.id.edConfirmationCode;
            TextInputLayout edConfirmationCode = ViewBindings.findChildViewById(rootView, id);
            if (edConfirmationCode == null) {
                break missingId;
            }

            // Looked up last, so it is reported only if the button and the code field were both
            // found.
            id = R.id.tvAccountDelete;
            TextView tvAccountDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountDelete == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here, so a root of another type fails with
            // ClassCastException instead of NullPointerException.
            return new FragmentAccountDeleteBinding((ConstraintLayout) rootView, buAccountDelete,
                    edConfirmationCode, tvAccountDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
