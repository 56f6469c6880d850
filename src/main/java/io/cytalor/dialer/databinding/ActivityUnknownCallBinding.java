/*
 * Wraps the activity_unknown_call layout, whose FrameLayout root holds five FloatingActionButtons,
 * a RichTextView and a MaterialTextView. inflate builds the tree and forwards it to bind. bind
 * checks each required id before building the holder and throws on the first one it cannot find.
 * The public final fields then give direct access to those seven views for as long as the binding
 * object is kept.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

public final class ActivityUnknownCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final FloatingActionButton fabCall;

  @NonNull
  public final FloatingActionButton fabSms;

  @NonNull
  public final FloatingActionButton fabWA;

  @NonNull
  public final FloatingActionButton fabWAB;

  /**
   * Typed as RichTextView, so the element with this id must be that class. A mismatched class
   * fails with ClassCastException where the generic result of findChildViewById is assigned in
   * bind.
   */
  @NonNull
  public final RichTextView tvCounter;

  @NonNull
  public final MaterialTextView tvPhone;

  private ActivityUnknownCallBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull FloatingActionButton fabCall,
      @NonNull FloatingActionButton fabSms, @NonNull FloatingActionButton fabWA,
      @NonNull FloatingActionButton fabWAB, @NonNull RichTextView tvCounter,
      @NonNull MaterialTextView tvPhone) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.fabCall = fabCall;
    this.fabSms = fabSms;
    this.fabWA = fabWA;
    this.fabWAB = fabWAB;
    this.tvCounter = tvCounter;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnknownCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root detached and without
    // parent-generated layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnknownCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false for the inflater, so the parent only supplies layout parameters.
    // Attaching happens through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_unknown_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnknownCallBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id on the failing view. With all
      // five buttons present but tvCounter absent, the message names tvCounter, and a missing
      // tvPhone is not reported in that same call.
      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.fabCall;
      FloatingActionButton fabCall = ViewBindings.findChildViewById(rootView, id);
      if (fabCall == null) {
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

      id = R.id.tvCounter;
      RichTextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      MaterialTextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // Reached only when all seven views exist. The root must be a FrameLayout, or this cast
      // throws ClassCastException.
      return new ActivityUnknownCallBinding((FrameLayout) rootView, fabAdd, fabCall, fabSms, fabWA,
          fabWAB, tvCounter, tvPhone);
    }
    // getResourceName converts the stored id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
