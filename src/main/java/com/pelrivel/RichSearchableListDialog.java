/*
 * A dialog fragment that shows a list, with an optional search box, and reports a single choice or
 * a set of choices to listeners. The nested Builder fills the fragment's fields before show()
 * attaches it: the adapter, a snapshot of its items in originalItems, the starting selection, the
 * texts and the options. onCreateDialog builds the Material alert dialog, and onViewCreated wires
 * the list, the search filter and the select-all box. Selections are kept as indexes into
 * originalItems, so they survive filtering. dismiss() resets the filter and then reports the
 * result, while cancel() resets it and reports nothing.
 */
package com.pelrivel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Dialog with a filterable ListView and features like single/multiple selection
 */

public class RichSearchableListDialog<T> extends AppCompatDialogFragment {

    /**
     * Values for mChoiceMode: setItems and setSingleChoiceItems pick SINGLE, and
     * setMultipleChoiceItems picks MULTIPLE.
     */
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    // View
    private AlertDialog alertDialog;
    private SearchView searchView;
    private ListView listView;
    private AppCompatCheckBox checkBox;
    /**
     * Shows "selected/total" in multiple mode, for example 2/5; only selectAt updates it.
     */
    private AppCompatTextView counter;

    // Common data
    private ArrayAdapter<T> adapter;
    private CharSequence mTitle;
    private CharSequence mQueryHint;
    private CharSequence mEmptyViewText;
    private int mChoiceMode = CHOICE_MODE_SINGLE;
    private boolean mSearchMode = true;
    private FragmentActivity mActivity;

    // Single/Multiple choice data
    private OnItemSelectedListener<T> onItemSelectedListener;
    private OnMultipleChoiceListener<T> onMultipleChoiceListener;
    /**
     * Snapshot of the adapter's items, taken by the Builder; selectedIndexes points into this
     * list, not into the filtered positions that listView shows.
     */
    private List<T> originalItems = new ArrayList<>();
    /**
     * Because this is a set, duplicate indexes collapse, and in single mode selectAt keeps it to
     * one entry.
     */
    private Set<Integer> selectedIndexes = new HashSet<>();

    // Options
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    private boolean autoDismiss = true;
    private boolean toggleableAll = true;
    private boolean showSelectionCounter = true;

    // Buttons
    private CharSequence positive;
    private OnClickListener onPositive;
    private CharSequence negative;
    private OnClickListener onNegative;
    private CharSequence neutral;
    private OnClickListener onNeutral;

    // Properties
    private Object extraTag;

    /**
     * Only the Builder uses this constructor; the stored activity hosts the alert dialog and
     * supplies the fragment manager.
     */
    protected RichSearchableListDialog(FragmentActivity activity) {
        this();
        mActivity = activity;
    }

    /**
     * The layout passed here is inflated as the fragment view, which onViewCreated then places
     * inside the dialog.
     */
    public RichSearchableListDialog() {
        super(R.layout.dialog_rich_searchable_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog;

        listView = view.findViewById(R.id.listView);
        AppCompatTextView emptyView = view.findViewById(R.id.emptyView);
        emptyView.setText(getEmptyViewText());
        // The empty view shows whenever the adapter, filtered or not, has no rows.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        checkBox = view.findViewById(R.id.checkBox);
        // Starts checked only when the visible row count equals the selection size, for example 3
        // rows and 3 selected indexes.
        checkBox.setChecked(listView.getCount() == getSelectedIndexes().size());
        // Applies the box's new state to every visible row, so under a filter only the matching
        // items change.
        checkBox.setOnClickListener((View v) -> {
            boolean checked = checkBox.isChecked();
            for (int i = 0; i < listView.getCount(); i++) {
                selectAt(i, checked);
            }
        });

        searchView = view.findViewById(R.id.searchView);
        searchView.setQueryHint(getQueryHint());

        // Filtering is asynchronous, and rows move when it runs, so the callback re-applies the
        // checks. For example, after filtering on "ap", row 0 may be original index 2 and must
        // take that index's state.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query.trim(), (count -> initListSelection()));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText.trim(), (count -> initListSelection()));
                return false;
            }
        });

        counter = view.findViewById(R.id.counter);
        counter.setVisibility(getChoiceMode() == CHOICE_MODE_MULTIPLE && showSelectionCounter ? View.VISIBLE : View.GONE);
        checkBox.setVisibility(getChoiceMode() == CHOICE_MODE_MULTIPLE && toggleableAll ? View.VISIBLE : View.GONE);
        searchView.setVisibility(!isSearchMode() ? View.GONE : View.VISIBLE);

        // The ListView's check state mirrors selectedIndexes only for the visible rows, and
        // initListSelection rebuilds it.
        listView.setChoiceMode(getChoiceMode() == CHOICE_MODE_MULTIPLE ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        initListSelection();
        // The ListView has already toggled the clicked row, so isItemChecked gives the new state.
        // In single mode the click also closes the dialog and reports the result.
        listView.setOnItemClickListener((AdapterView<?> parent, View clickedView, int position, long id) -> {
            selectAt(position, listView.isItemChecked(position));
            checkBox.setChecked(listView.getCount() == getSelectedIndexes().size());
            if (getChoiceMode() == CHOICE_MODE_SINGLE) dismiss();
        });

        // This also assigns alertDialog, which dismiss, cancel and show rely on. The view becomes
        // the AlertDialog's custom view, or plain content for any other dialog.
        if ((dialog = getDialog()) instanceof AlertDialog) {
            alertDialog = (AlertDialog) dialog;
            alertDialog.setView(getView());
        } else {
            dialog.setContentView(getView());
        }

    }

    /**
     * Rebuilt by the system (after a rotation, say) through the public constructor, the dialog has
     * none of the Builder's items and listeners, which can't be saved: it closes at once, and the
     * spinner builds a new one at its next tap.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null)
            dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Texts and cancel options come from fields the Builder set. The buttons get null
        // listeners here, and show() replaces them once the buttons exist.
        super.onCreateDialog(savedInstanceState);
        setCancelable(cancelable);
        AlertDialog dialog = new MaterialAlertDialogBuilder(mActivity, R.style.PelriVel_Dialog)
                .setTitle(getTitle())
                .setCancelable(cancelable)
                .setPositiveButton((positive == null && getChoiceMode() == CHOICE_MODE_MULTIPLE) ? super.getContext().getString(R.string.done) : positive, null)
                .setNegativeButton(negative, null)
                .setNeutralButton(neutral, null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void dismiss() {
        // Does nothing unless the dialog is showing. The filter is first reset to an empty query;
        // only in its completion callback is the result reported and both the dialog and the
        // fragment closed.
        if (alertDialog.isShowing()) {
            adapter.getFilter().filter("", (count -> {
                setResult();
                alertDialog.dismiss();
                super.dismiss();
            }));
        }
    }

    public void cancel() {
        // Same filter reset as dismiss, but setResult is skipped, so no selection listener is
        // called.
        if (alertDialog.isShowing()) {
            adapter.getFilter().filter("", (count -> {
                alertDialog.cancel();
                super.dismiss();
            }));
        }
    }

    /**
     * Maps each visible row back to originalItems with indexOf, which uses equals and finds the
     * first match, so equal items share one index. The select-all box's container is hidden when
     * no rows are visible.
     */
    private void initListSelection() {
        for (int i = 0; i < listView.getCount(); i++) {
            Object o = listView.getItemAtPosition(i);
            int index = originalItems.indexOf(o);
            listView.setItemChecked(i, selectedIndexes.contains(index));
        }
        ((View) checkBox.getParent()).setVisibility(listView.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates both the ListView check and selectedIndexes for a visible position. In single mode
     * the set is cleared first, so selecting row 1 after row 0 leaves only row 1's index. The
     * counter is refreshed as selection size over originalItems size.
     */
    private void selectAt(int position, boolean selected) {
        listView.setItemChecked(position, selected);
        adapter.notifyDataSetChanged();
        Object o = listView.getItemAtPosition(position);
        int index = originalItems.indexOf(o);
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            selectedIndexes.clear();
        }
        if (selected) {
            selectedIndexes.add(index);
        } else {
            selectedIndexes.remove(index);
        }
        counter.setText(selectedIndexes.size() + "/" + originalItems.size());
    }

    private void setResult() {
        // Single mode reports only when a listener is set and the index is non-negative. An empty
        // set reads as index 0 through getSelectedIndex, while a Builder index of -1 reports
        // nothing. Multiple mode calls its listener whenever one is set, even with no indexes.
        if (getChoiceMode() == CHOICE_MODE_SINGLE && onItemSelectedListener != null && getSelectedIndex() >= 0) {
            int index = getSelectedIndex();
            Log.d("RichDialog", "setResult: " + index);
            onItemSelectedListener.onItemSelected(this, index, originalItems.get(index));
        } else if (getChoiceMode() == CHOICE_MODE_MULTIPLE && onMultipleChoiceListener != null) {
            List<Integer> indexes = getSelectedIndexes();
            // Items follow the indexes' order, which is the HashSet's iteration order.
            List<T> items = indexes.stream().map(originalItems::get).collect(Collectors.toList());
            onMultipleChoiceListener.onItemSelected(this, indexes, items);
        }
    }

    public CharSequence getQueryHint() {
        return mQueryHint;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getEmptyViewText() {
        return mEmptyViewText;
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public List<Integer> getSelectedIndexes() {
        // Returns a new list in the set's iteration order, so callers can change it without
        // affecting the dialog.
        return new ArrayList<>(selectedIndexes);
    }

    public void setSelectedIndexes(List<Integer> selectedIndexes) {
        // Null clears the selection. This method sets no ListView checks itself; initListSelection
        // derives those from selectedIndexes.
        List<Integer> indexesOrEmpty = selectedIndexes == null ? new ArrayList<>() : selectedIndexes;
        this.selectedIndexes.clear();
        this.selectedIndexes.addAll(indexesOrEmpty);
        adapter.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        // Returns 0 when nothing is selected, otherwise the first index in the set's iteration
        // order.
        return selectedIndexes.isEmpty() ? 0 : getSelectedIndexes().get(0);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndexes.clear();
        this.selectedIndexes.add(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        // Maps each selected index to its item in originalItems.
        return selectedIndexes.stream().map(originalItems::get).collect(Collectors.toList());
    }

    public T getSelectedItem() {
        return originalItems.get(getSelectedIndex());
    }

    public void show() {
        // showNow commits the fragment at once, so alertDialog exists before the buttons are
        // fetched. Replacing a button's click listener overrides AlertDialog's own close-on-click,
        // so closing depends on autoDismiss. The positive button closes through dismiss, with a
        // result; negative and neutral close through cancel, without one. The caller's listener
        // can run before the result is reported, because dismiss finishes in the filter callback.
        super.showNow(mActivity.getSupportFragmentManager(), "RichListSearchableDialog");
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (autoDismiss) dismiss();
            if (onPositive != null) {
                onPositive.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (autoDismiss) cancel();
            if (onNegative != null) {
                onNegative.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
            if (autoDismiss) cancel();
            if (onNeutral != null) {
                onNeutral.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        });
    }

    /**
     * Each setter writes straight into the one dialog instance that build and show return.
     */
    public static class Builder<T> {
        RichSearchableListDialog<T> dialog;

        public Builder(Fragment fragment) {
            this(fragment.getActivity());
        }

        /**
         * Defaults are a title and query hint from string resources and an empty adapter, so a
         * Builder with no items still shows an empty list.
         */
        public Builder(FragmentActivity activity) {
            dialog = new RichSearchableListDialog<>(activity);
            dialog.mTitle = activity.getString(R.string.select_items);
            dialog.mQueryHint = activity.getString(R.string.search);
            dialog.adapter = new ArrayAdapter<>(activity, R.layout.simple_dialog_list_item);
        }

        public Builder setTitle(int titleId) {
            return setTitle(dialog.mActivity.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            dialog.mTitle = title;
            return this;
        }

        public Builder setSearchMode(boolean searchMode) {
            dialog.mSearchMode = searchMode;
            return this;
        }

        public Builder setQueryHint(int queryHintId) {
            return setQueryHint(dialog.mActivity.getString(queryHintId));
        }

        public Builder setQueryHint(CharSequence queryHint) {
            dialog.mQueryHint = queryHint;
            return this;
        }

        public Builder setEmptyViewText(int emptyViewTextId) {
            return setEmptyViewText(dialog.mActivity.getString(emptyViewTextId));
        }

        public Builder setEmptyViewText(CharSequence emptyViewText) {
            dialog.mEmptyViewText = emptyViewText;
            return this;
        }

        /**
         * The List variants wrap the items in an ArrayAdapter whose row layout depends on the
         * mode, then forward to the adapter variant; null items give an empty list.
         */
        public Builder setItems(List<T> items, int selectedIndex, OnItemSelectedListener<T> onItemSelectedListener) {
            List<T> itemsOrEmpty = items == null ? new ArrayList<>() : items;
            ArrayAdapter<T> adapter = new ArrayAdapter<>(dialog.mActivity, R.layout.simple_dialog_list_item);
            adapter.addAll(itemsOrEmpty);
            return setItems(adapter, selectedIndex, onItemSelectedListener);
        }

        /**
         * Copies the adapter's current items into a new originalItems, so the snapshot is taken at
         * this call; a null adapter leaves it empty.
         */
        public Builder setItems(ArrayAdapter<T> adapter, int selectedIndex, OnItemSelectedListener<T> onItemSelectedListener) {
            dialog.mChoiceMode = CHOICE_MODE_SINGLE;
            dialog.onItemSelectedListener = onItemSelectedListener;
            dialog.selectedIndexes.clear();
            dialog.selectedIndexes.add(selectedIndex);
            dialog.originalItems = new ArrayList<>();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    dialog.originalItems.add(adapter.getItem(i));
                }
            }
            dialog.adapter = adapter;
            return this;
        }

        /**
         * Same flow as setItems; only the List variant's row layout differs.
         */
        public Builder setSingleChoiceItems(List<T> items, int checkedItem, OnItemSelectedListener<T> onItemSelectedListener) {
            List<T> itemsOrEmpty = items == null ? new ArrayList<>() : items;
            ArrayAdapter<T> adapter = new ArrayAdapter<>(dialog.mActivity, R.layout.simple_dialog_single_choice);
            adapter.addAll(itemsOrEmpty);
            return setSingleChoiceItems(adapter, checkedItem, onItemSelectedListener);
        }

        public Builder setSingleChoiceItems(ArrayAdapter<T> adapter, int checkedItem, OnItemSelectedListener<T> onItemSelectedListener) {
            dialog.mChoiceMode = CHOICE_MODE_SINGLE;
            dialog.onItemSelectedListener = onItemSelectedListener;
            dialog.selectedIndexes.clear();
            dialog.selectedIndexes.add(checkedItem);
            dialog.originalItems = new ArrayList<>();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    dialog.originalItems.add(adapter.getItem(i));
                }
            }
            dialog.adapter = adapter;
            return this;
        }

        public Builder setMultipleChoiceItems(List<T> items, List<Integer> checkedItems, OnMultipleChoiceListener<T> onMultipleChoiceListener) {
            List<T> itemsOrEmpty = items == null ? new ArrayList<>() : items;
            ArrayAdapter<T> adapter = new ArrayAdapter<>(dialog.mActivity, R.layout.simple_dialog_multiple_choice);
            adapter.addAll(itemsOrEmpty);
            return setMultipleChoiceItems(adapter, checkedItems, onMultipleChoiceListener);
        }

        public Builder setMultipleChoiceItems(ArrayAdapter<T> adapter, List<Integer> checkedItems, OnMultipleChoiceListener<T> onMultipleChoiceListener) {
            dialog.mChoiceMode = CHOICE_MODE_MULTIPLE;
            dialog.onMultipleChoiceListener = onMultipleChoiceListener;
            dialog.selectedIndexes.clear();
            // checkedItems is copied into the set, so a repeated index counts once.
            dialog.selectedIndexes.addAll(checkedItems);
            dialog.originalItems = new ArrayList<>();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    dialog.originalItems.add(adapter.getItem(i));
                }
            }
            dialog.adapter = adapter;
            return this;
        }

        /**
         * The button setters return nothing, so they are called on the Builder directly rather
         * than chained.
         */
        public void setPositiveButton(int textId, OnClickListener<T> onPositive) {
            setPositiveButton(dialog.mActivity.getString(textId), onPositive);
        }

        public void setPositiveButton(CharSequence text, OnClickListener<T> onPositive) {
            dialog.positive = text;
            dialog.onPositive = onPositive;
        }

        public void setNegativeButton(int textId, OnClickListener<T> onNegative) {
            setNegativeButton(dialog.mActivity.getString(textId), onNegative);
        }

        public void setNegativeButton(CharSequence text, OnClickListener<T> onNegative) {
            dialog.negative = text;
            dialog.onNegative = onNegative;
        }

        public void setNeutralButton(int textId, OnClickListener<T> onNeutral) {
            setNeutralButton(dialog.mActivity.getString(textId), onNeutral);
        }

        public void setNeutralButton(CharSequence text, OnClickListener<T> onNeutral) {
            dialog.neutral = text;
            dialog.onNeutral = onNeutral;
        }

        /**
         * Options are read later: canceledOnTouchOutside and cancelable in onCreateDialog,
         * toggleableAll and showSelectionCounter in onViewCreated, and autoDismiss in show's
         * button handlers.
         */
        public void canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
        }

        public void extraTag(Object tag) {
            dialog.extraTag = tag;
        }

        public void cancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
        }

        public void autoDismiss(boolean autoDismiss) {
            dialog.autoDismiss = autoDismiss;
        }

        public void toggleableAll(boolean toggleableAll) {
            dialog.toggleableAll = toggleableAll;
        }

        public void showSelectionCounter(boolean showSelectionCounter) {
            dialog.showSelectionCounter = showSelectionCounter;
        }

        public RichSearchableListDialog<T> build() {
            return dialog;
        }

        /**
         * Any BadTokenException is rethrown with a clearer message but the original stack trace,
         * so the failing call site stays visible.
         */
        public RichSearchableListDialog<T> show() {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                WindowManager.BadTokenException newE = new WindowManager.BadTokenException("Bad window token, you cannot show a dialog before an Activity is created or after it's hidden.");
                newE.setStackTrace(e.getStackTrace());
                throw newE;
            }
            return dialog;
        }
    }

    /**
     * Receives the chosen index in originalItems and its item when a single-choice dialog closes
     * through dismiss.
     */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(RichSearchableListDialog<T> dialog, int index, T item);
    }

    /**
     * indexes and items are parallel lists in the same order.
     */
    public interface OnMultipleChoiceListener<T> {
        void onItemSelected(RichSearchableListDialog<T> dialog, List<Integer> indexes, List<T> items);
    }

    /**
     * which is one of DialogInterface's BUTTON_ constants.
     */
    public interface OnClickListener<T> {
        void onClick(RichSearchableListDialog<T> dialog, int which);
    }
}
