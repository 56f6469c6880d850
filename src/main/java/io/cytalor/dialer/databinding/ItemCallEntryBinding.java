/*
 * Binds the root card view of the item_call_entry layout to typed fields, along with its four
 * required children: two ShapeableImageViews and two RichTextViews. Each inflate overload creates
 * the tree and calls bind. bind looks up the children by id and builds an instance only when all
 * four are found.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

public final class ItemCallEntryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView ivIcon;

  @NonNull
  public final ShapeableImageView ivSim;

  @NonNull
  public final RichTextView tvDate;

  @NonNull
  public final RichTextView tvDuration;

  /**
   * Fields are assigned once here and never reassigned, so a binding keeps pointing at the same
   * views.
   */
  private ItemCallEntryBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView ivIcon, @NonNull ShapeableImageView ivSim,
      @NonNull RichTextView tvDate, @NonNull RichTextView tvDuration) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSim = ivSim;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never lets the inflater attach; the check
    // below does that, so the root is added to parent at most once.
    View root = inflater.inflate(R.layout.item_call_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallEntryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    // The order is ivIcon, ivSim, tvDate, tvDuration; if ivSim and tvDate are both absent, only
    // ivSim is reported.
    missingId: {
      id = R.id.ivIcon;
      ShapeableImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivSim;
      ShapeableImageView ivSim = ViewBindings.findChildViewById(rootView, id);
      if (ivSim == null) {
        break missingId;
      }

      id = R.id.tvDate;
      RichTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      RichTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a MaterialCardView or the
      // cast throws ClassCastException.
      return new ItemCallEntryBinding((MaterialCardView) rootView, ivIcon, ivSim, tvDate, tvDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
