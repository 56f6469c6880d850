/*
 * Reads drawable attributes for a TextView and turns them into sized, tinted compound drawables.
 * It also supplies static helpers that expand inline text tokens. apply maps the start and end ids
 * to left or right by layout direction, loads the drawables, sets their bounds, tints them and
 * puts them on the view. A side with no id keeps the compound drawable it already had. makeStrings
 * replaces [@string/name/] tokens with resource text. makeSpannableImages covers [@drawable/name/]
 * and [@drawable/name @color/name/] tokens with image spans.
 */
package com.pelrivel.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;

import com.pelrivel.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichDrawableHelper implements DrawableEnriched {
    /**
     * Indexes into the array returned by getCompoundDrawables, matching the argument order of
     * setCompoundDrawables.
     */
    private static final int LEFT_DRAWABLE_INDEX = 0;
    private static final int TOP_DRAWABLE_INDEX = 1;
    private static final int RIGHT_DRAWABLE_INDEX = 2;
    private static final int BOTTOM_DRAWABLE_INDEX = 3;

    private Context mContext;

    /**
     * Resource ids, or UNDEFINED when the attribute is absent.
     */
    private int mDrawableStartVectorId;
    private int mDrawableTopVectorId;
    private int mDrawableEndVectorId;
    private int mDrawableBottomVectorId;
    private int mDrawableTint;
    private boolean mHasDrawableTint;
    /**
     * Target pixel length of a drawable's longer side, or UNDEFINED when the attribute is absent.
     * A value of 0 or less leaves drawables at their intrinsic size.
     */
    private int mDrawableSize;

    public RichDrawableHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RichTextView, defStyleAttr, defStyleRes);
        try {
            mDrawableSize = a.getDimensionPixelSize(R.styleable.RichTextView_drawableSize, UNDEFINED);
            mDrawableStartVectorId = a.getResourceId(R.styleable.RichTextView_drawableStart, UNDEFINED);
            mDrawableTopVectorId = a.getResourceId(R.styleable.RichTextView_drawableTop, UNDEFINED);
            mDrawableEndVectorId = a.getResourceId(R.styleable.RichTextView_drawableEnd, UNDEFINED);
            mDrawableBottomVectorId = a.getResourceId(R.styleable.RichTextView_drawableBottom, UNDEFINED);
            mDrawableTint = a.getColor(R.styleable.RichTextView_drawableTint, UNDEFINED);
            // Any colour is a tint, opaque white (-1, as UNDEFINED) too
            mHasDrawableTint = a.hasValue(R.styleable.RichTextView_drawableTint);
        } finally {
            a.recycle();
        }
    }

    public static CharSequence makeStrings(Context context, CharSequence text) {
        StringBuilder builder = new StringBuilder(text);
        Pattern pattern = Pattern.compile("\\Q[@string/\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        Matcher matcher = pattern.matcher(builder);
        // Each replacement changes the builder's content, so the matcher is rebuilt and searching
        // starts again from the beginning. Because the inserted text is searched again, tokens
        // inside a resource string are expanded too.
        while (matcher.find()) {
            String stringName = builder.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            try {
                // getIdentifier returns 0 for an unknown name, and getString(0) throws. An unknown
                // name therefore ends in the catch, which leaves the bare name in the text. For
                // example, "[@string/missing/]" becomes "missing".
                int stringResourceId = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
                String subject = context.getResources().getString(stringResourceId);
                builder.replace(matcher.start(), matcher.end(), subject);
            } catch (Exception e) {
                Log.d("RichDrawableHelper", "string load failed:" + stringName);
                builder.replace(matcher.start(), matcher.end(), stringName);
            }
            matcher = pattern.matcher(builder);
        }
        return builder;
    }

    public static CharSequence makeSpannableImages(Context context, CharSequence text, int imageSize) {
        // The HTML is parsed first, so tokens are matched on the rendered text rather than on the
        // markup.
        final SpannableString spannableString = new SpannableString(HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // Group 1 is the drawable name and group 3 is the optional colour name.
        Pattern pattern = Pattern.compile("\\Q[@drawable/\\E([a-zA-Z0-9_]+?)(\\Q @color/\\E([a-zA-Z0-9_]+?))?\\Q/]\\E");
        Matcher matcher = pattern.matcher(spannableString);
        // Spans do not change the characters, so one matcher covers the whole text. The token's
        // characters stay in the text, and the image span draws over them.
        while (matcher.find()) {
            final String drawableName = spannableString.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            try {
                // An unknown drawable name gives id 0, which makes the image load throw. The outer
                // catch then leaves that token as plain text.
                int drawableResourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
                // An id of 0 means no tint. An unknown colour name also yields 0, so the image is
                // shown untinted.
                int colorResourceId = 0;
                if (matcher.group(3) != null) {
                    try {
                        String colorName = spannableString.subSequence(matcher.start(3), matcher.end(3)).toString().trim();
                        colorResourceId = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
                    } catch (Exception e) {
                        Log.d("RichDrawableHelper", "drawable color load failed:" + drawableName);
                    }
                }
                spannableString.setSpan(makeImageSpan(context, drawableResourceId, colorResourceId, imageSize), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                Log.d("RichDrawableHelper", "drawable load failed:" + drawableName);
            }
        }
        return spannableString;
    }

    private static ImageSpan makeImageSpan(Context context, int resourceId, int colorResourceId, int imageSize) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. The bounds are square, imageSize on each side.
        final Drawable drawable = context.getResources().getDrawable(resourceId);
        drawable.mutate();
        drawable.setBounds(0, 0, imageSize, imageSize);
        if (colorResourceId != 0)
            DrawableCompat.setTint(drawable, context.getResources().getColor(colorResourceId));
        return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
    }

    private void initCompoundDrawables(TextView textView, int drawableStart, int drawableTop, int drawableEnd, int drawableBottom) {
        // Starts from the current compound drawables so that sides without an id keep what the
        // view already shows.
        Drawable[] drawables = textView.getCompoundDrawables();
        inflateVectors(textView, drawableStart, drawableTop, drawableEnd, drawableBottom, drawables);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses each drawable's
        // bounds as they are, so scale must set them before the call.
        scale(drawables);
        tint(drawables);
        textView.setCompoundDrawables(drawables[LEFT_DRAWABLE_INDEX], drawables[TOP_DRAWABLE_INDEX], drawables[RIGHT_DRAWABLE_INDEX], drawables[BOTTOM_DRAWABLE_INDEX]);
    }

    private void inflateVectors(TextView textView, int drawableStart, int drawableTop, int drawableEnd, int drawableBottom, Drawable[] originalDrawables) {
        // In a right-to-left layout, start maps to the right slot and end to the left.
        boolean isRtl = ViewCompat.getLayoutDirection(textView) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (drawableStart != UNDEFINED)
            originalDrawables[isRtl ? RIGHT_DRAWABLE_INDEX : LEFT_DRAWABLE_INDEX] = getVectorDrawable(drawableStart);
        if (drawableTop != UNDEFINED)
            originalDrawables[TOP_DRAWABLE_INDEX] = getVectorDrawable(drawableTop);
        if (drawableEnd != UNDEFINED)
            originalDrawables[isRtl ? LEFT_DRAWABLE_INDEX : RIGHT_DRAWABLE_INDEX] = getVectorDrawable(drawableEnd);
        if (drawableBottom != UNDEFINED)
            originalDrawables[BOTTOM_DRAWABLE_INDEX] = getVectorDrawable(drawableBottom);
    }

    public void apply(TextView textView) {
        // Only ids greater than zero trigger an update. When no id is set, the view's drawables
        // are left untouched.
        if (mDrawableStartVectorId > 0 || mDrawableTopVectorId > 0 || mDrawableEndVectorId > 0 || mDrawableBottomVectorId > 0)
            initCompoundDrawables(textView, mDrawableStartVectorId, mDrawableTopVectorId, mDrawableEndVectorId, mDrawableBottomVectorId);
    }

    private void tint(Drawable[] drawables) {
        if (mHasDrawableTint) {
            for (int i = 0; i < drawables.length; ++i) {
                final Drawable drawable = drawables[i];
                if (drawable != null) {
                    // wrap may return a different object, so the array entry is replaced with it;
                    // that way the tinted drawable is the one that gets set.
                    Drawable appliedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(appliedDrawable.mutate(), mDrawableTint);
                    drawables[i] = appliedDrawable;
                }
            }
        }
    }

    private Drawable getVectorDrawable(@DrawableRes int resId) {
        return ResourcesCompat.getDrawable(mContext.getResources(), resId, mContext.getTheme());
    }

    private void scale(Drawable[] drawables) {
        if (mDrawableSize > 0) {
            for (Drawable drawable : drawables) {
                if (drawable == null)
                    continue;

                Rect originalBounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                float originalBoundsWidth = originalBounds.width();
                float originalBoundsHeight = originalBounds.height();
                // Scale by height unless the drawable is wider than it is tall
                float factor = ((mDrawableSize > 0) && !(((float) mDrawableSize / mDrawableSize) > (originalBoundsHeight / originalBoundsWidth))) ? (mDrawableSize / originalBoundsHeight)
                        : (mDrawableSize / originalBoundsWidth);
                // Example: for an intrinsic size of 48x24 and a size of 36, height/width is 0.5,
                // which is less than 1. The factor is therefore 36/48 = 0.75, and the bounds
                // become 36x18.
                originalBoundsWidth *= factor;
                originalBoundsHeight *= factor;
                originalBounds.right = originalBounds.left + Math.round(originalBoundsWidth);
                originalBounds.bottom = originalBounds.top + Math.round(originalBoundsHeight);
                drawable.setBounds(originalBounds);
            }
        } else {
            // Without a size, the bounds are set to the intrinsic size, which setCompoundDrawables
            // needs.
            for (Drawable drawable : drawables) {
                if (drawable == null)
                    continue;

                drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
            }
        }
    }

    @Override
    public int getDrawableHeight() {
        // Width and height share one size value. It is UNDEFINED when no size attribute was given.
        return mDrawableSize;
    }

    @Override
    public int getDrawableWidth() {
        return mDrawableSize;
    }

    @Override
    public void setDrawableStart(@DrawableRes int res) {
        // Only stores the id. The caller must call apply for the change to take effect, as
        // RichTextView does.
        mDrawableStartVectorId = res;
    }

    @Override
    public void setDrawableEnd(@DrawableRes int res) {
        mDrawableEndVectorId = res;
    }

    @Override
    public void setDrawableTop(@DrawableRes int res) {
        mDrawableTopVectorId = res;
    }

    @Override
    public void setDrawableBottom(@DrawableRes int res) {
        mDrawableBottomVectorId = res;
    }
}
