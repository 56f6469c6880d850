/*
 * Gives typed access to the six views of the activity_setting_call layout, whose root is a
 * NestedScrollView. inflate builds the tree and hands the root to bind. bind finds each child by
 * id and builds the object only if all six exist. Otherwise it throws a NullPointerException
 * naming the first id it could not find. Once built, the binding keeps final references to those
 * exact views.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelrivel.RichSpinner;

import io.cytalor.dialer.R;

public final class ActivitySettingCallBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Each radio button and its RadioGroup get their own field. A caller can read rgCaptureMode as
     * a whole or check rbAuto and rbManual directly.
     */
    @NonNull
    public final MaterialRadioButton rbAuto;

    @NonNull
    public final MaterialRadioButton rbManual;

    @NonNull
    public final RadioGroup rgCaptureMode;

    @NonNull
    public final RichSpinner spEvents;

    @NonNull
    public final SwitchMaterial swLogLeadCalls;

    @NonNull
    public final SwitchMaterial swUnknownCalls;

    /**
     * Private, so every instance comes from bind with all fields filled.
     */
    private ActivitySettingCallBinding(@NonNull NestedScrollView rootView,
            @NonNull MaterialRadioButton rbAuto, @NonNull MaterialRadioButton rbManual,
            @NonNull RadioGroup rgCaptureMode, @NonNull RichSpinner spEvents,
            @NonNull SwitchMaterial swLogLeadCalls, @NonNull SwitchMaterial swUnknownCalls) {
        this.rootView = rootView;
        this.rbAuto = rbAuto;
        this.rbManual = rbManual;
        this.rgCaptureMode = rgCaptureMode;
        this.spEvents = spEvents;
        this.swLogLeadCalls = swLogLeadCalls;
        this.swUnknownCalls = swUnknownCalls;
    }

    /**
     * Returns the root typed as NestedScrollView instead of the plain View that ViewBinding
     * declares.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, since addView is called on it. When it
     * is false, the caller must place the returned root itself.
     */
    @NonNull
    public static ActivitySettingCallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's root; parent, if given, only
        // supplies its layout params.
        View root = inflater.inflate(R.layout.activity_setting_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches the whole tree below rootView. So rbAuto and rbManual are found by id
     * even though they are looked up before rgCaptureMode.
     */
    @NonNull
    public static ActivitySettingCallBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Only the first missing view is reported. If rbManual and swUnknownCalls are both absent,
        // id holds rbManual's id when the block is left.
        missingId: {
            id = R.id.rbAuto;
            MaterialRadioButton rbAuto = ViewBindings.findChildViewById(rootView, id);
            if (rbAuto == null) {
                break missingId;
            }

            id = R.id.rbManual;
            MaterialRadioButton rbManual = ViewBindings.findChildViewById(rootView, id);
            if (rbManual == null) {
                break missingId;
            }

            id = R.id.rgCaptureMode;
            RadioGroup rgCaptureMode = ViewBindings.findChildViewById(rootView, id);
            if (rgCaptureMode == null) {
                break missingId;
            }

            id = R.id.spEvents;
            RichSpinner spEvents = ViewBindings.findChildViewById(rootView, id);
            if (spEvents == null) {
                break missingId;
            }

            id = R.id.swLogLeadCalls;
            SwitchMaterial swLogLeadCalls = ViewBindings.findChildViewById(rootView, id);
            if (swLogLeadCalls == null) {
                break missingId;
            }

            id = R.id.swUnknownCalls;
            SwitchMaterial swUnknownCalls = ViewBindings.findChildViewById(rootView, id);
            if (swUnknownCalls == null) {
                break missingId;
            }

            // This cast requires the root to be a NestedScrollView, or it throws a
            // ClassCastException after all children have been found.
            return new ActivitySettingCallBinding((NestedScrollView) rootView, rbAuto, rbManual,
                    rgCaptureMode, spEvents, swLogLeadCalls, swUnknownCalls);
        }
        // Reached only by a break. The full resource name makes the message identify the view, for
        // example one ending in id/spEvents.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
