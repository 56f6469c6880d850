/*
 * Binds the initial login sync layout: a ConstraintLayout root holding a MaterialProgressBar and
 * five AppCompatTextView children (hlText, tvCount, tvDescription, tvPercentage and tvTotAnim).
 * inflate creates the tree and hands it to bind. bind resolves the six children by id and returns
 * the holder only if each one is present; otherwise it throws a NullPointerException naming the
 * first id it could not find. Callers then read the public final fields directly.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.cytalor.dialer.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ActivityIntialLoginSyncBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView hlText;

    @NonNull
    public final MaterialProgressBar progressBar;

    @NonNull
    public final AppCompatTextView tvCount;

    @NonNull
    public final AppCompatTextView tvDescription;

    @NonNull
    public final AppCompatTextView tvPercentage;

    @NonNull
    public final AppCompatTextView tvTotAnim;

    /**
     * Private so that only bind creates instances, and bind passes only views it has found. Four
     * parameters share the AppCompatTextView type, so swapping two of them in the call would still
     * compile but bind the wrong views.
     */
    private ActivityIntialLoginSyncBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView hlText, @NonNull MaterialProgressBar progressBar, @NonNull AppCompatTextView tvCount, @NonNull AppCompatTextView tvDescription, @NonNull AppCompatTextView tvPercentage, @NonNull AppCompatTextView tvTotAnim
) {
        this.rootView = rootView;
        this.hlText = hlText;
        this.progressBar = progressBar;
        this.tvCount = tvCount;
        this.tvDescription = tvDescription;
        this.tvPercentage = tvPercentage;
        this.tvTotAnim = tvTotAnim;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIntialLoginSyncBinding inflate(@NonNull LayoutInflater inflater
) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIntialLoginSyncBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
) {
        // Inflating with attachToRoot false keeps the layout root as the returned view.
        // attachToParent then decides whether addView is called, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_intial_login_sync, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIntialLoginSyncBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
missingId: {
        // The resource ids mix snake_case (hl_text, tv_description, tv_tot_anim) with camelCase,
        // while every field is camelCase. The layout must declare exactly the ids referenced here,
        // or the lookup returns null.
        id = R.id.hl_text;
        AppCompatTextView hlText = ViewBindings.findChildViewById(rootView, id);
        if (hlText == null) {
            break missingId;
        }
        id = R.id.progressBar;
        // The found view is assigned to a MaterialProgressBar, so a view of another class with
        // this id throws ClassCastException at this assignment rather than the missing-view error.
        MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            break missingId;
        }
        id = R.id.tvCount;
        AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
        if (tvCount == null) {
            break missingId;
        }
        // Lookups continue in field order. For example, if tv_description and tv_tot_anim are both
        // missing, the break happens here and only tv_description appears in the message.
        id = R.id.tv_description;
        AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
        if (tvDescription == null) {
            break missingId;
        }
        id = R.id.tvPercentage;
        AppCompatTextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
        if (tvPercentage == null) {
            break missingId;
        }
        id = R.id.tv_tot_anim;
        AppCompatTextView tvTotAnim = ViewBindings.findChildViewById(rootView, id);
        if (tvTotAnim == null) {
            break missingId;
        }
        // The ConstraintLayout cast is applied only after all six lookups have passed.
        return new ActivityIntialLoginSyncBinding((ConstraintLayout) rootView, hlText, progressBar, tvCount, tvDescription, tvPercentage, tvTotAnim);
}
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
