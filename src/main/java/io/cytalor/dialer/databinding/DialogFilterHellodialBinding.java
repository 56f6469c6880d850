/*
 * Gives typed access to the dialog_filter_hellodial layout: a ScrollView root holding three
 * NonScrollListView lists and one text view. inflate builds the tree and calls bind. bind finds
 * each required view by id, throws naming the first one absent, and otherwise returns a binding
 * whose final fields reference the found views.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralderio.evh.views.NonScrollListView;

import io.cytalor.dialer.R;

@SuppressWarnings("AlternateMemberName")
public final class DialogFilterHellodialBinding implements ViewBinding {

  /**
   * The ScrollView root. Lookups search the views below it, so the lists may be nested at any
   * depth inside its single child.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NonScrollListView listViewFilterFollowup;

  @NonNull
  public final NonScrollListView listViewFilterPotential;

  @NonNull
  public final NonScrollListView listViewFilterStage;

  @NonNull
  public final AppCompatTextView titleFollowup;

  /**
   * Called only by bind with views already confirmed present.
   */
  private DialogFilterHellodialBinding(@NonNull final ScrollView rootView, @NonNull final NonScrollListView listViewFilterFollowup, @NonNull final NonScrollListView listViewFilterPotential, @NonNull final NonScrollListView listViewFilterStage, @NonNull final AppCompatTextView titleFollowup) {
    this.rootView = rootView;
    this.listViewFilterFollowup = listViewFilterFollowup;
    this.listViewFilterPotential = listViewFilterPotential;
    this.listViewFilterStage = listViewFilterStage;
    this.titleFollowup = titleFollowup;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterHellodialBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates detached with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterHellodialBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot false makes the inflater return the ScrollView itself rather than the parent.
    final View root = inflater.inflate(R.layout.dialog_filter_hellodial, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterHellodialBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Four ids are tried in order. If both listViewFilterStage and titleFollowup are absent, id
    // ends as R.id.listViewFilterStage and the exception reports that one.
    missingId: {
      id = R.id.listViewFilterFollowup;
      final NonScrollListView listViewFilterFollowup = ViewBindings.findChildViewById(rootView, id);
      if (listViewFilterFollowup == null) {
        break missingId;
      }

      id = R.id.listViewFilterPotential;
      final NonScrollListView listViewFilterPotential = ViewBindings.findChildViewById(rootView, id);
      if (listViewFilterPotential == null) {
        break missingId;
      }

      id = R.id.listViewFilterStage;
      final NonScrollListView listViewFilterStage = ViewBindings.findChildViewById(rootView, id);
      if (listViewFilterStage == null) {
        break missingId;
      }

      id = R.id.titleFollowup;
      final AppCompatTextView titleFollowup = ViewBindings.findChildViewById(rootView, id);
      if (titleFollowup == null) {
        break missingId;
      }

      // The ScrollView cast runs only after every child lookup has succeeded.
      return new DialogFilterHellodialBinding((ScrollView) rootView, listViewFilterFollowup, listViewFilterPotential, listViewFilterStage, titleFollowup);
    }
    // Converts the failing id to its resource name for the exception text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
