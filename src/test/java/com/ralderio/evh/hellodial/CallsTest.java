/*
 * Robolectric tests of the home screen's recent calls and contacts tabs, and of the per-number
 * sheet opened from their rows. Before any tab is built, each test starts the stub server, signs
 * in and syncs, registers PhoneProvider as the source of call log and contact rows, and grants the
 * read permissions. Helpers insert rows, open a tab by building a fresh HomeActivity, and wait
 * until every adapter item has a laid-out child before reading rows by position. Tests set
 * PhoneProvider.held to a latch and count it down to control when a load finishes. This lets them
 * close a sheet or tab between a worker posting its result and the main thread running it.
 */
package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.activity.QuickAddActivity;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.DBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import io.cytalor.dialer.DialerActivity;
import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * Recent calls, the number sheet and contacts on home's call tabs, signed in as anna
 * (seed lead 1001 Liam Foster, mobile 2065550101), with the phone's call log and contacts in
 * PhoneProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private OrgServer server;
    /**
     * Replaced on each openTab call, so helpers always read the most recently opened home screen.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = SignInTest.startServer(line -> { });
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // Registered before any activity is built, so the tabs' first queries see the rows each
        // test inserts.
        PhoneProvider.register();
        // Granted up front; the second test later denies two of these to check the path without
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inserts one call log row: date in epoch milliseconds, duration in seconds and a fixed
     * account id.
     */
    private static void call(String number, String name, long date, long duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.PHONE_ACCOUNT_ID, "1");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Inserts one phone row keyed by contact id; the edit intent later carries that id in its
     * contacts URI.
     */
    private static void contact(long id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /**
     * Counts every call log row with no filter, closing the cursor through try-with-resources.
     */
    private static int calls() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openTab(int tab) {
        // Builds a new HomeActivity through its whole lifecycle; tapping the bottom item and
        // idling lets the tab's fragment commit.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tab).performClick();
        idle();
    }

    /** The tab's list once its rows are laid out. */
    private RecyclerView list() throws InterruptedException {
        // Waits until the child count equals the item count, so for these short lists getChildAt
        // can be indexed by adapter position.
        SignInTest.waitFor(this::laidOut);
        return home.findViewById(R.id.recyclerView);
    }

    private boolean laidOut() {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        return list.getChildCount() == list.getAdapter().getItemCount();
    }

    private String rowText(int position, int id) throws InterruptedException {
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }

    private String title() {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private void search(int item, String query) throws InterruptedException {
        ((SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView())
                .setQuery(query, false);
        // setQuery without submitting still fires the text-change listener, and idling applies the
        // filtered result.
        idle();
    }

    /**
     * Taps a row and returns the number sheet once its lead and history have loaded: the web link
     * to the lead is shown only with the companion app, which is not installed here.
     */
    private View openSheet(int position) throws InterruptedException {
        list().getChildAt(position).performClick();
        idle();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("CallLog");
        // requireView throws if the sheet has no view yet.
        View view = sheet.requireView();
        // On a device with the companion app this row would stay visible and the wait would time
        // out.
        SignInTest.waitFor(() -> view.findViewById(R.id.linearViewLead).getVisibility() == View.GONE);
        return view;
    }

    private Intent tap(View sheet, int id) {
        sheet.findViewById(id).performClick();
        idle();
        // Each call takes one started activity from the application shadow, so a tap that starts
        // nothing returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Pulls the tab's list down: the spinner shows, then the tab is asked to refresh. */
    private SwipeRefreshLayout pull() {
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefresh);
        // The spinner is turned on as a real pull would; the listener is then read from the
        // private mListener field and called directly.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Returned so that the caller can check whether the tab turned the spinner off again.
        return refresh;
    }

    /** Waits for a worker to post its result to the main thread, without running it. */
    private static void waitForPost() throws InterruptedException {
        // Sleeps in 10 ms steps, up to about five seconds, until the main looper has a task
        // queued, then returns without running it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
    }

    /** Takes the shown tab away at once and returns it. */
    private Fragment leave() {
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // commitNow removes the fragment at once, so its teardown happens before any pending post
        // is run.
        home.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        return tab;
    }

    /**
     * Accepts the latest dialog with its positive button, then runs what that posts.
     */
    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void recentsListOneRowPerNumberAndTheSheetCallsAddsViewsAndDeletes() throws Exception {
        // Dates are relative to now: the lead's two calls are two hours and one hour old, and the
        // missed call is one minute old.
        long now = System.currentTimeMillis();
        call("2065550101", "Liam Foster", now - 7_200_000, 0, CallLog.Calls.INCOMING_TYPE);
        call("2065550101", "Liam Foster", now - 3_600_000, 125, CallLog.Calls.OUTGOING_TYPE);
        call("5550199", null, now - 60_000, 0, CallLog.Calls.MISSED_TYPE);
        openTab(R.id.nav_recents);

        // One row per number, newest first, with its count; the missed call in red
        SignInTest.waitFor(() -> title().equals(home.getString(R.string.recents) + " (2)"));
        // Three calls make two rows, because the two calls to one number share a row.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("5550199", rowText(0, R.id.tvName));
        assertEquals(Color.parseColor("#D8453E"), ((TextView) list().getChildAt(0).findViewById(R.id.tvName)).getCurrentTextColor());
        assertEquals("Liam Foster (2)", rowText(1, R.id.tvName));
        assertEquals("2065550101", rowText(1, R.id.tvMobile));
        // The row's 125 seconds are shown as 2m 5s.
        assertEquals("2m 5s", rowText(1, R.id.tvDuration));
        // The lower-case query matches the capitalised cached name.
        search(R.id.action_search1, "liam");
        assertEquals(1, list().getAdapter().getItemCount());
        search(R.id.action_search1, "nobody");
        assertEquals(home.getString(R.string.no_results_found), ((TextView) home.findViewById(R.id.emptyView)).getText().toString());
        // Clearing the query restores both rows before the sheets are opened by position.
        search(R.id.action_search1, "");

        // An unknown number: its history, delete instead of edit, and quick add from the call log
        View sheet = openSheet(0);
        // The unknown number's history has one entry, its single call.
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.fabDelete).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.fabEdit).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.fabViewLead).getVisibility());
        Intent add = tap(sheet, R.id.linearAddLead);
        assertEquals(QuickAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("5550199", add.getStringExtra("mobile"));
        // The call-log lead source goes with the number, and the notes mention the missed call.
        assertEquals("M_CALOG", add.getStringExtra("lead_source"));
        assertTrue(add.getStringExtra("notes").contains(home.getString(R.string.missed_call)));

        // Liam's number is a lead: his details, a call through the dialer with his id, SMS, e-mail, WhatsApp
        sheet = openSheet(1);
        // The sheet's intents carry this local id, not the server id 1001.
        int liam = DBHandler.getInstance(home).getVisitorDetailsByServerId(1001).getId();
        // Two history entries: both calls to the lead's number.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, sheet.findViewById(R.id.linearAddLead).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.fabEmail).getVisibility());
        Intent details = tap(sheet, R.id.fabViewLead);
        assertEquals(LeadInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(liam, details.getIntExtra("id", 0));
        // Closed after its lookup has run but before it has shown, the sheet's lead is left alone
        PhoneProvider.held = new CountDownLatch(1);
        // With the latch set, this tap adds the sheet, and its lookup waits until the countdown
        // below.
        list().getChildAt(1).performClick();
        idle();
        Fragment closed = home.getSupportFragmentManager().findFragmentByTag("CallLog");
        PhoneProvider.held.countDown();
        PhoneProvider.held = null;
        // Returns once the lookup has posted its result, which has not run yet.
        waitForPost();
        // Removing the sheet before that post runs leaves the post with no sheet view; the next
        // sheet must still load normally.
        home.getSupportFragmentManager().beginTransaction().remove(closed).commitNow();
        idle();
        sheet = openSheet(1);
        Intent dial = tap(sheet, R.id.fabCall);
        // The call goes through the app's own dialer, with ACTION_CALL, a tel: URI and the lead's
        // local id.
        assertEquals(DialerActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:2065550101", dial.getDataString());
        assertEquals(liam, dial.getIntExtra("id", 0));
        sheet = openSheet(1);
        Intent sms = tap(sheet, R.id.fabSms);
        assertEquals("smsto:2065550101", sms.getDataString());
        sheet = openSheet(1);
        // The e-mail intent is read from the EXTRA_INTENT extra of the intent that was started, as
        // with a chooser.
        Intent email = tap(sheet, R.id.fabEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("liam@fosterfoods.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The package is installed in the shadow package manager before the sheet is opened again,
        // so the chat action can target it.
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        sheet = openSheet(1);
        Intent chat = tap(sheet, R.id.fabWA);
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://wa.me/2065550101", chat.getDataString());

        // Delete this number's calls: only Liam's go, and the list reloads
        sheet.findViewById(R.id.fabDelete).performClick();
        // Accepting the delete removes only the calls to this sheet's number.
        confirm();
        // One row left: both of the lead's calls are gone and the missed call stays.
        assertEquals(1, calls());
        SignInTest.waitFor(() -> title().equals(home.getString(R.string.recents) + " (1)"));

        // Clear all empties the whole log
        shadowOf(home).clickMenuItem(R.id.action_clear_all_logs);
        confirm();
        assertEquals(0, calls());
        // With the log empty, the title drops its count.
        SignInTest.waitFor(() -> title().equals(home.getString(R.string.recents)));
        assertEquals(home.getString(R.string.no_recent_calls), ((TextView) home.findViewById(R.id.emptyView)).getText().toString());
    }

    /**
     * For each tab, leaving it in mid-load must raise no uncaught exception on any thread, and a
     * pull without permission must stop at once.
     */
    @Test
    public void aCallTabLeftWhileItLoadsDropsTheLoadAndWithoutItsPermissionAPullStops() throws Exception {
        // A thread-safe list collects exceptions thrown on worker threads, which would otherwise
        // go unseen here.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped and restored in finally, so later tests keep the usual
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (int tab : new int[]{R.id.nav_recents, R.id.nav_contacts}) {
                // Left after its load has posted the list
                PhoneProvider.held = new CountDownLatch(1);
                openTab(tab);
                PhoneProvider.held.countDown();
                PhoneProvider.held = null;
                // The tab is removed after its load has posted the list but before that post runs;
                // idling then runs the post for a removed tab.
                waitForPost();
                leave();
                idle();
                // Left while a pull's load waits behind the first
                PhoneProvider.held = new CountDownLatch(1);
                openTab(tab);
                // The pull queues a second load behind the first one, which the latch still holds.
                pull();
                Fragment left = leave();
                PhoneProvider.held.countDown();
                PhoneProvider.held = null;
                // The tab's private executor is read by reflection. awaitTermination returns true
                // only if it was shut down and both loads ended within five seconds.
                assertTrue(((ExecutorService) ReflectionHelpers.getField(left, "executor")).awaitTermination(5, TimeUnit.SECONDS));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with "[]" prints any collected crash in the failure message.
        assertEquals("[]", crashes.toString());

        // With both read permissions denied, pull() must return with the spinner already off on
        // each tab.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        for (int tab : new int[]{R.id.nav_recents, R.id.nav_contacts}) {
            openTab(tab);
            assertFalse(pull().isRefreshing());
        }
    }

    @Test
    public void contactsListSearchNewContactAndTheSheetEditsAndAddsAsContactLead() throws Exception {
        // The second contact's id, 9, shows up later in the edit URI.
        contact(7, "Ann Lee", "+15550142");
        contact(9, "Zoe Park", "+15550177");
        openTab(R.id.nav_contacts);

        SignInTest.waitFor(() -> title().equals(home.getString(R.string.contacts) + " (2)"));
        assertEquals("Ann Lee", rowText(0, R.id.txtCName));
        // The search keeps only the second contact, whose number is then read from row 0.
        search(R.id.action_search2, "zoe");
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("+15550177", rowText(0, R.id.txtCNumber));

        // The new-contact menu item starts the platform's contact insert intent.
        shadowOf(home).clickMenuItem(R.id.action_new_contact);
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());

        // The contact's sheet: edit instead of delete, and quick add with the contact source
        View sheet = openSheet(0);
        assertEquals("Zoe Park", ((TextView) sheet.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.fabDelete).getVisibility());
        Intent edit = tap(sheet, R.id.fabEdit);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit URI ends with the id given at insertion, 9.
        assertEquals("content://com.android.contacts/contacts/9", edit.getDataString());
        Intent add = tap(sheet, R.id.linearAddLead);
        assertEquals("+15550177", add.getStringExtra("mobile"));
        assertEquals("Zoe Park", add.getStringExtra("firstName"));
        // The contact source replaces the call-log one, and no notes extra is set, unlike on the
        // call-log path.
        assertEquals("M_CON", add.getStringExtra("lead_source"));
        assertFalse(add.hasExtra("notes"));
    }
}
