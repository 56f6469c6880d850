/*
 * Holds typed references for the tabbed home layout: a CoordinatorLayout root with a bottom
 * navigation bar, a fragment container and a toolbar. inflate creates the tree and passes it to
 * bind. bind looks up the three children one after another and creates the holder only when all
 * three exist. A missing child ends the lookups at that point, so the exception names the first
 * absent id in the order bottomNavView, fragmentContainer, toolbar.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.cytalor.dialer.R;

public final class ActivityHomeTabsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNavView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final MaterialToolbar toolbar;

    private ActivityHomeTabsBinding(@NonNull CoordinatorLayout rootView, @NonNull BottomNavigationView bottomNavView, @NonNull FragmentContainerView fragmentContainer, @NonNull MaterialToolbar toolbar
) {
        this.rootView = rootView;
        this.bottomNavView = bottomNavView;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeTabsBinding inflate(@NonNull LayoutInflater inflater
) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
) {
        // parent, when given, only sets the root's layout params. Attaching is done below, so the
        // returned root is always the layout's own top view. attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.activity_home_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeTabsBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
// Each step sets id before its lookup, so after a break id still holds the view that was not
// found. For example, if only the toolbar is missing, the first two lookups pass and the message
// names the toolbar id.
missingId: {
        id = R.id.bottomNavView;
        BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
        if (bottomNavView == null) {
            break missingId;
        }
        id = R.id.fragmentContainer;
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer == null) {
            break missingId;
        }
        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missingId;
        }
        // The CoordinatorLayout cast happens only after all three children are found. A root of
        // another type then throws ClassCastException.
        return new ActivityHomeTabsBinding((CoordinatorLayout) rootView, bottomNavView, fragmentContainer, toolbar);
}
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
