/*
 * Gives typed access to the event_selection_row layout, whose root is a CardView. The root is
 * exposed twice: as getRoot and as the cardView field. inflate builds the tree and passes it to
 * bind. bind takes the root by a direct cast, then resolves six child views by id. It returns a
 * binding only when all six exist and otherwise throws, naming the first id absent.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.cytalor.dialer.R;

@SuppressWarnings("AlternateMemberName")
public final class EventSelectionRowBinding implements ViewBinding {

  /**
   * Same object as cardView; both fields are set from the one root passed to bind.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Not looked up by id but taken from the root itself, so it always equals getRoot().
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout frameLay;

  @NonNull
  public final AppCompatImageView ivOptions;

  @NonNull
  public final ShapeableImageView ivSync;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvListName;

  /**
   * Private; bind is the only caller, and it passes the root twice.
   */
  private EventSelectionRowBinding(@NonNull final CardView rootView, @NonNull final CardView cardView, @NonNull final FrameLayout frameLay, @NonNull final AppCompatImageView ivOptions, @NonNull final ShapeableImageView ivSync, @NonNull final AppCompatImageView ivThumbnail, @NonNull final AppCompatTextView tvCount, @NonNull final AppCompatTextView tvListName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.frameLay = frameLay;
    this.ivOptions = ivOptions;
    this.ivSync = ivSync;
    this.ivThumbnail = ivThumbnail;
    this.tvCount = tvCount;
    this.tvListName = tvListName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventSelectionRowBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates without a parent, leaving the row detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventSelectionRowBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot false keeps the returned view as the CardView row rather than the parent.
    final View root = inflater.inflate(R.layout.event_selection_row, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before any child lookup, because findChildViewById searches only below the
   * root. A root that is not a CardView therefore throws ClassCastException before any id is
   * checked.
   */
  @NonNull
  public static EventSelectionRowBinding bind(@NonNull final View rootView) {
    // The root card is also exposed as the cardView field.
    final CardView cardView = (CardView) rootView;

    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Six ids are tried in order. With frameLay present and ivOptions absent, the exception names
    // ivOptions even if later views are absent too.
    missingId: {
      id = R.id.frameLay;
      final FrameLayout frameLay = ViewBindings.findChildViewById(rootView, id);
      if (frameLay == null) {
        break missingId;
      }

      id = R.id.ivOptions;
      final AppCompatImageView ivOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivOptions == null) {
        break missingId;
      }

      id = R.id.ivSync;
      final ShapeableImageView ivSync = ViewBindings.findChildViewById(rootView, id);
      if (ivSync == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      final AppCompatImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvCount;
      final AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvListName;
      final AppCompatTextView tvListName = ViewBindings.findChildViewById(rootView, id);
      if (tvListName == null) {
        break missingId;
      }

      // The cast repeats the earlier one on the same view, so both constructor arguments refer to
      // one object.
      return new EventSelectionRowBinding((CardView) rootView, cardView, frameLay, ivOptions, ivSync, ivThumbnail, tvCount, tvListName);
    }
    // Maps the failing id back to its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
