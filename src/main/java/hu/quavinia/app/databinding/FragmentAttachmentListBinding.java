/*
 * Binds the attachment list screen into typed fields: a ConstraintLayout root holding a floating
 * add button and a RecyclerView. inflate builds the tree from R.layout.fragment_attachment_list
 * and passes it to bind. bind looks up the add button and the list by id and throws
 * NullPointerException naming the first id it cannot find. The linearLayout3 field is not looked
 * up; it is the root view itself.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hu.quavinia.app.R;

public final class FragmentAttachmentListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton faAddAttachment;

    /**
     * Refers to the root itself, so it and getRoot() return the same ConstraintLayout object.
     */
    @NonNull
    public final ConstraintLayout linearLayout3;

    @NonNull
    public final RecyclerView rvAttachments;

    private FragmentAttachmentListBinding(@NonNull ConstraintLayout rootView,
            @NonNull FloatingActionButton faAddAttachment,
            @NonNull ConstraintLayout linearLayout3, @NonNull RecyclerView rvAttachments) {
        this.rootView = rootView;
        this.faAddAttachment = faAddAttachment;
        this.linearLayout3 = linearLayout3;
        this.rvAttachments = rvAttachments;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAttachmentListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAttachmentListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; the view is added to it afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_attachment_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAttachmentListBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.faAddAttachment;
            FloatingActionButton faAddAttachment = ViewBindings.findChildViewById(rootView, id);
            if (faAddAttachment == null) {
                break missingId;
            }

            // Taken from the root rather than looked up, so it can never be the missing view and
            // needs no null check.
            ConstraintLayout linearLayout3 = (ConstraintLayout) rootView;

            // id is reassigned only here after the add button was found, so a break from this
            // check reports rvAttachments.
            id = R.id.rvAttachments;
            RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
            if (rvAttachments == null) {
                break missingId;
            }

            // All lookups succeeded, so each field is non-null; the root appears twice, as
            // rootView and as linearLayout3.
            return new FragmentAttachmentListBinding((ConstraintLayout) rootView, faAddAttachment,
                    linearLayout3, rvAttachments);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
