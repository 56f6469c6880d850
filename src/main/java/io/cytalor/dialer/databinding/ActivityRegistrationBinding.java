/*
 * Gives typed access to the activity_registration layout: a ConstraintLayout root with three
 * children. inflate builds the tree and passes it to bind. bind finds each child by id and throws
 * a NullPointerException naming the first one missing. getRoot returns the root with its exact
 * type.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.cytalor.dialer.R;

public final class ActivityRegistrationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The field is named frameContainer, but bind finds it by the snake-case id frame_container.
     * Renaming the id in the layout means changing that lookup as well.
     */
    @NonNull
    public final FragmentContainerView frameContainer;

    @NonNull
    public final AppCompatImageView ivSplashLogo;

    @NonNull
    public final AppCompatTextView tvTestVersion;

    /**
     * The constructor is private and only stores references; bind has already checked each one.
     */
    private ActivityRegistrationBinding(@NonNull ConstraintLayout rootView,
            @NonNull FragmentContainerView frameContainer,
            @NonNull AppCompatImageView ivSplashLogo, @NonNull AppCompatTextView tvTestVersion) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.ivSplashLogo = ivSplashLogo;
        this.tvTestVersion = tvTestVersion;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout's root; when parent is given,
        // it only supplies layout params.
        View root = inflater.inflate(R.layout.activity_registration, parent, false);
        // Attaching requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Checks run in order frame_container, ivSplashLogo, tvTestVersion. If ivSplashLogo and
        // tvTestVersion are both absent, the error names ivSplashLogo.
        missingId: {
            id = R.id.frame_container;
            FragmentContainerView frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.ivSplashLogo;
            AppCompatImageView ivSplashLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivSplashLogo == null) {
                break missingId;
            }

            id = R.id.tvTestVersion;
            AppCompatTextView tvTestVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvTestVersion == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
            return new ActivityRegistrationBinding((ConstraintLayout) rootView, frameContainer,
                    ivSplashLogo, tvTestVersion);
        }
        // Turns the failing id into its full resource name, so the error names the view instead of
        // showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
