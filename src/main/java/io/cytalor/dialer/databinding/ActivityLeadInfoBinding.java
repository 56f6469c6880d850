/*
 * Gives typed access to the views of the activity_lead_info layout, so callers do not have to look
 * each one up. Either inflate method builds the view tree from that layout and hands its root to
 * bind. bind finds the twenty-three child views by id in a fixed order and stops at the first one
 * it cannot find. Only when every child is found does it build the object. The object keeps the
 * root and each child as final references, so one binding stays tied to one view tree for its
 * whole life.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

/**
 * The class is final and its constructor is private, so every instance comes out of bind with all
 * fields filled.
 */
public final class ActivityLeadInfoBinding implements ViewBinding {
    /**
     * This field is private and reached only through getRoot, which narrows the View of the
     * ViewBinding interface to CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The public child fields are final and non-null, because bind stores a view only after
     * finding it. Callers can use them without null checks.
     */
    @NonNull
    public final AppCompatImageButton bNext;

    @NonNull
    public final AppCompatImageButton bPrev;

    @NonNull
    public final ExtendedFloatingActionButton fabCall;

    @NonNull
    public final FloatingActionButton fabEmail;

    @NonNull
    public final FloatingActionButton fabSms;

    @NonNull
    public final FloatingActionButton fabWA;

    @NonNull
    public final FloatingActionButton fabWAB;

    @NonNull
    public final AppCompatImageView ivProfile;

    @NonNull
    public final AppCompatTextView lNotes;

    @NonNull
    public final LinearLayoutCompat linearNotes;

    @NonNull
    public final LinearLayoutCompat linearViewLead;

    /**
     * This is the only text field typed as MaterialTextView; the others are AppCompatTextView. The
     * lookup casts to the declared type, so the element in the layout must match it.
     */
    @NonNull
    public final MaterialTextView tvCallActivity;

    @NonNull
    public final AppCompatTextView tvCustomerGroup;

    @NonNull
    public final AppCompatTextView tvDesignation;

    @NonNull
    public final AppCompatTextView tvLeadStage;

    @NonNull
    public final AppCompatTextView tvMobile;

    @NonNull
    public final AppCompatTextView tvMore;

    @NonNull
    public final AppCompatTextView tvName;

    @NonNull
    public final AppCompatTextView tvOrgName;

    @NonNull
    public final AppCompatTextView tvPotential;

    @NonNull
    public final AppCompatTextView tvProductGroup;

    @NonNull
    public final AppCompatTextView tvTags;

    @NonNull
    public final AppCompatTextView tvValueDeal;

    /**
     * The constructor stores the references without checking them. It relies on bind having
     * already rejected any view it could not find.
     */
    private ActivityLeadInfoBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppCompatImageButton bNext, @NonNull AppCompatImageButton bPrev,
            @NonNull ExtendedFloatingActionButton fabCall,
            @NonNull FloatingActionButton fabEmail, @NonNull FloatingActionButton fabSms,
            @NonNull FloatingActionButton fabWA, @NonNull FloatingActionButton fabWAB,
            @NonNull AppCompatImageView ivProfile, @NonNull AppCompatTextView lNotes,
            @NonNull LinearLayoutCompat linearNotes, @NonNull LinearLayoutCompat linearViewLead,
            @NonNull MaterialTextView tvCallActivity,
            @NonNull AppCompatTextView tvCustomerGroup, @NonNull AppCompatTextView tvDesignation,
            @NonNull AppCompatTextView tvLeadStage, @NonNull AppCompatTextView tvMobile,
            @NonNull AppCompatTextView tvMore, @NonNull AppCompatTextView tvName,
            @NonNull AppCompatTextView tvOrgName, @NonNull AppCompatTextView tvPotential,
            @NonNull AppCompatTextView tvProductGroup, @NonNull AppCompatTextView tvTags,
            @NonNull AppCompatTextView tvValueDeal) {
        this.rootView = rootView;
        this.bNext = bNext;
        this.bPrev = bPrev;
        this.fabCall = fabCall;
        this.fabEmail = fabEmail;
        this.fabSms = fabSms;
        this.fabWA = fabWA;
        this.fabWAB = fabWAB;
        this.ivProfile = ivProfile;
        this.lNotes = lNotes;
        this.linearNotes = linearNotes;
        this.linearViewLead = linearViewLead;
        this.tvCallActivity = tvCallActivity;
        this.tvCustomerGroup = tvCustomerGroup;
        this.tvDesignation = tvDesignation;
        this.tvLeadStage = tvLeadStage;
        this.tvMobile = tvMobile;
        this.tvMore = tvMore;
        this.tvName = tvName;
        this.tvOrgName = tvOrgName;
        this.tvPotential = tvPotential;
        this.tvProductGroup = tvProductGroup;
        this.tvTags = tvTags;
        this.tvValueDeal = tvValueDeal;
    }

    /**
     * Returns the same root view that bind received, not a copy. For a binding made by the
     * one-argument inflate, this root has no parent until the caller adds it somewhere.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. The root element therefore gets no layout params
     * from a parent, and the caller must place the root itself.
     */
    @NonNull
    public static ActivityLeadInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLeadInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the layout's own root rather than
        // parent. A non-null parent here only supplies the layout params.
        View root = inflater.inflate(R.layout.activity_lead_info, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly. Adding the view here, instead of through the inflater, keeps root as the view
        // that is passed on to bind.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose tree matches the layout, not only one made by inflate. Each lookup
     * searches below rootView by id and casts the result to the field's type. If a view has the
     * right id but the wrong class, bind fails with a ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public static ActivityLeadInfoBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Because the checks run in a fixed order, only the earliest missing view is reported when
        // several are absent. For example, if both tvName and tvTags are missing, the break
        // happens at tvName and id holds tvName's id.
        missingId: {
            id = R.id.bNext;
            AppCompatImageButton bNext = ViewBindings.findChildViewById(rootView, id);
            if (bNext == null) {
                break missingId;
            }

            id = R.id.bPrev;
            AppCompatImageButton bPrev = ViewBindings.findChildViewById(rootView, id);
            if (bPrev == null) {
                break missingId;
            }

            id = R.id.fabCall;
            ExtendedFloatingActionButton fabCall = ViewBindings.findChildViewById(rootView, id);
            if (fabCall == null) {
                break missingId;
            }

            id = R.id.fabEmail;
            FloatingActionButton fabEmail = ViewBindings.findChildViewById(rootView, id);
            if (fabEmail == null) {
                break missingId;
            }

            id = R.id.fabSms;
            FloatingActionButton fabSms = ViewBindings.findChildViewById(rootView, id);
            if (fabSms == null) {
                break missingId;
            }

            id = R.id.fabWA;
            FloatingActionButton fabWA = ViewBindings.findChildViewById(rootView, id);
            if (fabWA == null) {
                break missingId;
            }

            id = R.id.fabWAB;
            FloatingActionButton fabWAB = ViewBindings.findChildViewById(rootView, id);
            if (fabWAB == null) {
                break missingId;
            }

            id = R.id.ivProfile;
            AppCompatImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivProfile == null) {
                break missingId;
            }

            id = R.id.lNotes;
            AppCompatTextView lNotes = ViewBindings.findChildViewById(rootView, id);
            if (lNotes == null) {
                break missingId;
            }

            id = R.id.linearNotes;
            LinearLayoutCompat linearNotes = ViewBindings.findChildViewById(rootView, id);
            if (linearNotes == null) {
                break missingId;
            }

            id = R.id.linearViewLead;
            LinearLayoutCompat linearViewLead = ViewBindings.findChildViewById(rootView, id);
            if (linearViewLead == null) {
                break missingId;
            }

            // Every lookup uses the same pattern: store the id first, then search, then break on
            // null. This way id always names the view whose search just failed.
            id = R.id.tvCallActivity;
            MaterialTextView tvCallActivity = ViewBindings.findChildViewById(rootView, id);
            if (tvCallActivity == null) {
                break missingId;
            }

            id = R.id.tvCustomerGroup;
            AppCompatTextView tvCustomerGroup = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomerGroup == null) {
                break missingId;
            }

            id = R.id.tvDesignation;
            AppCompatTextView tvDesignation = ViewBindings.findChildViewById(rootView, id);
            if (tvDesignation == null) {
                break missingId;
            }

            id = R.id.tvLeadStage;
            AppCompatTextView tvLeadStage = ViewBindings.findChildViewById(rootView, id);
            if (tvLeadStage == null) {
                break missingId;
            }

            id = R.id.tvMobile;
            AppCompatTextView tvMobile = ViewBindings.findChildViewById(rootView, id);
            if (tvMobile == null) {
                break missingId;
            }

            id = R.id.tvMore;
            AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
            if (tvMore == null) {
                break missingId;
            }

            id = R.id.tvName;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvOrgName;
            AppCompatTextView tvOrgName = ViewBindings.findChildViewById(rootView, id);
            if (tvOrgName == null) {
                break missingId;
            }

            id = R.id.tvPotential;
            AppCompatTextView tvPotential = ViewBindings.findChildViewById(rootView, id);
            if (tvPotential == null) {
                break missingId;
            }

            id = R.id.tvProductGroup;
            AppCompatTextView tvProductGroup = ViewBindings.findChildViewById(rootView, id);
            if (tvProductGroup == null) {
                break missingId;
            }

            id = R.id.tvTags;
            AppCompatTextView tvTags = ViewBindings.findChildViewById(rootView, id);
            if (tvTags == null) {
                break missingId;
            }

            id = R.id.tvValueDeal;
            AppCompatTextView tvValueDeal = ViewBindings.findChildViewById(rootView, id);
            if (tvValueDeal == null) {
                break missingId;
            }

            // This cast assumes the root is a CoordinatorLayout. Any other root type throws a
            // ClassCastException here, after all the children have already been found.
            return new ActivityLeadInfoBinding((CoordinatorLayout) rootView, bNext, bPrev, fabCall,
                    fabEmail, fabSms, fabWA, fabWAB, ivProfile, lNotes, linearNotes, linearViewLead,
                    tvCallActivity, tvCustomerGroup, tvDesignation, tvLeadStage, tvMobile, tvMore,
                    tvName, tvOrgName, tvPotential, tvProductGroup, tvTags, tvValueDeal);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full name in
        // package:type/entry form, so the message ends in something like id/tvName rather than a
        // bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // bind throws instead of returning null, so a caller never receives a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
