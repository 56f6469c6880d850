/*
 * Gives typed access to the eleven views of the activity_quick_add layout, whose root is a
 * NestedScrollView. inflate builds the tree and passes the root to bind. bind finds each child by
 * id in declaration order and builds the object only if all of them exist. Otherwise it throws a
 * NullPointerException naming the first id it could not find. Once built, the fields never change,
 * so a binding stays tied to the one tree it was made from.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelrivel.RichSpinner;

import io.cytalor.dialer.R;

/**
 * The constructor is private, so bind is the only way to make an instance, and every field it sets
 * is non-null.
 */
public final class ActivityQuickAddBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * The child fields are public and final. They hold the exact views found in the tree, so
     * changes made through them show on screen.
     */
    @NonNull
    public final MaterialAutoCompleteTextView eml;

    @NonNull
    public final TextInputEditText firstNm;

    @NonNull
    public final ShapeableImageView ivIcon;

    @NonNull
    public final TextInputEditText leadNotes;

    @NonNull
    public final MaterialAutoCompleteTextView qAddOrg;

    @NonNull
    public final RichSpinner spEvent;

    @NonNull
    public final RichSpinner spMobileCode;

    /**
     * tFollowupNotes is a TextInputLayout, not an edit text, unlike leadNotes and tMobile. Callers
     * get the wrapper here and not the text field inside it.
     */
    @NonNull
    public final TextInputLayout tFollowupNotes;

    @NonNull
    public final TextInputEditText tMobile;

    @NonNull
    public final SwitchMaterial visGreetCheck;

    @NonNull
    public final SwitchMaterial visShareBCard;

    /**
     * The constructor stores the references without checks; it depends on bind having found every
     * view first.
     */
    private ActivityQuickAddBinding(@NonNull NestedScrollView rootView,
            @NonNull MaterialAutoCompleteTextView eml, @NonNull TextInputEditText firstNm,
            @NonNull ShapeableImageView ivIcon, @NonNull TextInputEditText leadNotes,
            @NonNull MaterialAutoCompleteTextView qAddOrg, @NonNull RichSpinner spEvent,
            @NonNull RichSpinner spMobileCode, @NonNull TextInputLayout tFollowupNotes,
            @NonNull TextInputEditText tMobile, @NonNull SwitchMaterial visGreetCheck,
            @NonNull SwitchMaterial visShareBCard) {
        this.rootView = rootView;
        this.eml = eml;
        this.firstNm = firstNm;
        this.ivIcon = ivIcon;
        this.leadNotes = leadNotes;
        this.qAddOrg = qAddOrg;
        this.spEvent = spEvent;
        this.spMobileCode = spMobileCode;
        this.tFollowupNotes = tFollowupNotes;
        this.tMobile = tMobile;
        this.visGreetCheck = visGreetCheck;
        this.visShareBCard = visShareBCard;
    }

    /**
     * The return type narrows the interface's View to NestedScrollView, so callers can use scroll
     * methods without a cast.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. The caller must add the returned root to a
     * container itself.
     */
    @NonNull
    public static ActivityQuickAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuickAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false, so the inflater returns the layout's own root and not
        // parent.
        View root = inflater.inflate(R.layout.activity_quick_add, parent, false);
        // A true flag with a null parent fails at addView, so attaching requires a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup casts to the field's type. A view with a matching id but a different class
     * throws a ClassCastException rather than reaching the missing-id path.
     */
    @NonNull
    public static ActivityQuickAddBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // The lookup order sets which id is reported. If both firstNm and tMobile are missing, id
        // still holds firstNm's id when the block is left.
        missingId: {
            id = R.id.eml;
            MaterialAutoCompleteTextView eml = ViewBindings.findChildViewById(rootView, id);
            if (eml == null) {
                break missingId;
            }

            id = R.id.firstNm;
            TextInputEditText firstNm = ViewBindings.findChildViewById(rootView, id);
            if (firstNm == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ShapeableImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.leadNotes;
            TextInputEditText leadNotes = ViewBindings.findChildViewById(rootView, id);
            if (leadNotes == null) {
                break missingId;
            }

            id = R.id.qAddOrg;
            MaterialAutoCompleteTextView qAddOrg = ViewBindings.findChildViewById(rootView, id);
            if (qAddOrg == null) {
                break missingId;
            }

            id = R.id.spEvent;
            // spEvent and spMobileCode both come from RichSpinner in com.pelrivel. If that class
            // is renamed or missing from the layout, the cast or the lookup fails here.
            RichSpinner spEvent = ViewBindings.findChildViewById(rootView, id);
            if (spEvent == null) {
                break missingId;
            }

            // spMobileCode is checked on its own after spEvent. The two share a type but are found
            // by separate ids.
            id = R.id.spMobileCode;
            RichSpinner spMobileCode = ViewBindings.findChildViewById(rootView, id);
            if (spMobileCode == null) {
                break missingId;
            }

            id = R.id.tFollowupNotes;
            TextInputLayout tFollowupNotes = ViewBindings.findChildViewById(rootView, id);
            if (tFollowupNotes == null) {
                break missingId;
            }

            id = R.id.tMobile;
            TextInputEditText tMobile = ViewBindings.findChildViewById(rootView, id);
            if (tMobile == null) {
                break missingId;
            }

            id = R.id.visGreetCheck;
            SwitchMaterial visGreetCheck = ViewBindings.findChildViewById(rootView, id);
            if (visGreetCheck == null) {
                break missingId;
            }

            id = R.id.visShareBCard;
            SwitchMaterial visShareBCard = ViewBindings.findChildViewById(rootView, id);
            if (visShareBCard == null) {
                break missingId;
            }

            // This cast requires the root to be a NestedScrollView. It runs only after all eleven
            // children have been found.
            return new ActivityQuickAddBinding((NestedScrollView) rootView, eml, firstNm, ivIcon,
                    leadNotes, qAddOrg, spEvent, spMobileCode, tFollowupNotes, tMobile,
                    visGreetCheck, visShareBCard);
        }
        // getResourceName gives the full resource name of the failing id, so the message names the
        // view, for example ending in id/visShareBCard.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
