/*
 * Gives typed access to the fragment_all_leads layout: a FrameLayout root holding a
 * MaterialButton, a RichTextView, a ListView, two image buttons and a SwipeRefreshLayout. inflate
 * creates the tree and passes the root to bind. bind resolves each of the six views by id in a
 * fixed order. It throws on the first one absent, so a returned binding always has all six
 * references. Ids with underscores, such as lst_next, map to camel-case fields such as lstNext.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

@SuppressWarnings("AlternateMemberName")
public final class FragmentAllLeadsBinding implements ViewBinding {

  /**
   * The FrameLayout root, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton cardClearFilter;

  @NonNull
  public final RichTextView emptyView;

  @NonNull
  public final ListView listViewLead;

  @NonNull
  public final AppCompatImageButton lstNext;

  @NonNull
  public final AppCompatImageButton lstPrevious;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private; bind calls it only after all six lookups succeed.
   */
  private FragmentAllLeadsBinding(@NonNull final FrameLayout rootView, @NonNull final MaterialButton cardClearFilter, @NonNull final RichTextView emptyView, @NonNull final ListView listViewLead, @NonNull final AppCompatImageButton lstNext, @NonNull final AppCompatImageButton lstPrevious, @NonNull final SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.cardClearFilter = cardClearFilter;
    this.emptyView = emptyView;
    this.listViewLead = listViewLead;
    this.lstNext = lstNext;
    this.lstPrevious = lstPrevious;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllLeadsBinding inflate(@NonNull final LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllLeadsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root, which is what bind expects.
    final View root = inflater.inflate(R.layout.fragment_all_leads, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllLeadsBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow this order. If lst_next and swipeRefresh are both absent, id ends as
    // R.id.lst_next, and that is the name reported.
    missingId: {
      id = R.id.cardClearFilter;
      final MaterialButton cardClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (cardClearFilter == null) {
        break missingId;
      }

      id = R.id.emptyView;
      final RichTextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listViewLead;
      // Lookups search the whole subtree under the root, so this list is found whether or not it
      // sits inside swipeRefresh.
      final ListView listViewLead = ViewBindings.findChildViewById(rootView, id);
      if (listViewLead == null) {
        break missingId;
      }

      id = R.id.lst_next;
      final AppCompatImageButton lstNext = ViewBindings.findChildViewById(rootView, id);
      if (lstNext == null) {
        break missingId;
      }

      id = R.id.lst_previous;
      final AppCompatImageButton lstPrevious = ViewBindings.findChildViewById(rootView, id);
      if (lstPrevious == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      final SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast runs last; a root of another class fails here with ClassCastException.
      return new FragmentAllLeadsBinding((FrameLayout) rootView, cardClearFilter, emptyView, listViewLead, lstNext, lstPrevious, swipeRefresh);
    }
    // getResourceName turns the failed int id into readable text for the exception.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
