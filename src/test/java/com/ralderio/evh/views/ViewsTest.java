/*
 * Lays out the list view meant for use inside a scroll view and checks that it measures to the
 * full height of its rows. It also runs the circular crop on a wide bitmap in native graphics mode
 * so that pixels can be read back.
 */
package com.ralderio.evh.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The lead filter's lists and the round profile pictures. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void listInsideAScrollViewIsTallEnoughForEveryRow() {
        Application app = RuntimeEnvironment.getApplication();
        NonScrollListView list = new NonScrollListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Collections.nCopies(30, "Stage")));
        ScrollView scroll = new ScrollView(app);
        scroll.addView(list);
        // The scroll view is only 200 high, far less than 30 rows, so a list that measured like an
        // ordinary ListView inside it would come out shorter than its rows.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 200);
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // With row height h and divider d, the expected height is 30 rows plus the 29 dividers
        // between them: 30h + 29d.
        assertEquals(30 * row.getMeasuredHeight() + 29 * list.getDividerHeight(), list.getMeasuredHeight());
    }

    /**
     * Native mode makes getPixel return the pixels actually drawn.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void pictureIsCroppedToACentredCircle() {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap round = new CircleTransform().transform(photo);
        // A 120 by 80 picture gives a square side of 80, the smaller dimension.
        assertEquals(80, round.getWidth());
        assertEquals(80, round.getHeight());
        assertEquals(Color.RED, round.getPixel(40, 40));
        // (2, 2) lies near the corner, outside the circle of radius 40 centred on (40, 40), so it
        // must be transparent.
        assertEquals(Color.TRANSPARENT, round.getPixel(2, 2));
    }
}
