/*
 * Binds the main activity layout into typed fields: a DrawerLayout root holding a fragment
 * container, a toolbar and the toolbar's title text. inflate builds the view tree from
 * R.layout.activity_main and passes it to bind. bind looks up each child by id in a fixed order
 * and throws on the first one it cannot find, naming that id's resource. The binding has no other
 * state; its fields all point into that one tree.
 */
package hu.quavinia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.quavinia.app.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * The same object as rootView, because bind passes the cast root for both.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FragmentContainerView fragmentContainerView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView toolbarTitle;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
            @NonNull FragmentContainerView fragmentContainerView, @NonNull Toolbar toolbar,
            @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.fragmentContainerView = fragmentContainerView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies layout parameters; the view is added
        // afterwards, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;

        // Holds the id currently being looked up, so after a break it names the view that was
        // missing.
        int id;
        missingId: {
            // The lookup order fixes which id is reported: if both the container and the toolbar
            // are absent, the message names the container.
            id = R.id.fragmentContainerView;
            FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded, so every field of the new binding is
            // non-null.
            return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout,
                    fragmentContainerView, toolbar, toolbarTitle);
        }
        // getResourceName turns the numeric id into its full name, e.g.
        // hu.quavinia.app:id/toolbar, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
