/*
 * Binds the activity_support layout to fourteen typed public fields, so callers reach its text
 * inputs, spinners, checkbox, container and button without their own lookups. Either inflate
 * overload creates the tree and passes it to bind. bind resolves every required id under the root
 * in a fixed order and only then calls the private constructor, so a constructed binding never
 * holds a null view. getRoot returns the NestedScrollView that must be the layout's top element.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.cytalor.dialer.R;

public final class ActivitySupportBinding implements ViewBinding {
  /**
   * Top view of the inflated tree. It is private and exposed only through getRoot, which narrows
   * the ViewBinding return type to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatCheckBox cbSendWhatsapp;

  @NonNull
  public final TextInputEditText contactNo;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final AppCompatSpinner iam;

  @NonNull
  public final LinearLayoutCompat linearCInfo;

  @NonNull
  public final TextInputEditText message;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputEditText organization;

  @NonNull
  public final AppCompatButton submit;

  @NonNull
  public final TextInputLayout textInputName;

  @NonNull
  public final TextInputLayout textInputcontactno;

  @NonNull
  public final TextInputLayout textInputemail;

  @NonNull
  public final TextInputLayout textInputorg;

  @NonNull
  public final AppCompatSpinner type;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null. The
   * argument order must match the call in bind exactly, because several parameters share a type
   * and a swap would still compile.
   */
  private ActivitySupportBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatCheckBox cbSendWhatsapp, @NonNull TextInputEditText contactNo,
      @NonNull TextInputEditText email, @NonNull AppCompatSpinner iam,
      @NonNull LinearLayoutCompat linearCInfo, @NonNull TextInputEditText message,
      @NonNull TextInputEditText name, @NonNull TextInputEditText organization,
      @NonNull AppCompatButton submit, @NonNull TextInputLayout textInputName,
      @NonNull TextInputLayout textInputcontactno, @NonNull TextInputLayout textInputemail,
      @NonNull TextInputLayout textInputorg, @NonNull AppCompatSpinner type) {
    this.rootView = rootView;
    this.cbSendWhatsapp = cbSendWhatsapp;
    this.contactNo = contactNo;
    this.email = email;
    this.iam = iam;
    this.linearCInfo = linearCInfo;
    this.message = message;
    this.name = name;
    this.organization = organization;
    this.submit = submit;
    this.textInputName = textInputName;
    this.textInputcontactno = textInputcontactno;
    this.textInputemail = textInputemail;
    this.textInputorg = textInputorg;
    this.type = type;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach set to false. The returned root therefore stays detached
    // and has no layout parameters generated by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here, so a given parent only shapes the root's layout parameters.
    // The addView call below does the attaching and requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id
    // whose lookup failed and can be named in the exception.
    int id;
    missingId: {
      // Lookups run in field order, and each one assigns id before searching. When several views
      // are missing, only the first one in this order is reported. findChildViewById searches the
      // root's descendants but not the root itself.
      id = R.id.cbSendWhatsapp;
      AppCompatCheckBox cbSendWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (cbSendWhatsapp == null) {
        break missingId;
      }

      // Example: if cbSendWhatsapp is found but contactNo is not, the break leaves id equal to
      // R.id.contactNo, and the exception message ends in id/contactNo.
      id = R.id.contactNo;
      TextInputEditText contactNo = ViewBindings.findChildViewById(rootView, id);
      if (contactNo == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.iam;
      AppCompatSpinner iam = ViewBindings.findChildViewById(rootView, id);
      if (iam == null) {
        break missingId;
      }

      id = R.id.linearCInfo;
      LinearLayoutCompat linearCInfo = ViewBindings.findChildViewById(rootView, id);
      if (linearCInfo == null) {
        break missingId;
      }

      id = R.id.message;
      TextInputEditText message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.organization;
      TextInputEditText organization = ViewBindings.findChildViewById(rootView, id);
      if (organization == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.textInputName;
      TextInputLayout textInputName = ViewBindings.findChildViewById(rootView, id);
      if (textInputName == null) {
        break missingId;
      }

      id = R.id.textInputcontactno;
      TextInputLayout textInputcontactno = ViewBindings.findChildViewById(rootView, id);
      if (textInputcontactno == null) {
        break missingId;
      }

      id = R.id.textInputemail;
      TextInputLayout textInputemail = ViewBindings.findChildViewById(rootView, id);
      if (textInputemail == null) {
        break missingId;
      }

      id = R.id.textInputorg;
      TextInputLayout textInputorg = ViewBindings.findChildViewById(rootView, id);
      if (textInputorg == null) {
        break missingId;
      }

      id = R.id.type;
      AppCompatSpinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The cast requires the root to be a
      // NestedScrollView, otherwise it throws ClassCastException.
      return new ActivitySupportBinding((NestedScrollView) rootView, cbSendWhatsapp, contactNo, email, iam,
          linearCInfo, message, name, organization, submit, textInputName, textInputcontactno,
          textInputemail, textInputorg, type);
    }
    // getResourceName turns the numeric id into a package:type/entry string, so the message names
    // the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as an exception carrying that name instead of a null return, which
    // keeps the @NonNull contract on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
