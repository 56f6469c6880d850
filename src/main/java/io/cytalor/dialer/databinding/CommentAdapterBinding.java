/*
 * Gives typed access to the seven child views of the comment_adapter layout, whose root is a
 * CircularRevealCardView. inflate creates the tree and optionally adds it to a parent, then hands
 * the root to bind. bind resolves two image buttons, two ShapeableImageViews and three text views
 * by id. It either returns a fully filled binding or throws on the first absent view. Nothing is
 * cached or shared between instances; each bind call performs fresh lookups.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;
import com.google.android.material.imageview.ShapeableImageView;

import io.cytalor.dialer.R;

@SuppressWarnings("AlternateMemberName")
public final class CommentAdapterBinding implements ViewBinding {

  /**
   * The card at the top of the layout; getRoot returns it with its concrete type, so no cast is
   * needed by callers.
   */
  @NonNull
  private final CircularRevealCardView rootView;

  @NonNull
  public final AppCompatImageButton bAttach;

  @NonNull
  public final AppCompatImageButton bLocation;

  @NonNull
  public final ShapeableImageView ivIcon;

  @NonNull
  public final ShapeableImageView ivUserPic;

  @NonNull
  public final AppCompatTextView tvComment;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * Private; bind constructs instances only after every lookup has returned a view.
   */
  private CommentAdapterBinding(@NonNull final CircularRevealCardView rootView, @NonNull final AppCompatImageButton bAttach, @NonNull final AppCompatImageButton bLocation, @NonNull final ShapeableImageView ivIcon, @NonNull final ShapeableImageView ivUserPic, @NonNull final AppCompatTextView tvComment, @NonNull final AppCompatTextView tvDate, @NonNull final AppCompatTextView tvName) {
    this.rootView = rootView;
    this.bAttach = bAttach;
    this.bLocation = bLocation;
    this.ivIcon = ivIcon;
    this.ivUserPic = ivUserPic;
    this.tvComment = tvComment;
    this.tvDate = tvDate;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CircularRevealCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentAdapterBinding inflate(@NonNull final LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentAdapterBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false here whatever the caller asks; attaching is done separately below,
    // so the returned root is always the card.
    final View root = inflater.inflate(R.layout.comment_adapter, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentAdapterBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before searching, so on a break id names the view that was not
    // found. With bAttach and bLocation present and ivIcon absent, the exception names ivIcon.
    missingId: {
      id = R.id.bAttach;
      final AppCompatImageButton bAttach = ViewBindings.findChildViewById(rootView, id);
      if (bAttach == null) {
        break missingId;
      }

      id = R.id.bLocation;
      final AppCompatImageButton bLocation = ViewBindings.findChildViewById(rootView, id);
      if (bLocation == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      // Assigning the generic result casts it, so a different view class under R.id.ivIcon throws
      // ClassCastException here.
      final ShapeableImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivUserPic;
      final ShapeableImageView ivUserPic = ViewBindings.findChildViewById(rootView, id);
      if (ivUserPic == null) {
        break missingId;
      }

      id = R.id.tvComment;
      final AppCompatTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvDate;
      final AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      final AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Cast last; a root that is not a CircularRevealCardView fails only after all seven children
      // were found.
      return new CommentAdapterBinding((CircularRevealCardView) rootView, bAttach, bLocation, ivIcon, ivUserPic, tvComment, tvDate, tvName);
    }
    // getResourceName turns the int id back into its package:id/name text for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
