/*
 * Gives typed access to the seven child views of the call_dialog layout: four text views and three
 * LinearLayoutCompat containers. The inflate overloads create the tree and delegate to bind, which
 * can also wrap a tree inflated elsewhere. bind looks up each child under the root by id, stops at
 * the first one missing and throws with that id's resource name. Only if all seven resolve does it
 * call the private constructor. Every field is therefore non-null and fixed for the life of the
 * binding.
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
public final class CallDialogBinding implements ViewBinding {

  /**
   * The root passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView callDialogTvMobile;

  @NonNull
  public final LinearLayoutCompat callDialogTvMobileh;

  @NonNull
  public final AppCompatTextView callDialogTvTeledir;

  @NonNull
  public final LinearLayoutCompat callDialogTvTeledirh;

  @NonNull
  public final AppCompatTextView callDialogTvTeleoffice;

  @NonNull
  public final LinearLayoutCompat callDialogTvTeleofficeh;

  @NonNull
  public final AppCompatTextView tvIvrMobile;

  /**
   * Reachable only from bind, after all seven lookups succeeded.
   */
  private CallDialogBinding(@NonNull final LinearLayoutCompat rootView, @NonNull final AppCompatTextView callDialogTvMobile, @NonNull final LinearLayoutCompat callDialogTvMobileh, @NonNull final AppCompatTextView callDialogTvTeledir, @NonNull final LinearLayoutCompat callDialogTvTeledirh, @NonNull final AppCompatTextView callDialogTvTeleoffice, @NonNull final LinearLayoutCompat callDialogTvTeleofficeh, @NonNull final AppCompatTextView tvIvrMobile) {
    this.rootView = rootView;
    this.callDialogTvMobile = callDialogTvMobile;
    this.callDialogTvMobileh = callDialogTvMobileh;
    this.callDialogTvTeledir = callDialogTvTeledir;
    this.callDialogTvTeledirh = callDialogTvTeledirh;
    this.callDialogTvTeleoffice = callDialogTvTeleoffice;
    this.callDialogTvTeleofficeh = callDialogTvTeleofficeh;
    this.tvIvrMobile = tvIvrMobile;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CallDialogBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent is given, so the root's own layout_ attributes have no container to become layout
    // params, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallDialogBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root. The parent, if given, is
    // used only to build layout params from the root's layout_ attributes.
    final View root = inflater.inflate(R.layout.call_dialog, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation, so the binding still wraps the layout root; parent must
      // not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallDialogBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checked in the order listed. For example, if both call_dialog_tv_teledir and tvIvrMobile are
    // absent, the exception names call_dialog_tv_teledir, the third id tried.
    missingId: {
      id = R.id.call_dialog_tv_mobile;
      final AppCompatTextView callDialogTvMobile = ViewBindings.findChildViewById(rootView, id);
      if (callDialogTvMobile == null) {
        break missingId;
      }

      id = R.id.call_dialog_tv_mobileh;
      // The generic result is cast to the declared type on assignment, so a view of another class
      // under this id throws ClassCastException rather than breaking out.
      final LinearLayoutCompat callDialogTvMobileh = ViewBindings.findChildViewById(rootView, id);
      if (callDialogTvMobileh == null) {
        break missingId;
      }

      id = R.id.call_dialog_tv_teledir;
      final AppCompatTextView callDialogTvTeledir = ViewBindings.findChildViewById(rootView, id);
      if (callDialogTvTeledir == null) {
        break missingId;
      }

      id = R.id.call_dialog_tv_teledirh;
      final LinearLayoutCompat callDialogTvTeledirh = ViewBindings.findChildViewById(rootView, id);
      if (callDialogTvTeledirh == null) {
        break missingId;
      }

      id = R.id.call_dialog_tv_teleoffice;
      final AppCompatTextView callDialogTvTeleoffice = ViewBindings.findChildViewById(rootView, id);
      if (callDialogTvTeleoffice == null) {
        break missingId;
      }

      id = R.id.call_dialog_tv_teleofficeh;
      final LinearLayoutCompat callDialogTvTeleofficeh = ViewBindings.findChildViewById(rootView, id);
      if (callDialogTvTeleofficeh == null) {
        break missingId;
      }

      id = R.id.tvIvrMobile;
      final AppCompatTextView tvIvrMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvIvrMobile == null) {
        break missingId;
      }

      // The root cast comes last, after all children are found.
      return new CallDialogBinding((LinearLayoutCompat) rootView, callDialogTvMobile, callDialogTvMobileh, callDialogTvTeledir, callDialogTvTeledirh, callDialogTvTeleoffice, callDialogTvTeleofficeh, tvIvrMobile);
    }
    // id still holds the failed lookup, so the message names exactly that view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
