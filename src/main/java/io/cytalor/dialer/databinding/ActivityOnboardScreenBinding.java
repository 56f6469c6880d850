/*
 * Gives typed access to the activity_onboard_screen layout, whose root is a LinearLayoutCompat and
 * which has no child views bound. inflate builds the tree and passes the root to bind, which only
 * checks it and casts it.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import io.cytalor.dialer.R;

public final class ActivityOnboardScreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * The root is the only reference stored, so getRoot is the only access this binding gives.
     */
    private ActivityOnboardScreenBinding(@NonNull LinearLayoutCompat rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOnboardScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOnboardScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_onboard_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOnboardScreenBinding bind(@NonNull View rootView) {
        // With no child lookups, this check is the only thing that rejects a null root. It throws
        // a NullPointerException whose message is "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // If the root is any view other than a LinearLayoutCompat, this cast throws a
        // ClassCastException.
        return new ActivityOnboardScreenBinding((LinearLayoutCompat) rootView);
    }
}
