/*
 * Holds typed references to the last-dial layout: a NestedScrollView root whose descendants
 * include nineteen required views. These are seven text views, four floating action buttons, two
 * spinners, two image views, an edit text, an image button, a badge text view and a card view.
 * inflate builds the tree and passes it to bind. bind looks up each view by id in field order and
 * creates the holder only when every lookup succeeds; otherwise it throws a NullPointerException
 * naming the first id it could not find. Callers use the public final fields and getRoot.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

import io.cytalor.dialer.R;

public final class ActivityLastDialBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as NestedScrollView so callers get scroll methods without
   * a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageButton bSpeak;

  @NonNull
  public final MaterialBadgeTextView badgeLeadScore;

  /**
   * The other lookups start from the root, not from this card. A view inside the card is found as
   * long as its id appears anywhere under the root, and with a repeated id the first match in
   * traversal order wins.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FloatingActionButton fabEmail;

  @NonNull
  public final FloatingActionButton fabSms;

  @NonNull
  public final FloatingActionButton fabWA;

  @NonNull
  public final FloatingActionButton fabWAB;

  @NonNull
  public final AppCompatImageView ivPotential;

  @NonNull
  public final ShapeableImageView ivProfile;

  /**
   * Both spinners share the AppCompatSpinner type, so only their ids tell them apart during
   * binding.
   */
  @NonNull
  public final AppCompatSpinner spCallHappen;

  @NonNull
  public final AppCompatSpinner spLeadStage;

  /**
   * The only editable field in the binding. It is read and written through this reference like any
   * other field.
   */
  @NonNull
  public final AppCompatEditText tNote;

  @NonNull
  public final AppCompatTextView tvDesignation;

  @NonNull
  public final AppCompatTextView tvLeadName;

  @NonNull
  public final AppCompatTextView tvLeadStage;

  @NonNull
  public final AppCompatTextView tvMobile;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvOrgName;

  @NonNull
  public final AppCompatTextView tvPotential;

  /**
   * Private, so bind is the only caller, and bind passes only views it has found. Several
   * parameters share a type (four FloatingActionButton, seven AppCompatTextView, two
   * AppCompatSpinner). Arguments in the wrong order would still compile but wire fields to the
   * wrong views, so the call in bind must follow this parameter order.
   */
  private ActivityLastDialBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageButton bSpeak, @NonNull MaterialBadgeTextView badgeLeadScore,
      @NonNull CardView cardView, @NonNull FloatingActionButton fabEmail,
      @NonNull FloatingActionButton fabSms, @NonNull FloatingActionButton fabWA,
      @NonNull FloatingActionButton fabWAB, @NonNull AppCompatImageView ivPotential,
      @NonNull ShapeableImageView ivProfile, @NonNull AppCompatSpinner spCallHappen,
      @NonNull AppCompatSpinner spLeadStage, @NonNull AppCompatEditText tNote,
      @NonNull AppCompatTextView tvDesignation, @NonNull AppCompatTextView tvLeadName,
      @NonNull AppCompatTextView tvLeadStage, @NonNull AppCompatTextView tvMobile,
      @NonNull AppCompatTextView tvMore, @NonNull AppCompatTextView tvOrgName,
      @NonNull AppCompatTextView tvPotential) {
    this.rootView = rootView;
    this.bSpeak = bSpeak;
    this.badgeLeadScore = badgeLeadScore;
    this.cardView = cardView;
    this.fabEmail = fabEmail;
    this.fabSms = fabSms;
    this.fabWA = fabWA;
    this.fabWAB = fabWAB;
    this.ivPotential = ivPotential;
    this.ivProfile = ivProfile;
    this.spCallHappen = spCallHappen;
    this.spLeadStage = spLeadStage;
    this.tNote = tNote;
    this.tvDesignation = tvDesignation;
    this.tvLeadName = tvLeadName;
    this.tvLeadStage = tvLeadStage;
    this.tvMobile = tvMobile;
    this.tvMore = tvMore;
    this.tvOrgName = tvOrgName;
    this.tvPotential = tvPotential;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLastDialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLastDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the NestedScrollView root. Attaching
    // is done by addView only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_last_dial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLastDialBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that was missing. The
    // order of steps decides which id is reported: if tNote and tvMobile are both absent, the
    // break happens at tNote, and tvMobile is only reported once tNote exists.
    missingId: {
      id = R.id.bSpeak;
      // findChildViewById skips rootView itself and searches its descendants. The returned view is
      // cast to the declared type, so a view of a different class with this id throws
      // ClassCastException instead of the missing-view error.
      AppCompatImageButton bSpeak = ViewBindings.findChildViewById(rootView, id);
      if (bSpeak == null) {
        break missingId;
      }

      id = R.id.badgeLeadScore;
      MaterialBadgeTextView badgeLeadScore = ViewBindings.findChildViewById(rootView, id);
      if (badgeLeadScore == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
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

      // fabWA and fabWAB are separate ids and each one is required. Both must be present or
      // binding stops at the first one absent.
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

      id = R.id.ivPotential;
      AppCompatImageView ivPotential = ViewBindings.findChildViewById(rootView, id);
      if (ivPotential == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ShapeableImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // Spinner lookups follow the same rule: a view with this id that is not an AppCompatSpinner
      // fails with ClassCastException at the assignment.
      id = R.id.spCallHappen;
      AppCompatSpinner spCallHappen = ViewBindings.findChildViewById(rootView, id);
      if (spCallHappen == null) {
        break missingId;
      }

      id = R.id.spLeadStage;
      AppCompatSpinner spLeadStage = ViewBindings.findChildViewById(rootView, id);
      if (spLeadStage == null) {
        break missingId;
      }

      id = R.id.tNote;
      AppCompatEditText tNote = ViewBindings.findChildViewById(rootView, id);
      if (tNote == null) {
        break missingId;
      }

      id = R.id.tvDesignation;
      AppCompatTextView tvDesignation = ViewBindings.findChildViewById(rootView, id);
      if (tvDesignation == null) {
        break missingId;
      }

      id = R.id.tvLeadName;
      AppCompatTextView tvLeadName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadName == null) {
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

      id = R.id.tvOrgName;
      AppCompatTextView tvOrgName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrgName == null) {
        break missingId;
      }

      // The last of the nineteen checks. Passing it guarantees that every argument to the
      // constructor is non-null.
      id = R.id.tvPotential;
      AppCompatTextView tvPotential = ViewBindings.findChildViewById(rootView, id);
      if (tvPotential == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after all lookups succeed. A root of another type
      // throws ClassCastException here.
      return new ActivityLastDialBinding((NestedScrollView) rootView, bSpeak, badgeLeadScore,
          cardView, fabEmail, fabSms, fabWA, fabWAB, ivPotential, ivProfile, spCallHappen,
          spLeadStage, tNote, tvDesignation, tvLeadName, tvLeadStage, tvMobile, tvMore, tvOrgName,
          tvPotential);
    }
    // Only the break path reaches this point. The numeric id is converted to its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
