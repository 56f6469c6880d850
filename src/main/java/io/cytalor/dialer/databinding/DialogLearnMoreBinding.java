/*
 * Gives typed access to the three text views of the dialog_learn_more layout, under a
 * LinearLayoutCompat root. Either inflate overload creates the tree and passes it to bind. bind
 * looks up every text view by id and throws on the first one missing. The private constructor runs
 * only when all lookups succeed.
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

import io.cytalor.dialer.R;

@SuppressWarnings("AlternateMemberName")
public final class DialogLearnMoreBinding implements ViewBinding {

  /**
   * The layout root returned by getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView txtDialogContent;

  @NonNull
  public final AppCompatTextView txtDialogTitle;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  /**
   * Private; bind is the sole caller.
   */
  private DialogLearnMoreBinding(@NonNull final LinearLayoutCompat rootView, @NonNull final AppCompatTextView txtDialogContent, @NonNull final AppCompatTextView txtDialogTitle, @NonNull final AppCompatTextView txtSubTitle) {
    this.rootView = rootView;
    this.txtDialogContent = txtDialogContent;
    this.txtDialogTitle = txtDialogTitle;
    this.txtSubTitle = txtSubTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLearnMoreBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have nothing to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLearnMoreBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating unattached makes the returned view the layout root; attaching is done below.
    final View root = inflater.inflate(R.layout.dialog_learn_more, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLearnMoreBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups go content, title, subtitle. The first absent view decides which id the exception
    // names.
    missingId: {
      id = R.id.txtDialogContent;
      final AppCompatTextView txtDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogContent == null) {
        break missingId;
      }

      id = R.id.txtDialogTitle;
      final AppCompatTextView txtDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtDialogTitle == null) {
        break missingId;
      }

      id = R.id.txtSubTitle;
      final AppCompatTextView txtSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitle == null) {
        break missingId;
      }

      // Casting the root last means a wrong root type surfaces only once all three children exist.
      return new DialogLearnMoreBinding((LinearLayoutCompat) rootView, txtDialogContent,
          txtDialogTitle, txtSubTitle);
    }
    // Turns the failing id into its package:id/name text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
