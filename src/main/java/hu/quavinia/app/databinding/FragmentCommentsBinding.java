/*
 * Binds the comments screen into typed fields: a ConstraintLayout root holding a floating add
 * button and a RecyclerView of comments. inflate builds the tree from R.layout.fragment_comments
 * and passes it to bind. bind looks up the button and then the list, and throws
 * NullPointerException naming the first id it cannot find. The linearLayout2 field is not looked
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

public final class FragmentCommentsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton faAddComment;

    /**
     * Refers to the root itself, so it and getRoot() return the same ConstraintLayout object.
     */
    @NonNull
    public final ConstraintLayout linearLayout2;

    @NonNull
    public final RecyclerView rvComments;

    private FragmentCommentsBinding(@NonNull ConstraintLayout rootView,
            @NonNull FloatingActionButton faAddComment, @NonNull ConstraintLayout linearLayout2,
            @NonNull RecyclerView rvComments) {
        this.rootView = rootView;
        this.faAddComment = faAddComment;
        this.linearLayout2 = linearLayout2;
        this.rvComments = rvComments;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; the view is added to it afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_comments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCommentsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.faAddComment;
            FloatingActionButton faAddComment = ViewBindings.findChildViewById(rootView, id);
            if (faAddComment == null) {
                break missingId;
            }

            // Taken straight from the root, so it cannot be missing and needs no check.
            ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

            // Looked up after the add button, so a break here means the button was present but the
            // list was not.
            id = R.id.rvComments;
            RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
            if (rvComments == null) {
                break missingId;
            }

            // Every field is non-null here; the cast root is passed twice, as rootView and as
            // linearLayout2.
            return new FragmentCommentsBinding((ConstraintLayout) rootView, faAddComment,
                    linearLayout2, rvComments);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
