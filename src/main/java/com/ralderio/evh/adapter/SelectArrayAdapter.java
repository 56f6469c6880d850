/*
 * Array adapter that disables any item whose text begins or ends with "--" and draws such rows at
 * half opacity, both in the closed view and in the dropdown.
 */
package com.ralderio.evh.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import io.cytalor.dialer.R;

import java.util.List;

public class SelectArrayAdapter<T> extends ArrayAdapter<T> {
    @Override
    public boolean isEnabled(int position) {
        T item = getItem(position);
        // Example: "-- Select --" and "Work--" are disabled, while "Home" is enabled.
        return !(item.toString().startsWith("--") || item.toString().endsWith("--"));
    }

    public SelectArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public SelectArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View mView = super.getDropDownView(position, convertView, parent);
        // Alpha is set on every call because recycled views keep the last value, so an enabled row
        // must be reset to 1.
        mView.setAlpha(isEnabled(position) ? 1 : 0.5f);
        return mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = super.getView(position, convertView, parent);
        mView.setAlpha(isEnabled(position) ? 1 : 0.5f);
        return mView;
    }

    /**
     * Colors the first case-insensitive match of textToHighlight with colorAccent. For example,
     * "Hello World" with "world" spans 6 to 11; with no match, the text is returned unstyled.
     */
    private SpannableString highlightText(String textToSpan, String textToHighlight) {
        SpannableString ss = new SpannableString(textToSpan);
        String lcTextToSpan = textToSpan.toLowerCase();
        String lcTextToHighlight = textToHighlight.toLowerCase();

        if (lcTextToSpan.contains(lcTextToHighlight)) {
            int start = lcTextToSpan.indexOf(lcTextToHighlight);
            int end = start + lcTextToHighlight.length();

            Resources resources = getContext().getResources();
            int color = resources.getColor(R.color.colorAccent);
            // A size of -1 leaves the text size unset, so only the color changes.
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, -1, ColorStateList.valueOf(color), null);
            ss.setSpan(span, lcTextToSpan.indexOf(lcTextToHighlight), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
