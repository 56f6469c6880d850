/*
 * Wraps a list item layout whose root is a CardView and gives typed access to the card and eleven
 * child views: three images, one badge view and seven text views. The inflate overloads create the
 * layout and hand its root to bind. bind looks up every child by id in a fixed order and builds
 * the holder only when all of them are found. Otherwise it throws a NullPointerException naming
 * the first missing id. The root is kept twice: privately behind getRoot and publicly as cardView.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

public final class VisitorAdapterItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Not found by id: this is the root view itself, so it can never be missing.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ShapeableImageView ivLock;

  @NonNull
  public final ShapeableImageView ivSync;

  @NonNull
  public final ShapeableImageView ivThumbnail;

  @NonNull
  public final RichTextView tvAssignedDate;

  @NonNull
  public final RichTextView tvAssignedTo;

  @NonNull
  public final MaterialBadgeTextView tvLeadScore;

  @NonNull
  public final AppCompatTextView tvLeadStage;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvOrgName;

  @NonNull
  public final RichTextView tvPotential;

  @NonNull
  public final AppCompatTextView txtFollowMsg;

  /**
   * Private so that instances come only from bind, which has already checked that every child
   * reference is non-null.
   */
  private VisitorAdapterItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ShapeableImageView ivLock, @NonNull ShapeableImageView ivSync,
      @NonNull ShapeableImageView ivThumbnail, @NonNull RichTextView tvAssignedDate,
      @NonNull RichTextView tvAssignedTo, @NonNull MaterialBadgeTextView tvLeadScore,
      @NonNull AppCompatTextView tvLeadStage, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvOrgName, @NonNull RichTextView tvPotential,
      @NonNull AppCompatTextView txtFollowMsg) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivLock = ivLock;
    this.ivSync = ivSync;
    this.ivThumbnail = ivThumbnail;
    this.tvAssignedDate = tvAssignedDate;
    this.tvAssignedTo = tvAssignedTo;
    this.tvLeadScore = tvLeadScore;
    this.tvLeadStage = tvLeadStage;
    this.tvName = tvName;
    this.tvOrgName = tvOrgName;
    this.tvPotential = tvPotential;
    this.txtFollowMsg = txtFollowMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitorAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisitorAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout parameters. A null parent is
    // allowed only when attachToParent is false, because otherwise addView is called on null.
    View root = inflater.inflate(R.layout.visitor_adapter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitorAdapterItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast instead of searched for, so this step cannot take the missing-id path. A
      // root that is not a CardView fails here with a ClassCastException before any child is
      // checked.
      CardView cardView = (CardView) rootView;

      // Each step stores its id before the lookup so that a break reports exactly that view.
      // Lookups run in field order, so if both ivSync and tvName are absent, the message names
      // ivSync.
      id = R.id.ivLock;
      ShapeableImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivSync;
      ShapeableImageView ivSync = ViewBindings.findChildViewById(rootView, id);
      if (ivSync == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ShapeableImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvAssignedDate;
      RichTextView tvAssignedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedDate == null) {
        break missingId;
      }

      id = R.id.tvAssignedTo;
      RichTextView tvAssignedTo = ViewBindings.findChildViewById(rootView, id);
      if (tvAssignedTo == null) {
        break missingId;
      }

      id = R.id.tvLeadScore;
      // The result's type comes from the variable it is assigned to. A view with this id but of
      // another class fails at the assignment rather than returning null.
      MaterialBadgeTextView tvLeadScore = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadScore == null) {
        break missingId;
      }

      id = R.id.tvLeadStage;
      AppCompatTextView tvLeadStage = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadStage == null) {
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
      RichTextView tvPotential = ViewBindings.findChildViewById(rootView, id);
      if (tvPotential == null) {
        break missingId;
      }

      id = R.id.txtFollowMsg;
      AppCompatTextView txtFollowMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtFollowMsg == null) {
        break missingId;
      }

      // The same root object is passed twice, once for getRoot and once as cardView, so both
      // always refer to one view.
      return new VisitorAdapterItemBinding((CardView) rootView, cardView, ivLock, ivSync,
          ivThumbnail, tvAssignedDate, tvAssignedTo, tvLeadScore, tvLeadStage, tvName, tvOrgName,
          tvPotential, txtFollowMsg);
    }
    // Reached only through a break, with id holding the first id whose lookup returned null.
    // getResourceName turns that number into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
