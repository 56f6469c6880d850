/*
 * Exposes the root scroll view of the fragment_new_password layout and its three required
 * children: a button, a text input and a text view. inflate builds the view tree and hands it to
 * bind. bind resolves each child by id and will not build an instance if any of them is absent.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import io.cytalor.dialer.R;

public final class FragmentNewPasswordBinding implements ViewBinding {
  /**
   * getRoot returns this as a NestedScrollView rather than a plain View, so callers get the
   * narrower type without casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final TextInputEditText edtNewPwd;

  @NonNull
  public final AppCompatTextView txtNewPwdContact;

  private FragmentNewPasswordBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnSubmit, @NonNull TextInputEditText edtNewPwd,
      @NonNull AppCompatTextView txtNewPwdContact) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.edtNewPwd = edtNewPwd;
    this.txtNewPwdContact = txtNewPwdContact;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, and the single addView below does
    // the attaching; letting the inflater attach as well would add the root to parent twice.
    View root = inflater.inflate(R.layout.fragment_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewPasswordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    // Lookups run btnSubmit, edtNewPwd, txtNewPwdContact; if both of the last two are absent, only
    // edtNewPwd is named in the exception.
    missingId: {
      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edtNewPwd;
      TextInputEditText edtNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (edtNewPwd == null) {
        break missingId;
      }

      id = R.id.txtNewPwdContact;
      AppCompatTextView txtNewPwdContact = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPwdContact == null) {
        break missingId;
      }

      return new FragmentNewPasswordBinding((NestedScrollView) rootView, btnSubmit, edtNewPwd,
          txtNewPwdContact);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, so callers that handle a mismatched layout
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
