/*
 * Binds the ignored-call list layout: a CoordinatorLayout root holding an empty-state
 * RichTextView, an add button, a ListView and a SwipeRefreshLayout. Callers get an instance either
 * from inflate, which builds the tree and forwards it to bind, or from bind on an already inflated
 * tree. bind checks the four children in the order emptyView, fabAdd, listView, swipeRefresh, and
 * throws a NullPointerException naming the first one it cannot find. The constructor is private
 * and bind passes it only found views, so a built binding holds no null fields.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

public final class ActivityIgnoredCallListBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final RichTextView emptyView;

    @NonNull
    public final FloatingActionButton fabAdd;

    @NonNull
    public final ListView listView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private ActivityIgnoredCallListBinding(@NonNull CoordinatorLayout rootView, @NonNull RichTextView emptyView, @NonNull FloatingActionButton fabAdd, @NonNull ListView listView, @NonNull SwipeRefreshLayout swipeRefresh
) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.fabAdd = fabAdd;
        this.listView = listView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIgnoredCallListBinding inflate(@NonNull LayoutInflater inflater
) {
        // The one-argument form inflates with no container, so the root has no parent layout
        // params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIgnoredCallListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
) {
        // attachToRoot is fixed at false, so this call returns the layout root itself. The parent,
        // if any, is used only for layout params until addView below.
        View root = inflater.inflate(R.layout.activity_ignored_call_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIgnoredCallListBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
missingId: {
        id = R.id.emptyView;
        // findChildViewById searches the descendants of rootView and skips rootView itself, so
        // each id must sit on a child view.
        RichTextView emptyView = ViewBindings.findChildViewById(rootView, id);
        if (emptyView == null) {
            break missingId;
        }
        id = R.id.fabAdd;
        FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
        if (fabAdd == null) {
            break missingId;
        }
        id = R.id.listView;
        ListView listView = ViewBindings.findChildViewById(rootView, id);
        if (listView == null) {
            break missingId;
        }
        id = R.id.swipeRefresh;
        // This is the last check. Passing it means all four views exist.
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefresh == null) {
            break missingId;
        }
        // The cast runs only after every lookup succeeds. A root that is not a CoordinatorLayout
        // throws ClassCastException here.
        return new ActivityIgnoredCallListBinding((CoordinatorLayout) rootView, emptyView, fabAdd, listView, swipeRefresh);
}
        // Only the break path reaches this point, with id set to the first view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
