/*
 * Robolectric tests for RichSpinner's searchable list dialog and for compound drawable sizing and
 * tinting in RichTextView and RichButton. setUp inflates the call settings layout into a plain
 * AppCompatActivity, gives its spinner four list names, and records each position the selection
 * listener gets in picked. The helpers open the dialog with a spinner click, type queries into its
 * SearchView and tap rows, draining the main looper after each step. settle also sleeps between
 * drains so a filter running on another thread can finish and publish its result.
 */
package com.pelrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.ralderio.evh.activity.QuickAddTest;

import io.cytalor.dialer.R;

/** The searchable spinner of quick add and the call settings, and the tinted, sized compound drawables. */
@RunWith(RobolectricTestRunner.class)
// Filters as quick add's test runs them (Robolectric keeps one Filter shadow for all the classes it runs)
@Config(shadows = QuickAddTest.ShadowWorkerFilter.class)
public class WidgetsTest {

    /**
     * Position 0 is the spinner's starting selection, which is why the multiple-choice test finds
     * it ticked.
     */
    private static final List<String> LISTS = Arrays.asList("Select list", "Trade Show", "Website Enquiries", "Walk-ins");

    private ActivityController<AppCompatActivity> screen;
    private AppCompatActivity activity;
    private RichSpinner spinner;
    /**
     * Positions delivered to onItemSelected, in order, so tests can check both the value and how
     * often it fired.
     */
    private final List<Integer> picked = new ArrayList<>();

    /** The call settings' list spinner, set up as SettingCallActivity does, with a selection listener. */
    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = screen.get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_setting_call);
        spinner = activity.findViewById(R.id.spEvents);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>(LISTS));
        adapter.setDropDownViewResource(com.pelrivel.R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Drained before the listener is set so the adapter's first layout and selection happen
        // without it.
        idle();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        idle();
        // Any selection the first layout delivers to the new listener is dropped, so picked holds
        // only what a test does.
        picked.clear();
    }

    @Test
    public void tappingTheSpinnerOpensASearchableListAndATapPicksTheItem() throws InterruptedException {
        RichSearchableListDialog<?> dialog = open();
        ListView list = dialog.getDialog().findViewById(com.pelrivel.R.id.listView);
        // Before any search the dialog lists all four names.
        assertEquals(LISTS.size(), list.getCount());
        assertEquals(activity.getString(R.string.search), ((SearchView) dialog.getDialog().findViewById(com.pelrivel.R.id.searchView)).getQueryHint().toString());

        search(dialog, "web");
        // The query web keeps only Website Enquiries, so the match ignores case.
        assertEquals(1, list.getCount());
        assertEquals("Website Enquiries", list.getItemAtPosition(0));

        // Row 0 of the filtered list maps back to position 2 of the full list, which becomes the
        // spinner's selection and the one reported to the listener.
        tapRow(list, 0);
        assertTrue(!dialog.isAdded());
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(Arrays.asList(2), picked);
    }

    @Test
    public void multipleChoiceKeepsTicksAcrossSearchesAndDoneSetsTheSelection() throws InterruptedException {
        // Trace: position 0 is unticked, walk leaves Walk-ins as row 0 to tick (position 3), the
        // empty query restores all rows with 3 still ticked, and row 1 ticks Trade Show, giving 2
        // of 4 ticked.
        spinner.setChoiceMode(RichSpinner.CHOICE_MODE_MULTIPLE);
        RichSearchableListDialog<?> dialog = open();
        ListView list = dialog.getDialog().findViewById(com.pelrivel.R.id.listView);
        // The current single selection opens ticked
        assertTrue(list.isItemChecked(0));
        tapRow(list, 0);

        search(dialog, "walk");
        tapRow(list, 0);
        search(dialog, "");
        assertTrue(list.isItemChecked(3));
        tapRow(list, 1);
        assertEquals("2/4", ((TextView) dialog.getDialog().findViewById(com.pelrivel.R.id.counter)).getText().toString());

        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(activity.getString(R.string.done), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Done sets both ticked positions; the single selected position is 1, the smaller, and the
        // listener hears of it once.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(spinner.getSelectedItemPositions()));
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals(Arrays.asList(1), picked);
    }

    @Test
    public void otherAdaptersKeepThePlainDropDownAndARecreatedScreenClosesTheList() {
        // An adapter that is not an ArrayAdapter has no items for the list: the base spinner opens
        spinner.setAdapter(new SimpleAdapter(activity, List.of(Map.of("name", "Trade Show")), android.R.layout.simple_spinner_item,
                new String[]{"name"}, new int[]{android.R.id.text1}));
        // The click must still be handled, by the base spinner, while no searchable dialog is
        // added.
        assertTrue(spinner.performClick());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RichListSearchableDialog"));

        // Turned while the list shows, the screen comes back without it: its items and listeners
        // can't be saved
        ArrayAdapter<String> lists = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>(LISTS));
        spinner.setAdapter(lists);
        open();
        // recreate rebuilds the activity through the controller, so the old activity and its
        // dialog are replaced.
        AppCompatActivity turned = screen.recreate().get();
        idle();
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("RichListSearchableDialog"));
    }

    /**
     * Native graphics makes drawing produce real pixels, which the tint check reads.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void compoundDrawablesTakeTheirSizeAndTintFromTheAttributes() {
        // A lead row's potential: app:drawableSize="14dp" with a 24dp star
        View row = activity.getLayoutInflater().inflate(R.layout.visitor_adapter_item, null);
        Drawable star = ((TextView) row.findViewById(R.id.tvPotential)).getCompoundDrawables()[0];
        // The 24dp star is scaled to the 14dp set in the layout, in pixels for the current
        // density.
        assertEquals(px(14), star.getBounds().width());
        assertEquals(px(14), star.getBounds().height());

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.pelrivel.R.attr.drawableSize, "20dp")
                .addAttribute(com.pelrivel.R.attr.drawableTint, "#FF0000")
                .addAttribute(com.pelrivel.R.attr.drawableEnd, "@drawable/ic_star_full")
                .build();
        // Both widgets read the same attributes, so each must give the end drawable the same size
        // and tint.
        for (TextView view : new TextView[]{new RichTextView(activity, attrs), new RichButton(activity, attrs)}) {
            Drawable end = view.getCompoundDrawables()[2];
            assertNotNull(view.getClass().getSimpleName(), end);
            assertEquals(px(20), end.getBounds().width());
            assertEquals(px(20), end.getBounds().height());
            Bitmap bitmap = Bitmap.createBitmap(px(20), px(20), Bitmap.Config.ARGB_8888);
            end.draw(new Canvas(bitmap));
            int centre = bitmap.getPixel(px(20) / 2, px(20) / 2);
            // OR with 0xFF000000 forces the alpha to opaque, so only the colour channels have to
            // equal pure red.
            assertEquals(view.getClass().getSimpleName(), Color.RED, centre | 0xFF000000);
        }
    }

    private RichSearchableListDialog<?> open() {
        assertTrue(spinner.performClick());
        idle();
        // The dialog is found by the tag it is added with, and the test fails here if the click
        // did not add it.
        RichSearchableListDialog<?> dialog = (RichSearchableListDialog<?>) activity.getSupportFragmentManager().findFragmentByTag("RichListSearchableDialog");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static void search(RichSearchableListDialog<?> dialog, String text) throws InterruptedException {
        ((SearchView) dialog.getDialog().findViewById(com.pelrivel.R.id.searchView)).setQuery(text, false);
        settle();
    }

    /** Lets a filter run on its own thread and publish on the main one. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 10 ms give a filter about half a second to finish before the tests go
        // on.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void tapRow(ListView list, int position) {
        // A fresh row view from the adapter is passed as the clicked view, and performItemClick
        // runs the list's item click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    private int px(int dp) {
        // Converts dp to whole pixels for the activity's density: at density 1.5, 14dp gives 21
        // pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    private static void idle() {
        // Runs every task already due on the main looper, which is where views and listeners are
        // updated.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
