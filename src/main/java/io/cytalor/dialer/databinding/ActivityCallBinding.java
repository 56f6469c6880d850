/*
 * Holds typed references to the views of the activity_call layout, so callers reach the call
 * buttons, the keypad keys, the caller and duration text, and the answer, decline and hang-up
 * views without repeated lookups. Either inflate overload creates the layout and passes its root
 * to bind. bind looks up each required child by id and builds the binding only when all of them
 * are present. bind can also be called directly on a view inflated elsewhere. All fields are final
 * and set once in the private constructor, so an instance never changes which views it points at;
 * a missing child makes bind throw, naming the first absent id.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

/**
 * Instances can only come from bind, directly or through inflate, because the constructor is
 * private; that is what guarantees every field below refers to a view that was actually found.
 */
public final class ActivityCallBinding implements ViewBinding {
  /**
   * The root is cast to ConstraintLayout only after every child lookup succeeds, so binding a root
   * of another class fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton bAddCall;

  @NonNull
  public final MaterialButton bHold;

  @NonNull
  public final MaterialButton bKeypad;

  @NonNull
  public final MaterialButton bLoud;

  @NonNull
  public final MaterialButton bManage;

  @NonNull
  public final MaterialButton bMerge;

  @NonNull
  public final MaterialButton bMute;

  @NonNull
  public final MaterialButton bOpenLead;

  @NonNull
  public final MaterialButton bReject;

  @NonNull
  public final MaterialButton bSwap;

  @NonNull
  public final MaterialTextView bannerHold;

  /**
   * Despite the fab prefix this is a LottieAnimationView, not a FloatingActionButton like
   * fabHangup, so callers must drive it through the animation view's API.
   */
  @NonNull
  public final LottieAnimationView fabAnswer;

  /**
   * Same type as fabAnswer, so any code handling the two should treat them alike and differently
   * from fabHangup.
   */
  @NonNull
  public final LottieAnimationView fabDecline;

  /**
   * The only FloatingActionButton in this binding; the other fab-named views are animation views.
   */
  @NonNull
  public final FloatingActionButton fabHangup;

  @NonNull
  public final FlexboxLayout flexActions;

  /**
   * The grid is bound as its own field, while the key buttons below are looked up separately from
   * the root instead of being reached through this grid.
   */
  @NonNull
  public final GridLayout gridkeypad;

  @NonNull
  public final ShapeableImageView ivSim;

  /**
   * key0 to key9, keyHash and keyStar are twelve separate fields, each resolved by its own lookup
   * in bind, so removing any one of them from the layout makes binding fail.
   */
  @NonNull
  public final MaterialButton key0;

  @NonNull
  public final MaterialButton key1;

  @NonNull
  public final MaterialButton key2;

  @NonNull
  public final MaterialButton key3;

  @NonNull
  public final MaterialButton key4;

  @NonNull
  public final MaterialButton key5;

  @NonNull
  public final MaterialButton key6;

  @NonNull
  public final MaterialButton key7;

  @NonNull
  public final MaterialButton key8;

  @NonNull
  public final MaterialButton key9;

  @NonNull
  public final MaterialButton keyHash;

  @NonNull
  public final MaterialButton keyStar;

  /**
   * A second ConstraintLayout that is distinct from rootView; getRoot never returns this one.
   */
  @NonNull
  public final ConstraintLayout layoutActions;

  @NonNull
  public final LinearLayoutCompat linearCaller;

  @NonNull
  public final LinearLayoutCompat linearDuration;

  @NonNull
  public final MaterialTextView textDuration;

  @NonNull
  public final MaterialTextView textKeys;

  @NonNull
  public final MaterialTextView textNumber;

  @NonNull
  public final MaterialTextView textState;

  @NonNull
  public final MaterialTextView tvName;

  /**
   * Only stores its arguments, because every null check happens in bind before this is reached.
   * The parameter order must match the argument order of the single call in bind, since many
   * parameters share a type and a swap would still compile.
   */
  private ActivityCallBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton bAddCall,
      @NonNull MaterialButton bHold, @NonNull MaterialButton bKeypad, @NonNull MaterialButton bLoud,
      @NonNull MaterialButton bManage, @NonNull MaterialButton bMerge, @NonNull MaterialButton bMute,
      @NonNull MaterialButton bOpenLead, @NonNull MaterialButton bReject, @NonNull MaterialButton bSwap,
      @NonNull MaterialTextView bannerHold, @NonNull LottieAnimationView fabAnswer,
      @NonNull LottieAnimationView fabDecline, @NonNull FloatingActionButton fabHangup,
      @NonNull FlexboxLayout flexActions, @NonNull GridLayout gridkeypad,
      @NonNull ShapeableImageView ivSim, @NonNull MaterialButton key0, @NonNull MaterialButton key1,
      @NonNull MaterialButton key2, @NonNull MaterialButton key3, @NonNull MaterialButton key4,
      @NonNull MaterialButton key5, @NonNull MaterialButton key6, @NonNull MaterialButton key7,
      @NonNull MaterialButton key8, @NonNull MaterialButton key9, @NonNull MaterialButton keyHash,
      @NonNull MaterialButton keyStar, @NonNull ConstraintLayout layoutActions,
      @NonNull LinearLayoutCompat linearCaller, @NonNull LinearLayoutCompat linearDuration,
      @NonNull MaterialTextView textDuration, @NonNull MaterialTextView textKeys,
      @NonNull MaterialTextView textNumber, @NonNull MaterialTextView textState,
      @NonNull MaterialTextView tvName) {
    // Each assignment stores the reference it is given, so the fields point at the live views in
    // the inflated hierarchy.
    this.rootView = rootView;
    this.bAddCall = bAddCall;
    this.bHold = bHold;
    this.bKeypad = bKeypad;
    this.bLoud = bLoud;
    this.bManage = bManage;
    this.bMerge = bMerge;
    this.bMute = bMute;
    this.bOpenLead = bOpenLead;
    this.bReject = bReject;
    this.bSwap = bSwap;
    this.bannerHold = bannerHold;
    this.fabAnswer = fabAnswer;
    this.fabDecline = fabDecline;
    this.fabHangup = fabHangup;
    this.flexActions = flexActions;
    this.gridkeypad = gridkeypad;
    this.ivSim = ivSim;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyHash = keyHash;
    this.keyStar = keyStar;
    this.layoutActions = layoutActions;
    this.linearCaller = linearCaller;
    this.linearDuration = linearDuration;
    this.textDuration = textDuration;
    this.textKeys = textKeys;
    this.textNumber = textNumber;
    this.textState = textState;
    this.tvName = tvName;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to ConstraintLayout, so callers get
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container and no attachment happens.
   */
  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. A non-null parent
    // still supplies layout params for the root, and attaching by hand below keeps root as the
    // inflated view instead of the parent, which the inflater returns when it attaches itself.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    // Routing through bind means an inflated layout that lacks a required child throws here,
    // before the caller receives anything.
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding exactly the view that
    // was not found. For example, if bKeypad is absent, bAddCall and bHold succeed, id is left at
    // R.id.bKeypad, and the exception after the block names that resource.
    missingId: {
      id = R.id.bAddCall;
      // Searches the views beneath rootView. The order of these blocks decides which id is
      // reported when several views are absent, because only the first failure is seen.
      MaterialButton bAddCall = ViewBindings.findChildViewById(rootView, id);
      if (bAddCall == null) {
        break missingId;
      }

      id = R.id.bHold;
      MaterialButton bHold = ViewBindings.findChildViewById(rootView, id);
      if (bHold == null) {
        break missingId;
      }

      id = R.id.bKeypad;
      MaterialButton bKeypad = ViewBindings.findChildViewById(rootView, id);
      if (bKeypad == null) {
        break missingId;
      }

      id = R.id.bLoud;
      MaterialButton bLoud = ViewBindings.findChildViewById(rootView, id);
      if (bLoud == null) {
        break missingId;
      }

      id = R.id.bManage;
      MaterialButton bManage = ViewBindings.findChildViewById(rootView, id);
      if (bManage == null) {
        break missingId;
      }

      id = R.id.bMerge;
      MaterialButton bMerge = ViewBindings.findChildViewById(rootView, id);
      if (bMerge == null) {
        break missingId;
      }

      id = R.id.bMute;
      MaterialButton bMute = ViewBindings.findChildViewById(rootView, id);
      if (bMute == null) {
        break missingId;
      }

      id = R.id.bOpenLead;
      MaterialButton bOpenLead = ViewBindings.findChildViewById(rootView, id);
      if (bOpenLead == null) {
        break missingId;
      }

      id = R.id.bReject;
      MaterialButton bReject = ViewBindings.findChildViewById(rootView, id);
      if (bReject == null) {
        break missingId;
      }

      id = R.id.bSwap;
      MaterialButton bSwap = ViewBindings.findChildViewById(rootView, id);
      if (bSwap == null) {
        break missingId;
      }

      id = R.id.bannerHold;
      MaterialTextView bannerHold = ViewBindings.findChildViewById(rootView, id);
      if (bannerHold == null) {
        break missingId;
      }

      id = R.id.fabAnswer;
      // Looked up with the Lottie type; the assignment to this variable fails if the view found
      // under this id is of an incompatible class.
      LottieAnimationView fabAnswer = ViewBindings.findChildViewById(rootView, id);
      if (fabAnswer == null) {
        break missingId;
      }

      id = R.id.fabDecline;
      LottieAnimationView fabDecline = ViewBindings.findChildViewById(rootView, id);
      if (fabDecline == null) {
        break missingId;
      }

      id = R.id.fabHangup;
      FloatingActionButton fabHangup = ViewBindings.findChildViewById(rootView, id);
      if (fabHangup == null) {
        break missingId;
      }

      id = R.id.flexActions;
      FlexboxLayout flexActions = ViewBindings.findChildViewById(rootView, id);
      if (flexActions == null) {
        break missingId;
      }

      id = R.id.gridkeypad;
      GridLayout gridkeypad = ViewBindings.findChildViewById(rootView, id);
      if (gridkeypad == null) {
        break missingId;
      }

      id = R.id.ivSim;
      ShapeableImageView ivSim = ViewBindings.findChildViewById(rootView, id);
      if (ivSim == null) {
        break missingId;
      }

      id = R.id.key0;
      MaterialButton key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key1;
      MaterialButton key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      MaterialButton key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      MaterialButton key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      MaterialButton key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      MaterialButton key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      MaterialButton key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      MaterialButton key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      MaterialButton key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      MaterialButton key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.keyHash;
      MaterialButton keyHash = ViewBindings.findChildViewById(rootView, id);
      if (keyHash == null) {
        break missingId;
      }

      id = R.id.keyStar;
      MaterialButton keyStar = ViewBindings.findChildViewById(rootView, id);
      if (keyStar == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      ConstraintLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.linearCaller;
      LinearLayoutCompat linearCaller = ViewBindings.findChildViewById(rootView, id);
      if (linearCaller == null) {
        break missingId;
      }

      id = R.id.linearDuration;
      LinearLayoutCompat linearDuration = ViewBindings.findChildViewById(rootView, id);
      if (linearDuration == null) {
        break missingId;
      }

      id = R.id.textDuration;
      MaterialTextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.textKeys;
      MaterialTextView textKeys = ViewBindings.findChildViewById(rootView, id);
      if (textKeys == null) {
        break missingId;
      }

      id = R.id.textNumber;
      MaterialTextView textNumber = ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.textState;
      MaterialTextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.tvName;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all 37 lookups above returned non-null; this is the only normal exit of
      // the block.
      return new ActivityCallBinding((ConstraintLayout) rootView, bAddCall, bHold, bKeypad, bLoud,
          bManage, bMerge, bMute, bOpenLead, bReject, bSwap, bannerHold, fabAnswer, fabDecline,
          fabHangup, flexActions, gridkeypad, ivSim, key0, key1, key2, key3, key4, key5, key6, key7,
          key8, key9, keyHash, keyStar, layoutActions, linearCaller, linearDuration, textDuration,
          textKeys, textNumber, textState, tvName);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // can be read without looking the number up.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning, means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
