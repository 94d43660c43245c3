/*
 * Binds the single-line text input dialog layout, a LinearLayout holding one EditText, into typed
 * fields. inflate builds the tree from R.layout.alert_textedit and passes it to bind. bind looks
 * up the edit text by id and throws NullPointerException with that id's resource name if it is
 * absent. The root is cast to LinearLayout, so any other root type fails with ClassCastException.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class AlertTexteditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText edAlertInput;

    private AlertTexteditBinding(@NonNull LinearLayout rootView, @NonNull EditText edAlertInput) {
        this.rootView = rootView;
        this.edAlertInput = edAlertInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertTexteditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertTexteditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; the view is added to it afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.alert_textedit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlertTexteditBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.edAlertInput;
            // The search starts at rootView and returns null rather than throwing when the id is
            // absent, which the next check turns into the break.
            EditText edAlertInput = ViewBindings.findChildViewById(rootView, id);
            if (edAlertInput == null) {
                break missingId;
            }

            // Reached only after the edit text was found, so the binding never holds a null field.
            return new AlertTexteditBinding((LinearLayout) rootView, edAlertInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
