/*
 * Collects the root frame layout of the fragment_today_leads layout and its six required children:
 * a MaterialButton, a RichTextView, a ListView, two AppCompatImageButtons and a
 * SwipeRefreshLayout. The inflate overloads only create the tree and call bind. bind resolves the
 * children by id one after another and builds an instance only when all six are found.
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

public final class FragmentTodayLeadsBinding implements ViewBinding {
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
   * Only bind calls this, passing views it has already found, so all six public fields are
   * non-null for the life of the instance.
   */
  private FragmentTodayLeadsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton cardClearFilter, @NonNull RichTextView emptyView,
      @NonNull ListView listViewLead, @NonNull AppCompatImageButton lstNext,
      @NonNull AppCompatImageButton lstPrevious, @NonNull SwipeRefreshLayout swipeRefresh) {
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
  public static FragmentTodayLeadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodayLeadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached; any attaching is left to the addView call that
    // follows.
    View root = inflater.inflate(R.layout.fragment_today_leads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodayLeadsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    // Six lookups run in order; a tree missing both cardClearFilter and lst_next reports only
    // cardClearFilter, because the first absent view ends the block.
    missingId: {
      id = R.id.cardClearFilter;
      MaterialButton cardClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (cardClearFilter == null) {
        break missingId;
      }

      id = R.id.emptyView;
      RichTextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.listViewLead;
      ListView listViewLead = ViewBindings.findChildViewById(rootView, id);
      if (listViewLead == null) {
        break missingId;
      }

      // These two ids use underscores (lst_next, lst_previous) while the fields are lstNext and
      // lstPrevious, so renaming the layout ids means changing these lookups.
      id = R.id.lst_next;
      AppCompatImageButton lstNext = ViewBindings.findChildViewById(rootView, id);
      if (lstNext == null) {
        break missingId;
      }

      id = R.id.lst_previous;
      AppCompatImageButton lstPrevious = ViewBindings.findChildViewById(rootView, id);
      if (lstPrevious == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout and throws ClassCastException
      // otherwise.
      return new FragmentTodayLeadsBinding((FrameLayout) rootView, cardClearFilter, emptyView,
          listViewLead, lstNext, lstPrevious, swipeRefresh);
    }
    // Reached only through a break, with id holding the absent view's id; the name lookup turns it
    // into text such as <package>:id/lst_next for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
