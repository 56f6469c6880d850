/*
 * Wraps the duplicate-login layout, whose root is a LinearLayoutCompat, and keeps a typed
 * reference to its loginAgain text view. Either inflate overload builds the view tree and passes
 * it to bind. bind looks up the child by id and creates the holder through the private
 * constructor. bind can also be called directly on a tree that was inflated elsewhere.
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

public final class ActivityDuplicateLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView loginAgain;

  private ActivityDuplicateLoginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView loginAgain) {
    this.rootView = rootView;
    this.loginAgain = loginAgain;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDuplicateLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no container, the root gets no layout params from a parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDuplicateLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which still supplies layout params. When attachToParent is true, parent must be
    // non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_duplicate_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDuplicateLoginBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loginAgain;
      // findChildViewById searches the views below rootView, not rootView itself, so the id has to
      // be on a descendant.
      AppCompatTextView loginAgain = ViewBindings.findChildViewById(rootView, id);
      if (loginAgain == null) {
        break missingId;
      }

      // The root is cast only after the child lookup succeeds. A root that is not a
      // LinearLayoutCompat throws ClassCastException at this point.
      return new ActivityDuplicateLoginBinding((LinearLayoutCompat) rootView, loginAgain);
    }
    // The numeric id is turned into its resource name so the exception message names the view that
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
