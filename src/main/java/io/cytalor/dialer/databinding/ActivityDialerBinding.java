/*
 * Gives typed access to the activity_dialer layout: the buttons bNo0 to bNo9, bHash, bStar and
 * bDel, the tPhoneNo entry field, fabCall, fabSim, a RecyclerView and a layout named emptyView.
 * inflate creates the layout and passes its root to bind. bind resolves all eighteen children by
 * id and builds the binding only if every one exists; otherwise it throws, naming the first absent
 * id. The constructor is private, so every instance has all of its fields set by a successful
 * bind.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.cytalor.dialer.R;

/**
 * Because the constructor is private, holding an instance proves that all eighteen children were
 * found under its root.
 */
public final class ActivityDialerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton bDel;

  @NonNull
  public final MaterialButton bHash;

  @NonNull
  public final MaterialButton bNo0;

  @NonNull
  public final MaterialButton bNo1;

  @NonNull
  public final MaterialButton bNo2;

  @NonNull
  public final MaterialButton bNo3;

  @NonNull
  public final MaterialButton bNo4;

  @NonNull
  public final MaterialButton bNo5;

  @NonNull
  public final MaterialButton bNo6;

  @NonNull
  public final MaterialButton bNo7;

  @NonNull
  public final MaterialButton bNo8;

  @NonNull
  public final MaterialButton bNo9;

  @NonNull
  public final MaterialButton bStar;

  @NonNull
  public final LinearLayoutCompat emptyView;

  @NonNull
  public final FloatingActionButton fabCall;

  /**
   * Despite the fab prefix this is a MaterialButton, unlike fabCall, which is a
   * FloatingActionButton; code that treats the two the same way must allow for the different
   * types.
   */
  @NonNull
  public final MaterialButton fabSim;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The only editable view in this binding, typed as AppCompatEditText.
   */
  @NonNull
  public final AppCompatEditText tPhoneNo;

  /**
   * Only stores its arguments, because bind has already checked each one. Its parameter order must
   * match the single call in bind, since most parameters are MaterialButtons and a swap would
   * still compile.
   */
  private ActivityDialerBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialButton bDel,
      @NonNull MaterialButton bHash, @NonNull MaterialButton bNo0, @NonNull MaterialButton bNo1,
      @NonNull MaterialButton bNo2, @NonNull MaterialButton bNo3, @NonNull MaterialButton bNo4,
      @NonNull MaterialButton bNo5, @NonNull MaterialButton bNo6, @NonNull MaterialButton bNo7,
      @NonNull MaterialButton bNo8, @NonNull MaterialButton bNo9, @NonNull MaterialButton bStar,
      @NonNull LinearLayoutCompat emptyView, @NonNull FloatingActionButton fabCall,
      @NonNull MaterialButton fabSim, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatEditText tPhoneNo) {
    this.rootView = rootView;
    this.bDel = bDel;
    this.bHash = bHash;
    this.bNo0 = bNo0;
    this.bNo1 = bNo1;
    this.bNo2 = bNo2;
    this.bNo3 = bNo3;
    this.bNo4 = bNo4;
    this.bNo5 = bNo5;
    this.bNo6 = bNo6;
    this.bNo7 = bNo7;
    this.bNo8 = bNo8;
    this.bNo9 = bNo9;
    this.bStar = bStar;
    this.emptyView = emptyView;
    this.fabCall = fabCall;
    this.fabSim = fabSim;
    this.recyclerView = recyclerView;
    this.tPhoneNo = tPhoneNo;
  }

  /**
   * Narrows getRoot to LinearLayoutCompat, so callers can use that type without casting.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a
   * container.
   */
  @NonNull
  public static ActivityDialerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. parent, when given, still supplies the root's layout
    // params, and attaching by hand keeps root as the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.activity_dialer, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so a break reports the right view. For example, if bNo3 is
    // missing, the lookups for bDel, bHash, bNo0, bNo1 and bNo2 pass, id is left at R.id.bNo3, and
    // the break skips the constructor call.
    missingId: {
      id = R.id.bDel;
      MaterialButton bDel = ViewBindings.findChildViewById(rootView, id);
      if (bDel == null) {
        break missingId;
      }

      id = R.id.bHash;
      MaterialButton bHash = ViewBindings.findChildViewById(rootView, id);
      if (bHash == null) {
        break missingId;
      }

      id = R.id.bNo0;
      MaterialButton bNo0 = ViewBindings.findChildViewById(rootView, id);
      if (bNo0 == null) {
        break missingId;
      }

      id = R.id.bNo1;
      MaterialButton bNo1 = ViewBindings.findChildViewById(rootView, id);
      if (bNo1 == null) {
        break missingId;
      }

      id = R.id.bNo2;
      MaterialButton bNo2 = ViewBindings.findChildViewById(rootView, id);
      if (bNo2 == null) {
        break missingId;
      }

      id = R.id.bNo3;
      MaterialButton bNo3 = ViewBindings.findChildViewById(rootView, id);
      if (bNo3 == null) {
        break missingId;
      }

      id = R.id.bNo4;
      MaterialButton bNo4 = ViewBindings.findChildViewById(rootView, id);
      if (bNo4 == null) {
        break missingId;
      }

      id = R.id.bNo5;
      MaterialButton bNo5 = ViewBindings.findChildViewById(rootView, id);
      if (bNo5 == null) {
        break missingId;
      }

      id = R.id.bNo6;
      MaterialButton bNo6 = ViewBindings.findChildViewById(rootView, id);
      if (bNo6 == null) {
        break missingId;
      }

      id = R.id.bNo7;
      MaterialButton bNo7 = ViewBindings.findChildViewById(rootView, id);
      if (bNo7 == null) {
        break missingId;
      }

      id = R.id.bNo8;
      MaterialButton bNo8 = ViewBindings.findChildViewById(rootView, id);
      if (bNo8 == null) {
        break missingId;
      }

      id = R.id.bNo9;
      MaterialButton bNo9 = ViewBindings.findChildViewById(rootView, id);
      if (bNo9 == null) {
        break missingId;
      }

      id = R.id.bStar;
      MaterialButton bStar = ViewBindings.findChildViewById(rootView, id);
      if (bStar == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayoutCompat emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fabCall;
      FloatingActionButton fabCall = ViewBindings.findChildViewById(rootView, id);
      if (fabCall == null) {
        break missingId;
      }

      id = R.id.fabSim;
      MaterialButton fabSim = ViewBindings.findChildViewById(rootView, id);
      if (fabSim == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The RecyclerView and emptyView are both required; the binding fails if the layout drops
      // either one, even though only one may be shown at a time.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tPhoneNo;
      AppCompatEditText tPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tPhoneNo == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The root is cast here, so a root that is
      // not a LinearLayoutCompat fails with ClassCastException instead of the missing-view error.
      return new ActivityDialerBinding((LinearLayoutCompat) rootView, bDel, bHash, bNo0, bNo1,
          bNo2, bNo3, bNo4, bNo5, bNo6, bNo7, bNo8, bNo9, bStar, emptyView, fabCall, fabSim,
          recyclerView, tPhoneNo);
    }
    // Converts the failing id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
