/*
 * Replaces the spinner's drop-down with a searchable RichSearchableListDialog whenever its adapter
 * is an ArrayAdapter. Display texts and the choice and adapter modes come from XML attributes in
 * init, and the setters can change them before the next click. On a click, popupDialog builds the
 * dialog from these settings. The dialog's callbacks write the result back through setSelection
 * for single picks or through setSelectedItemPositions for multiple picks. The set of checked
 * positions is kept between dialog openings and is read back as a copy.
 */
package com.pelrivel;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RichSpinner extends AppCompatSpinner {

    /**
     * The choice modes reuse ListView's values. Any value other than SINGLE or MULTIPLE makes the
     * dialog a plain item list.
     */
    public static final int CHOICE_MODE_NONE = ListView.CHOICE_MODE_NONE;
    public static final int CHOICE_MODE_SINGLE = ListView.CHOICE_MODE_SINGLE;
    public static final int CHOICE_MODE_MULTIPLE = ListView.CHOICE_MODE_MULTIPLE;
    /**
     * In the simple adapter mode the dialog receives a list of items copied from the adapter. In
     * the custom mode it receives the adapter itself.
     */
    public static final int ADAPTER_MODE_SIMPLE = 1;
    public static final int ADAPTER_MODE_CUSTOM = 2;

    private int mChoiceMode = CHOICE_MODE_NONE;
    private int mAdapterMode = ADAPTER_MODE_SIMPLE;
    private boolean mSearchMode = true;
    private CharSequence mQueryHint = "";
    private CharSequence mHint = "";
    private CharSequence mEmptyViewText;

    /**
     * Positions checked in multiple-choice mode. Its first entry, or 0 when it is empty, is
     * mirrored as the spinner's own selection.
     */
    private Set<Integer> selectedItemPositions = new HashSet<>();
    private RichSearchableListDialog richDialog;

    public RichSpinner(Context context) {
        super(context);
        init(null, 0);
    }

    public RichSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RichSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Attributes absent from both XML and style keep these defaults: no choice mode, the
        // simple adapter, search on, and hint texts from the package's string resources.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RichSpinner, defStyle, 0);
        mChoiceMode = a.getInt(R.styleable.RichSpinner_choiceMode, CHOICE_MODE_NONE);
        mAdapterMode = a.getInt(R.styleable.RichSpinner_adapterMode, ADAPTER_MODE_SIMPLE);
        mSearchMode = a.getBoolean(R.styleable.RichSpinner_searchMode, mSearchMode);
        mQueryHint = a.hasValue(R.styleable.RichSpinner_queryHint) ? a.getString(R.styleable.RichSpinner_queryHint) : getContext().getString(R.string.search);
        mHint = a.hasValue(R.styleable.RichSpinner_hint) ? a.getString(R.styleable.RichSpinner_hint) : getContext().getString(R.string.items);
        mEmptyViewText = a.hasValue(R.styleable.RichSpinner_emptyViewText) ? a.getString(R.styleable.RichSpinner_emptyViewText) : getContext().getString(R.string.no_items);
        a.recycle();
    }

    @Override
    public boolean performClick() {
        // The dialog opens only when the adapter is an ArrayAdapter, whose items it lists, in every
        // choice mode. Otherwise the base spinner's own click behaviour runs.
        if (getAdapter() instanceof ArrayAdapter) {
            popupDialog();
            return true;
        }
        return super.performClick();
    }

    /**
     * Returns a copy, so callers cannot change the stored set. The order follows the HashSet, not
     * the order in which items were picked.
     */
    public List<Integer> getSelectedItemPositions() {
        return new ArrayList<>(selectedItemPositions);
    }

    /**
     * Null is treated as an empty list, which clears the multiple selection and moves the spinner
     * to position 0.
     */
    public void setSelectedItemPositions(List<Integer> newPositions) {
        if (newPositions == null) newPositions = new ArrayList<>();
        this.selectedItemPositions.clear();
        this.selectedItemPositions.addAll(newPositions);
        final int position = newPositions.size() == 0 ? 0 : newPositions.get(0);
        // The spinner reports onItemSelected only when its position changes, so when the first
        // position equals the current one the listener is called here to announce the new set. For
        // example, with position 2 selected and new positions [2, 5], the listener fires here and
        // setSelection(2) changes nothing.
        if (position == getSelectedItemPosition()) {
            if (getOnItemSelectedListener() != null)
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), getSelectedItemPosition(), getSelectedItemId());
        }
        setSelection(position, true);
    }

    public CharSequence getHint() {
        return mHint;
    }

    public void setHint(CharSequence hint) {
        this.mHint = hint;
    }

    public CharSequence getQueryHint() {
        return mQueryHint;
    }

    public void setQueryHint(CharSequence queryHint) {
        this.mQueryHint = queryHint;
    }

    public CharSequence getEmptyViewText() {
        return mEmptyViewText;
    }

    public void setEmptyViewText(CharSequence emptyViewText) {
        this.mEmptyViewText = emptyViewText;
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    public void setChoiceMode(int choiceMode) {
        this.mChoiceMode = choiceMode;
    }

    public int getAdapterMode() {
        return mAdapterMode;
    }

    public void setAdapterMode(int adapterMode) {
        this.mAdapterMode = adapterMode;
    }

    public boolean isSearchMode() {
        return mSearchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.mSearchMode = searchMode;
    }

    private void popupDialog() {
        // A raw List is used because the adapter's item type is not known here. It is filled in
        // every case but read only by the simple adapter mode branches.
        List items = new ArrayList<>();
        ArrayAdapter adapter = (ArrayAdapter) getAdapter();
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            items.add(adapter.getItem(pos));
        }

        // When nothing is checked yet, the current single selection is added, so a multiple-choice
        // dialog opens with that row checked.
        if (selectedItemPositions.size() == 0)
            selectedItemPositions.add(getSelectedItemPosition());

        // The Builder takes a FragmentActivity, which is found by unwrapping the spinner's popup
        // context.
        final RichSearchableListDialog.Builder builder = new RichSearchableListDialog.Builder(scanForActivity(super.getPopupContext()));
        builder.setSearchMode(isSearchMode());
        builder.setTitle(getPrompt());
        builder.setQueryHint(getQueryHint());
        builder.setEmptyViewText(getEmptyViewText());

        // The branches are tested in this order: multiple choice, then single choice, then a plain
        // list. Each uses the adapter itself in custom mode and the copied items otherwise.
        if (getChoiceMode() == CHOICE_MODE_MULTIPLE && getAdapterMode() == ADAPTER_MODE_CUSTOM) {
            builder.setMultipleChoiceItems(adapter, getSelectedItemPositions(), (dialog, newSelectedItemPositions, selectedItems) -> setSelectedItemPositions(newSelectedItemPositions));
        } else if (getChoiceMode() == CHOICE_MODE_MULTIPLE) {
            builder.setMultipleChoiceItems(items, getSelectedItemPositions(), (dialog, newSelectedItemPositions, selectedItems) -> setSelectedItemPositions(newSelectedItemPositions));
        }
        else if (getChoiceMode() == CHOICE_MODE_SINGLE && getAdapterMode() == ADAPTER_MODE_CUSTOM) {
            builder.setSingleChoiceItems(adapter, getSelectedItemPosition(), (dialog, newSelectedItemPosition, unused) -> setSelection(newSelectedItemPosition, true));
        } else if (getChoiceMode() == CHOICE_MODE_SINGLE) {
            builder.setSingleChoiceItems(items, getSelectedItemPosition(), (dialog, newSelectedItemPosition, unused) -> setSelection(newSelectedItemPosition, true));
        }
        else if (getAdapterMode() == ADAPTER_MODE_CUSTOM) {
            builder.setItems(adapter, getSelectedItemPosition(), (dialog, newSelectedItemPosition, unused) -> setSelection(newSelectedItemPosition, true));
        } else {
            builder.setItems(items, getSelectedItemPosition(), (dialog, newSelectedItemPosition, unused) -> setSelection(newSelectedItemPosition, true));
        }

        richDialog = builder.show();
    }

    /**
     * Follows ContextWrapper.getBaseContext links until it reaches a FragmentActivity. It returns
     * null for null input or for a chain that ends in some other context.
     */
    private FragmentActivity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof FragmentActivity)
            return (FragmentActivity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
