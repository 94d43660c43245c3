/*
 * Binds a work-log dialog layout into typed fields: a LinearLayout root with two Material text
 * input fields, one for a comment and one for a time. inflate builds the tree from
 * R.layout.alert_worklog_common and passes it to bind. bind looks up the comment field and then
 * the time field. It throws NullPointerException naming the first id it cannot find, so when both
 * are absent the message names the comment field.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import hu.quavinia.app.R;

public final class AlertWorklogCommonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The TextInputLayout wrapper, not the inner text field; callers reach the typed text through
     * its getEditText().
     */
    @NonNull
    public final TextInputLayout edWorkComment;

    @NonNull
    public final TextInputLayout edWorkTime;

    private AlertWorklogCommonBinding(@NonNull LinearLayout rootView,
            @NonNull TextInputLayout edWorkComment, @NonNull TextInputLayout edWorkTime) {
        this.rootView = rootView;
        this.edWorkComment = edWorkComment;
        this.edWorkTime = edWorkTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertWorklogCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertWorklogCommonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; the view is added to it afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.alert_worklog_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlertWorklogCommonBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.edWorkComment;
            TextInputLayout edWorkComment = ViewBindings.findChildViewById(rootView, id);
            if (edWorkComment == null) {
                break missingId;
            }

            // Checked only after the comment field was found; id now holds this field's id, so a
            // failure here is reported as edWorkTime.
            id = R.id.edWorkTime;
            TextInputLayout edWorkTime = ViewBindings.findChildViewById(rootView, id);
            if (edWorkTime == null) {
                break missingId;
            }

            // Both lookups succeeded, so the binding holds non-null references to both input
            // fields.
            return new AlertWorklogCommonBinding((LinearLayout) rootView, edWorkComment, edWorkTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
