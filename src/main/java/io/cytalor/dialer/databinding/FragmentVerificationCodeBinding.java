/*
 * Provides the root scroll view of the fragment_verification_code layout and its six required
 * children: a button, a text input, a MaterialTextView and three AppCompatTextViews. The inflate
 * overloads create the tree and delegate to bind. bind resolves every child by id, in order, and
 * throws naming the first one it cannot find. Callers may also call bind directly on a tree
 * inflated elsewhere.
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
import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

public final class FragmentVerificationCodeBinding implements ViewBinding {
  /**
   * getRoot hands this back with its NestedScrollView type, so callers need no cast to use it as a
   * scroll view.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnProceedCode;

  @NonNull
  public final TextInputEditText edtVerifyCode;

  @NonNull
  public final MaterialTextView resendVerification;

  @NonNull
  public final AppCompatTextView txtCodeSentTo;

  @NonNull
  public final AppCompatTextView txtverifyContact;

  @NonNull
  public final AppCompatTextView verifyCodeHead;

  /**
   * Private: instances come only from bind, after each of the six views has been found.
   */
  private FragmentVerificationCodeBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnProceedCode, @NonNull TextInputEditText edtVerifyCode,
      @NonNull MaterialTextView resendVerification, @NonNull AppCompatTextView txtCodeSentTo,
      @NonNull AppCompatTextView txtverifyContact, @NonNull AppCompatTextView verifyCodeHead) {
    this.rootView = rootView;
    this.btnProceedCode = btnProceedCode;
    this.edtVerifyCode = edtVerifyCode;
    this.resendVerification = resendVerification;
    this.txtCodeSentTo = txtCodeSentTo;
    this.txtverifyContact = txtverifyContact;
    this.verifyCodeHead = verifyCodeHead;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent-derived layout params; use the three-argument
    // overload to supply a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_verification_code, parent, false);
    // When this is true, parent must be non-null; a null parent here throws NullPointerException
    // from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerificationCodeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    // Example: if resendVerification, txtverifyContact and verifyCodeHead are all absent, the
    // lookups stop at the third step with id set to R.id.resendVerification, and the two views
    // found earlier are dropped.
    missingId: {
      id = R.id.btnProceedCode;
      MaterialButton btnProceedCode = ViewBindings.findChildViewById(rootView, id);
      if (btnProceedCode == null) {
        break missingId;
      }

      id = R.id.edtVerifyCode;
      TextInputEditText edtVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (edtVerifyCode == null) {
        break missingId;
      }

      id = R.id.resendVerification;
      MaterialTextView resendVerification = ViewBindings.findChildViewById(rootView, id);
      if (resendVerification == null) {
        break missingId;
      }

      id = R.id.txtCodeSentTo;
      AppCompatTextView txtCodeSentTo = ViewBindings.findChildViewById(rootView, id);
      if (txtCodeSentTo == null) {
        break missingId;
      }

      id = R.id.txtverifyContact;
      AppCompatTextView txtverifyContact = ViewBindings.findChildViewById(rootView, id);
      if (txtverifyContact == null) {
        break missingId;
      }

      id = R.id.verifyCodeHead;
      AppCompatTextView verifyCodeHead = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeHead == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a NestedScrollView.
      return new FragmentVerificationCodeBinding((NestedScrollView) rootView, btnProceedCode,
          edtVerifyCode, resendVerification, txtCodeSentTo, txtverifyContact, verifyCodeHead);
    }
    // The resource name is looked up only on failure, so the success path never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
