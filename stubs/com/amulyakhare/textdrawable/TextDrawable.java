// Stand-in for the TextDrawable library (not served by any registry): a round or square
// coloured shape with a short text (initials) drawn in its centre, built through
// TextDrawable.builder().round()/.rect().build(text, color) as the app calls it.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint;

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text == null ? "" : text;
        getPaint().setColor(color);
        getPaint().setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape fills the bounds; the text is half the shorter side and centred on both axes.
        super.draw(canvas);
        Rect bounds = getBounds();
        if (text.isEmpty() || bounds.isEmpty()) {
            return;
        }
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float x = bounds.exactCenterX();
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, x, y, textPaint);
    }

    // No size of its own, as in the library: an ImageView then sizes it to the view. A
    // ShapeDrawable's default of 0 would make the ImageView skip drawing it.
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder {

        private Builder() {
        }

        public IBuilder round() {
            return (text, color) -> new TextDrawable(new OvalShape(), text, color);
        }

        public IBuilder rect() {
            return (text, color) -> new TextDrawable(new RectShape(), text, color);
        }
    }
}
