/*
 * Wraps the call-log row layout in an object whose public final fields give typed access to six
 * children: two ShapeableImageViews, two RichTextViews and two AppCompatTextViews under a CardView
 * root. Both inflate overloads end in bind, and bind can also be handed a view that was inflated
 * elsewhere. bind looks up every child once, so later code reads the fields instead of searching
 * the hierarchy again. If the layout lacks any of the six, bind fails straight away rather than
 * returning a partly filled object.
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
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

public final class ItemCallLogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ShapeableImageView fabAdd;

  @NonNull
  public final ShapeableImageView ivThumbnail;

  @NonNull
  public final RichTextView tvDate;

  @NonNull
  public final RichTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvMobile;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemCallLogBinding(@NonNull CardView rootView, @NonNull ShapeableImageView fabAdd,
      @NonNull ShapeableImageView ivThumbnail, @NonNull RichTextView tvDate,
      @NonNull RichTextView tvDuration, @NonNull AppCompatTextView tvMobile,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.ivThumbnail = ivThumbnail;
    this.tvDate = tvDate;
    this.tvDuration = tvDuration;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToRoot false, so a given parent only supplies layout
   * parameters; attaching is then done by hand before binding. A true attachToParent needs a
   * non-null parent, because addView is called on it.
   */
  @NonNull
  public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_call_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallLogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming exactly the
    // absent view. For example, if fabAdd and ivThumbnail are found but tvDate is not, the error
    // names tvDate and the last three lookups never run.
    missingId: {
      id = R.id.fabAdd;
      ShapeableImageView fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ShapeableImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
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

      id = R.id.tvMobile;
      AppCompatTextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the bound view is the layout's CardView root; a view of any other type
      // raises ClassCastException here instead.
      return new ItemCallLogBinding((CardView) rootView, fabAdd, ivThumbnail, tvDate, tvDuration,
          tvMobile, tvName);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like id/tvDate rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
