/*
 * A MaterialButton that hands its drawable attributes and its text processing to
 * RichDrawableHelper. Each constructor builds the helper from the XML attributes and applies it at
 * once. Every drawable setter updates the helper and then applies it again, and the size getters
 * read from the helper.
 */
package com.pelrivel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.pelrivel.helper.DrawableEnriched;
import com.pelrivel.helper.RichDrawableHelper;

public class RichButton extends MaterialButton implements DrawableEnriched {

    private RichDrawableHelper mRichDrawableHelper;

    public RichButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RichButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RichButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes is always 0 here, because no constructor takes a style resource.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mRichDrawableHelper = new RichDrawableHelper(context, attrs, defStyleAttr, defStyleRes);
        mRichDrawableHelper.apply(this);
    }

    @Override
    public int getDrawableHeight() {
        return mRichDrawableHelper.getDrawableHeight();
    }

    @Override
    public int getDrawableWidth() {
        return mRichDrawableHelper.getDrawableWidth();
    }

    @Override
    public void setDrawableStart(int res) {
        mRichDrawableHelper.setDrawableStart(res);
        // apply(this) follows each setter so the change reaches this button; the end, top and
        // bottom setters follow the same pattern.
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setDrawableEnd(int res) {
        mRichDrawableHelper.setDrawableEnd(res);
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setDrawableTop(int res) {
        mRichDrawableHelper.setDrawableTop(res);
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setDrawableBottom(int res) {
        mRichDrawableHelper.setDrawableBottom(res);
        mRichDrawableHelper.apply(this);
    }

    /**
     * Uses only static helper methods, so it also works when the TextView constructor calls
     * setText before init has created mRichDrawableHelper.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text becomes empty. makeStrings runs first, then makeSpannableImages sized to the
        // current line height. The result is always set as SPANNABLE, whatever buffer type the
        // caller asked for.
        text = text == null ? "" : text;

        final Context context = getContext();
        text = RichDrawableHelper.makeStrings(context, text);
        text = RichDrawableHelper.makeSpannableImages(context, text, getLineHeight());

        super.setText(text, TextView.BufferType.SPANNABLE);
    }
}
