/*
 * Exposes the name text and the two floating action buttons of one conference-call row, with a
 * ConstraintLayout as the root. An instance is built only through bind, either directly or after
 * one of the inflate overloads has inflated the row layout. The three children are resolved once,
 * in a fixed order, and a missing one becomes a NullPointerException that names its resource.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

public final class ItemConferenceCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabEndCall;

  @NonNull
  public final FloatingActionButton fabSplitCall;

  @NonNull
  public final MaterialTextView tvName;

  private ItemConferenceCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabEndCall, @NonNull FloatingActionButton fabSplitCall,
      @NonNull MaterialTextView tvName) {
    this.rootView = rootView;
    this.fabEndCall = fabEndCall;
    this.fabSplitCall = fabSplitCall;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConferenceCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Whatever attachToParent is, the layout is inflated detached. When attachToParent is true,
   * parent must be non-null, since addView is then invoked on it.
   */
  @NonNull
  public static ItemConferenceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_conference_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConferenceCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single exit for any missing view. Falling out of it skips the
    // constructor call and goes to the error path with id still set to the failed lookup.
    missingId: {
      id = R.id.fabEndCall;
      FloatingActionButton fabEndCall = ViewBindings.findChildViewById(rootView, id);
      if (fabEndCall == null) {
        break missingId;
      }

      id = R.id.fabSplitCall;
      FloatingActionButton fabSplitCall = ViewBindings.findChildViewById(rootView, id);
      if (fabSplitCall == null) {
        break missingId;
      }

      id = R.id.tvName;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be the layout's ConstraintLayout; passing a child or an unrelated view to
      // bind fails at this cast.
      return new ItemConferenceCallBinding((ConstraintLayout) rootView, fabEndCall, fabSplitCall,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
