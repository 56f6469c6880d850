/*
 * Gives typed access to the root scroll view and four required child views of the
 * fragment_login_using_otp layout. Both inflate overloads end in bind. bind looks the children up
 * by id in a fixed order and throws at the first one that is absent, so an instance exists only
 * once all four are found.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import io.cytalor.dialer.R;

public final class FragmentLoginUsingOtpBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton bSupport;

  @NonNull
  public final MaterialButton btnBackLogin;

  @NonNull
  public final MaterialButton btnGetLoginCode;

  @NonNull
  public final TextInputEditText edtLoginOTP;

  /**
   * Private, so bind is the only way to build an instance, and each field is set once here to a
   * view that bind has already found.
   */
  private FragmentLoginUsingOtpBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton bSupport, @NonNull MaterialButton btnBackLogin,
      @NonNull MaterialButton btnGetLoginCode, @NonNull TextInputEditText edtLoginOTP) {
    this.rootView = rootView;
    this.bSupport = bSupport;
    this.btnBackLogin = btnBackLogin;
    this.btnGetLoginCode = btnGetLoginCode;
    this.edtLoginOTP = edtLoginOTP;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginUsingOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginUsingOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the parent can shape the root's layout params;
    // attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_login_using_otp, parent, false);
    // parent must be non-null when attachToParent is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginUsingOtpBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.bSupport;
      MaterialButton bSupport = ViewBindings.findChildViewById(rootView, id);
      if (bSupport == null) {
        break missingId;
      }

      id = R.id.btnBackLogin;
      MaterialButton btnBackLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLogin == null) {
        break missingId;
      }

      id = R.id.btnGetLoginCode;
      MaterialButton btnGetLoginCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetLoginCode == null) {
        break missingId;
      }

      id = R.id.edtLoginOTP;
      TextInputEditText edtLoginOTP = ViewBindings.findChildViewById(rootView, id);
      if (edtLoginOTP == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a NestedScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentLoginUsingOtpBinding((NestedScrollView) rootView, bSupport, btnBackLogin,
          btnGetLoginCode, edtLoginOTP);
    }
    // Turns the numeric id into its full resource name, so a missing edtLoginOTP is reported as
    // "Missing required view with ID: <package>:id/edtLoginOTP".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
