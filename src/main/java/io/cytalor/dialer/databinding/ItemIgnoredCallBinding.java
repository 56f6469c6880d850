/*
 * Binds one ignored-call row: a delete image button and two text views inside a ConstraintLayout.
 * The inflate overloads inflate the row layout and hand it to bind. bind resolves the three
 * children in order and builds the object only when all of them are found; otherwise it throws
 * with the missing id's resource name.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

public final class ItemIgnoredCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton bDelete;

  @NonNull
  public final MaterialTextView tvName;

  @NonNull
  public final MaterialTextView tvNumber;

  private ItemIgnoredCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton bDelete, @NonNull MaterialTextView tvName,
      @NonNull MaterialTextView tvNumber) {
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIgnoredCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is always detached, with parent used only for layout parameters. Attaching happens
   * afterwards, and only on request, which makes a non-null parent a precondition when
   * attachToParent is true.
   */
  @NonNull
  public static ItemIgnoredCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ignored_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIgnoredCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is updated before each lookup, a failure at bDelete, tvName or tvNumber reports
    // that same view. For example, a layout without tvNumber yields a message ending in
    // id/tvNumber.
    missingId: {
      id = R.id.bDelete;
      AppCompatImageButton bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.tvName;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      MaterialTextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // Only the root is cast. The children already have the types declared by their local
      // variables through findChildViewById's generic return.
      return new ItemIgnoredCallBinding((ConstraintLayout) rootView, bDelete, tvName, tvNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
