/*
 * Tests three list adapters without any activity, inflating rows in a context that carries the app
 * theme. DuplicateAdapter rows read "first name in event name", and only leads with a local id get
 * an end icon and report clicks. VisitorAdapter drops its selection when a filter changes the
 * rows. UserAdapter shows full names, filters on them and gives user ids as item ids.
 */
package com.ralderio.evh.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.model.User;
import com.ralderio.evh.model.Visitor;

import io.cytalor.dialer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows that show leads and users as the quick-add and assignment dialogs build them. */
@RunWith(RobolectricTestRunner.class)
public class LeadAdaptersTest {

    /**
     * Rows that use the app theme's attributes need this theme; the bare application context does
     * not carry it.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void onlyDuplicatesSavedHereOpen() {
        // A server hit as quick add builds it (no local id), then a lead found on this device.
        Visitor serverHit = new Visitor();
        serverHit.setServerVisitorId(41);
        serverHit.setFirstName("Asha");
        serverHit.setEventName("Expo");
        Visitor saved = new Visitor();
        saved.setId(5);
        saved.setFirstName("Ravi");
        saved.setEventName("Walk-ins");
        List<Integer> opened = new ArrayList<>();
        // The listener collects whatever each click reports, in click order.
        DuplicateAdapter adapter = new DuplicateAdapter(Arrays.asList(serverHit, saved), opened::add);

        FrameLayout parent = new FrameLayout(context);
        DuplicateAdapter.ViewHolder first = adapter.createViewHolder(parent, 0);
        // createViewHolder and bindViewHolder call the adapter's own create and bind, so rows are
        // built without a RecyclerView.
        adapter.bindViewHolder(first, 0);
        DuplicateAdapter.ViewHolder second = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(second, 1);

        assertEquals("Asha in Expo", first.text.getText().toString());
        // Index 2 is the end drawable; for a left-to-right layout it is the same slot as the right
        // one checked below.
        assertNull(first.text.getCompoundDrawablesRelative()[2]);
        assertNotNull(second.text.getCompoundDrawables()[2]);
        first.itemView.performClick();
        second.itemView.performClick();
        // The server hit's click reports nothing; the saved lead's click reports 1, its position
        // in the list, not its id 5.
        assertEquals(Arrays.asList(1), opened);
    }

    @Test
    public void aSearchClearsTheSelectionThatItWouldShift() {
        Visitor asha = new Visitor();
        asha.setFirstName("Asha");
        Visitor ravi = new Visitor();
        ravi.setFirstName("Ravi");
        VisitorAdapter adapter = new VisitorAdapter(new ListView(context));
        adapter.setItems(new ArrayList<>(Arrays.asList(asha, ravi)));
        adapter.selectAt(1, true);
        // Filtering keeps only the second lead, which moves to index 0; a kept selection at index
        // 1 would point past the end.
        adapter.getFilter().filter("ravi");
        // Filter results are published on the main looper, so it must run before the counts are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getCount());
        assertEquals(0, adapter.getSelectedCount());
    }

    @Test
    public void usersShowAndFilterByFullName() throws Exception {
        SignInTest.startPicasso();
        User ann = User.getInstance(new JSONObject().put("id", 3).put("firstName", "Ann").put("lastName", "Lee"));
        User raj = User.getInstance(new JSONObject().put("id", 4).put("firstName", "Raj").put("lastName", "Das"));
        UserAdapter adapter = new UserAdapter(context, Arrays.asList(ann, raj));
        FrameLayout parent = new FrameLayout(context);
        TextView name = adapter.getView(1, null, parent).findViewById(R.id.tvName);
        assertEquals("Raj Das", name.getText().toString());

        // Lowercase "lee" matches the last name "Lee", so the match ignores case.
        adapter.getFilter().filter("lee");
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getCount());
        // The item id is the user's id, 3, not the row position 0.
        assertEquals(3, adapter.getItemId(0));
    }
}
