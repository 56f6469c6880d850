/*
 * Crops a bitmap to its centred square and paints that square into a new bitmap of the same size
 * as an antialiased circle, so only pixels inside the circle are drawn.
 */
package com.ralderio.evh.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centred square of an image into a circle.
 */
public class CircleTransform implements Transformation {

    public CircleTransform() {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The square's side is the shorter edge, and x and y centre it: a 300x200 source gives
        // size 200, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // The config is read before the source can be recycled below, with ARGB_8888 taken when
        // the source reports none.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso requires the source to be recycled whenever a new bitmap is returned.
        if (squared != source) source.recycle();

        Bitmap bitmap = Bitmap.createBitmap(size, size, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // A circle centred at (radius, radius) with that radius touches all four edges of the
        // size-by-size bitmap.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso uses this key to cache the transformed image, and with no parameters every
        // circle crop can share one key.
        return "circle";
    }
}
