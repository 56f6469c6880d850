/*
 * A MaterialTextView that sets its compound drawables from resource ids through a
 * RichDrawableHelper and expands inline tokens in its text. The helper is created once from the
 * view's attributes and is reapplied after each drawable setter. setText passes every text through
 * the helper's string and image token expansion and stores the result as spannable text.
 */
package com.pelrivel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.google.android.material.textview.MaterialTextView;
import com.pelrivel.helper.DrawableEnriched;
import com.pelrivel.helper.RichDrawableHelper;

public class RichTextView extends MaterialTextView implements DrawableEnriched {

    private RichDrawableHelper mRichDrawableHelper;

    public RichTextView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mRichDrawableHelper = new RichDrawableHelper(context, attrs, defStyleAttr, defStyleRes);
        // Applies the drawables named in the XML attributes right after the helper has read them.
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
    public void setDrawableStart(@DrawableRes int res) {
        mRichDrawableHelper.setDrawableStart(res);
        // The id is stored first, and then apply rebuilds the compound drawables so the change
        // shows at once.
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setDrawableEnd(@DrawableRes int res) {
        mRichDrawableHelper.setDrawableEnd(res);
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setDrawableTop(@DrawableRes int res) {
        mRichDrawableHelper.setDrawableTop(res);
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setDrawableBottom(@DrawableRes int res) {
        mRichDrawableHelper.setDrawableBottom(res);
        mRichDrawableHelper.apply(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes the empty string so the helpers, which build a StringBuilder and call
        // toString, always get a value. String tokens are expanded before image tokens, so a
        // string resource may itself contain image tokens. Images are sized to the current line
        // height.
        text = (text == null) ? "" : text;
        text = RichDrawableHelper.makeStrings(getContext(), text);
        text = RichDrawableHelper.makeSpannableImages(getContext(), text, getLineHeight());
        super.setText(text, BufferType.SPANNABLE);
    }
}
