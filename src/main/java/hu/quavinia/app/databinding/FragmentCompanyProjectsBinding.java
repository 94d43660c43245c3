/*
 * Binds the company project tree screen into typed fields: a LinearLayout root with a new-project
 * button, a back image button, a RecyclerView for the tree, and a text view for the current
 * parent. inflate builds the tree from R.layout.fragment_company_projects and passes it to bind.
 * bind looks up the four children in a fixed order, and only when all are found does it build the
 * binding. If one is missing, it throws NullPointerException naming the first id it cannot find.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class FragmentCompanyProjectsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buNewCompanyProject;

    /**
     * An ImageButton, separate from the text Button above, so listeners set on one do not reach
     * the other.
     */
    @NonNull
    public final ImageButton ibCompanyTreeBack;

    @NonNull
    public final RecyclerView rvCompanyTree;

    /**
     * A plain TextView; the binding only holds the reference and sets no text on it.
     */
    @NonNull
    public final TextView tvCompanyTreeParent;

    private FragmentCompanyProjectsBinding(@NonNull LinearLayout rootView,
            @NonNull Button buNewCompanyProject, @NonNull ImageButton ibCompanyTreeBack,
            @NonNull RecyclerView rvCompanyTree, @NonNull TextView tvCompanyTreeParent) {
        this.rootView = rootView;
        this.buNewCompanyProject = buNewCompanyProject;
        this.ibCompanyTreeBack = ibCompanyTreeBack;
        this.rvCompanyTree = rvCompanyTree;
        this.tvCompanyTreeParent = tvCompanyTreeParent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCompanyProjectsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCompanyProjectsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; the view is added to it afterwards, and only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_company_projects, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCompanyProjectsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The lookup order decides the error: with the button and the list both absent, the
            // message names buNewCompanyProject.
            id = R.id.buNewCompanyProject;
            Button buNewCompanyProject = ViewBindings.findChildViewById(rootView, id);
            if (buNewCompanyProject == null) {
                break missingId;
            }

            id = R.id.ibCompanyTreeBack;
            ImageButton ibCompanyTreeBack = ViewBindings.findChildViewById(rootView, id);
            if (ibCompanyTreeBack == null) {
                break missingId;
            }

            id = R.id.rvCompanyTree;
            RecyclerView rvCompanyTree = ViewBindings.findChildViewById(rootView, id);
            if (rvCompanyTree == null) {
                break missingId;
            }

            // Checked last, so it is reported only when the other three views were found.
            id = R.id.tvCompanyTreeParent;
            TextView tvCompanyTreeParent = ViewBindings.findChildViewById(rootView, id);
            if (tvCompanyTreeParent == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a root of another type fails with
            // ClassCastException rather than the missing-view error.
            return new FragmentCompanyProjectsBinding((LinearLayout) rootView, buNewCompanyProject,
                    ibCompanyTreeBack, rvCompanyTree, tvCompanyTreeParent);
        }
        // Resolves the id saved by the failing lookup to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
