/*
 * Builds a typed holder for one adapter_contact_import view tree: a CardView root with an image
 * view and two text views. Callers get it either through inflate or through bind on a view that
 * has already been inflated. Either way, bind checks all three children before the constructor
 * runs, so the fields are never null.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

public final class AdapterContactImportBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ShapeableImageView ivCThumbnail;

  @NonNull
  public final MaterialTextView txtCName;

  @NonNull
  public final MaterialTextView txtCNumber;

  private AdapterContactImportBinding(@NonNull CardView rootView,
      @NonNull ShapeableImageView ivCThumbnail, @NonNull MaterialTextView txtCName,
      @NonNull MaterialTextView txtCNumber) {
    this.rootView = rootView;
    this.ivCThumbnail = ivCThumbnail;
    this.txtCName = txtCName;
    this.txtCNumber = txtCNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterContactImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterContactImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the root receive layout parameters
    // generated by that parent without being added to it. If attachToParent is true, the addView
    // call requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_contact_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterContactImportBinding bind(@NonNull View rootView) {
    // id outlives the labeled block so the exception below can report which lookup broke out of
    // it.
    int id;
    missingId: {
      // ivCThumbnail is looked up first. If both it and txtCName are missing, the exception names
      // only ivCThumbnail.
      id = R.id.ivCThumbnail;
      ShapeableImageView ivCThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivCThumbnail == null) {
        break missingId;
      }

      id = R.id.txtCName;
      MaterialTextView txtCName = ViewBindings.findChildViewById(rootView, id);
      if (txtCName == null) {
        break missingId;
      }

      id = R.id.txtCNumber;
      MaterialTextView txtCNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtCNumber == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed. The cast requires the root to be a CardView,
      // otherwise it throws ClassCastException.
      return new AdapterContactImportBinding((CardView) rootView, ivCThumbnail, txtCName, txtCNumber);
    }
    // Turns the failing id into its resource name, such as one ending in id/txtCNumber, so the
    // error identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
