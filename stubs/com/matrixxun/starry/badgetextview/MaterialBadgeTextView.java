// Stand-in for the MaterialBadgeTextView library (not served by any registry): a TextView drawn
// as a badge, its text centred on a pill-shaped (circle for one or two characters) coloured
// background. A background set in the layout is kept; setBackgroundColor recolours the badge.
package com.matrixxun.starry.badgetextview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialBadgeTextView extends TextView {

    private static final int DEFAULT_BADGE_COLOR = 0xFFE53935;

    private GradientDrawable badge;

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        badge = new GradientDrawable();
        badge.setShape(GradientDrawable.RECTANGLE);
        badge.setColor(DEFAULT_BADGE_COLOR);
        if (getBackground() == null) {
            setBackground(badge);
        }
        setGravity(Gravity.CENTER);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            float density = getResources().getDisplayMetrics().density;
            int horizontal = Math.round(6 * density);
            int vertical = Math.round(2 * density);
            setPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Called by View itself before init() when the badge does not exist yet.
        if (badge == null) {
            super.setBackgroundColor(color);
            return;
        }
        badge.setColor(color);
        if (getBackground() != badge) {
            setBackground(badge);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Never narrower than tall, so a short count shows as a circle.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width < height && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(resolveSize(height, widthMeasureSpec), height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        badge.setCornerRadius(Math.min(w, h) / 2f);
    }
}
