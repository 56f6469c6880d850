/*
 * Wraps the activity_default_dialer layout, whose only referenced view is its root: main and the
 * private root field point at the same LinearLayoutCompat. inflate builds the layout and passes it
 * to bind, which performs no child lookups.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import io.cytalor.dialer.R;

public final class ActivityDefaultDialerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat main;

  private ActivityDefaultDialerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat main) {
    this.rootView = rootView;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDefaultDialerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefaultDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_default_dialer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefaultDialerBinding bind(@NonNull View rootView) {
    // Fails fast on a null view, using the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is needed, because the root is cast directly. Binding a view that is not a
    // LinearLayoutCompat therefore throws ClassCastException.
    LinearLayoutCompat main = (LinearLayoutCompat) rootView;
    return new ActivityDefaultDialerBinding((LinearLayoutCompat) rootView, main);
  }
}
