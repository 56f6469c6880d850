/*
 * Binds the alert_whatsappchat layout, a LinearLayoutCompat with one checkbox and two buttons, to
 * typed public fields. inflate creates the tree, and bind resolves the three ids in order and
 * throws on the first one that is absent. A returned binding therefore always has all three views
 * set.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.cytalor.dialer.R;

public final class AlertWhatsappchatBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatCheckBox checkRemember;

  /**
   * Holds the button found under R.id.ll_whatsapp. The field name and the id are spelled
   * differently, so search for both when tracing uses.
   */
  @NonNull
  public final AppCompatButton llWhatsapp;

  /**
   * Holds the button found under R.id.ll_whatsapp_b, which is a different id from llWhatsapp's.
   */
  @NonNull
  public final AppCompatButton llWhatsappB;

  private AlertWhatsappchatBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatCheckBox checkRemember, @NonNull AppCompatButton llWhatsapp,
      @NonNull AppCompatButton llWhatsappB) {
    this.rootView = rootView;
    this.checkRemember = checkRemember;
    this.llWhatsapp = llWhatsapp;
    this.llWhatsappB = llWhatsappB;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertWhatsappchatBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach set to false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertWhatsappchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, because attach is always false here. The addView
    // call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.alert_whatsappchat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertWhatsappchatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is checkRemember, ll_whatsapp, then ll_whatsapp_b. If checkRemember is
      // missing, neither button is searched.
      id = R.id.checkRemember;
      AppCompatCheckBox checkRemember = ViewBindings.findChildViewById(rootView, id);
      if (checkRemember == null) {
        break missingId;
      }

      id = R.id.ll_whatsapp;
      AppCompatButton llWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (llWhatsapp == null) {
        break missingId;
      }

      id = R.id.ll_whatsapp_b;
      AppCompatButton llWhatsappB = ViewBindings.findChildViewById(rootView, id);
      if (llWhatsappB == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat, otherwise it throws
      // ClassCastException.
      return new AlertWhatsappchatBinding((LinearLayoutCompat) rootView, checkRemember, llWhatsapp,
          llWhatsappB);
    }
    // Converts the id left by the failed lookup into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
