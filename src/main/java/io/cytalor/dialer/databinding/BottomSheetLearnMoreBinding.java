/*
 * Gives typed access to the five child views of the bottom_sheet_learn_more layout: a button, a
 * close image and three text views. Both inflate overloads build the view tree and pass its root
 * to bind. bind resolves each child by id and only then calls the private constructor, so a
 * binding exists only when all five were found. The fields are final and never change afterwards.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.cytalor.dialer.R;

/**
 * View binding for the learn more bottom sheet layout.
 */
@SuppressWarnings("AlternateMemberName")
public final class BottomSheetLearnMoreBinding implements ViewBinding {

  /**
   * The view passed to bind, cast to LinearLayoutCompat; getRoot returns it and it is the view to
   * place on screen.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnBtmLMore;

  /**
   * Close arrow of the bottom sheet.
   */
  @NonNull
  public final AppCompatImageView imgCloseArrow;

  /**
   * Content of the bottom sheet.
   */
  @NonNull
  public final AppCompatTextView txtContent;

  /**
   * Sub title of the bottom sheet.
   */
  @NonNull
  public final AppCompatTextView txtSubTitleBottom;

  /**
   * Title of the bottom sheet.
   */
  @NonNull
  public final AppCompatTextView txtTitleBottom;

  /**
   * Private, so bind is the only way to build one, and every argument has already been checked
   * non-null.
   */
  private BottomSheetLearnMoreBinding(@NonNull final LinearLayoutCompat rootView, @NonNull final AppCompatButton btnBtmLMore, @NonNull final AppCompatImageView imgCloseArrow, @NonNull final AppCompatTextView txtContent, @NonNull final AppCompatTextView txtSubTitleBottom, @NonNull final AppCompatTextView txtTitleBottom) {
    this.rootView = rootView;
    this.btnBtmLMore = btnBtmLMore;
    this.imgCloseArrow = imgCloseArrow;
    this.txtContent = txtContent;
    this.txtSubTitleBottom = txtSubTitleBottom;
    this.txtTitleBottom = txtTitleBottom;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLearnMoreBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLearnMoreBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root, not the parent, and bind
    // gets the right tree; the parent still supplies layout params.
    final View root = inflater.inflate(R.layout.bottom_sheet_learn_more, parent, false);
    if (attachToParent) {
      // A caller passing true must also pass a non-null parent, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLearnMoreBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in this fixed order, and id always holds the last one tried. If txtContent and
    // txtTitleBottom are both absent, the block is left with id equal to R.id.txtContent.
    missingId: {
      id = R.id.btnBtmLMore;
      final AppCompatButton btnBtmLMore = ViewBindings.findChildViewById(rootView, id);
      if (btnBtmLMore == null) {
        break missingId;
      }

      id = R.id.imgCloseArrow;
      final AppCompatImageView imgCloseArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseArrow == null) {
        break missingId;
      }

      id = R.id.txtContent;
      final AppCompatTextView txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.txtSubTitleBottom;
      final AppCompatTextView txtSubTitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitleBottom == null) {
        break missingId;
      }

      id = R.id.txtTitleBottom;
      final AppCompatTextView txtTitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleBottom == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a non-LinearLayoutCompat root fails
      // here with ClassCastException.
      return new BottomSheetLearnMoreBinding((LinearLayoutCompat) rootView, btnBtmLMore, imgCloseArrow, txtContent, txtSubTitleBottom, txtTitleBottom);
    }
    // getResourceName returns the package:id/entry form, so the message ends with something like
    // ":id/txtContent".
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
