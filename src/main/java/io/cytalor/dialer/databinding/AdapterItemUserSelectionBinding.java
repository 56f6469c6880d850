/*
 * Binds the adapter_item_user_selection layout, a LinearLayoutCompat holding a ShapeableImageView
 * and an AppCompatTextView, to typed fields. inflate creates the tree and hands it to bind. bind
 * looks up both children and builds the holder only when both exist, and otherwise throws with the
 * name of the first missing id.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.cytalor.dialer.R;

public final class AdapterItemUserSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ShapeableImageView ivPicture;

  @NonNull
  public final AppCompatTextView tvName;

  private AdapterItemUserSelectionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ShapeableImageView ivPicture, @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemUserSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is detached and has no parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemUserSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false; addView below performs the attach and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_item_user_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemUserSelectionBinding bind(@NonNull View rootView) {
    // id is kept outside the block so that, after a break, it still names the lookup that failed.
    int id;
    missingId: {
      id = R.id.ivPicture;
      ShapeableImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // Reached only if ivPicture was found. If ivPicture is missing, tvName is never searched and
      // is not reported.
      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new AdapterItemUserSelectionBinding((LinearLayoutCompat) rootView, ivPicture, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
