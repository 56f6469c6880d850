/*
 * Tests the screens that open after a call, each built like the in-call screen builds it, with a
 * CallLogInfo extra. UnknownCallActivity, for a number with no lead, counts down and closes
 * itself, and each action button starts one intent carrying the number and then finishes; in auto
 * mode it instead saves the caller as a lead in the list set in CallPref and opens
 * LastDialActivity on it. LastDialActivity saves the chosen stage and a call note on the lead.
 * Queued sync work is then run by name, and the OrgServer's log and pull endpoints show what
 * reached it.
 */
package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.os.BundleCompat;

import com.ralderio.evh.activity.QuickAddActivity;
import com.ralderio.evh.activity.QuickAddTest;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.cytalor.dialer.DialerActivity;
import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * The prompts after a call. For a number that is no lead: by hand (countdown, add, ignore, SMS,
 * WhatsApp, call back) and the automatic add to the chosen list followed by the call log. For the
 * call log for a lead: what the user records is kept on the lead and the background sync puts it
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterCallPromptsTest {

    /**
     * Holds a country code, which the auto add splits off and the WhatsApp link drops the plus
     * from.
     */
    private static final String NUMBER = "+12065550177";
    private OrgServer server;
    /**
     * StringBuffer is synchronized, as the server's callback appends while the test thread reads.
     */
    private final StringBuffer serverLog = new StringBuffer();

    @Before
    public void setUp() throws Exception {
        server = SignInTest.startServer(line -> serverLog.append(line).append('\n'));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A call that has just ended, of this type and length in seconds. */
    private static CallLogInfo call(String number, int type, long seconds) {
        CallLogInfo call = new CallLogInfo(number);
        call.setType(type);
        call.setDuration(seconds);
        // The current time, so the call shows as just ended and its date appears in the saved
        // note.
        call.setDate(System.currentTimeMillis());
        return call;
    }

    /** Opens a prompt on this call, as the in-call screen does. */
    private static <T extends Activity> T open(Class<T> prompt, CallLogInfo call) {
        // The extra key is the same one LastDialActivity's own intent is read with later.
        T activity = Robolectric.buildActivity(prompt, new Intent(RuntimeEnvironment.getApplication(), prompt).putExtra("CallLogInfo", call)).setup().get();
        // Runs tasks posted during setup, such as those that set up the buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the unknown-caller prompt for an incoming call of 42 s from this number. */
    private static UnknownCallActivity open(String number) {
        return open(UnknownCallActivity.class, call(number, CallLog.Calls.INCOMING_TYPE, 42));
    }

    private static Intent started(UnknownCallActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void manualPromptCountsDownAndEachActionHandsTheNumberOnAndCloses() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only the plain app is installed, so its button shows and the business one stays hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);

        UnknownCallActivity activity = open(NUMBER);
        assertEquals(NUMBER, ((TextView) activity.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabWA).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fabWAB).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Whole seconds left, rounded down
        assertEquals("14", ((TextView) activity.findViewById(R.id.tvCounter)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // At 25 s in total the prompt has closed itself with no action.
        assertTrue(activity.isFinishing());

        activity = open(NUMBER);
        activity.findViewById(R.id.fabAdd).performClick();
        Intent add = started(activity);
        assertEquals(QuickAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(NUMBER, add.getStringExtra("mobile"));
        assertEquals("M_CAL", add.getStringExtra("lead_source"));
        // The notes begin with the lead-from-call label, the call type and the 42 s length as
        // 00:00:42.
        assertTrue(add.getStringExtra("notes"), add.getStringExtra("notes").startsWith(activity.getString(R.string.lead_from_call)
                + "\n" + activity.getString(R.string.type) + ": " + CallLogInfo.toCallTypeString(activity, CallLog.Calls.INCOMING_TYPE)
                + "\n" + activity.getString(R.string.duration) + ": 00:00:42"));
        assertTrue(activity.isFinishing());

        // Ignored: the after-call check finds the number as the next call gives it
        UnknownCallActivity ignoring = open(NUMBER);
        ArrayList<View> ignore = new ArrayList<>();
        // The ignore button is found by its text rather than by an id.
        ignoring.getWindow().getDecorView().findViewsWithText(ignore, ignoring.getString(R.string.dialer_ignore_number), View.FIND_VIEWS_WITH_TEXT);
        ignore.get(0).performClick();
        // The number is added to the ignore list away from the main thread, so the test polls
        // until the prompt closes.
        SignInTest.waitFor(ignoring::isFinishing);
        assertEquals(ignoring.getString(R.string.added_exclude_list, NUMBER), ShadowToast.getTextOfLatestToast());
        assertTrue(DBHandler.getInstance(ignoring).isIgnoreCall(NUMBER));

        activity = open(NUMBER);
        activity.findViewById(R.id.fabSms).performClick();
        assertEquals("smsto:" + NUMBER, started(activity).getDataString());
        assertTrue(activity.isFinishing());

        activity = open(NUMBER);
        activity.findViewById(R.id.fabWA).performClick();
        Intent chat = started(activity);
        // The chat link carries the number without its leading plus.
        assertEquals("https://wa.me/12065550177", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
        assertTrue(activity.isFinishing());

        activity = open(NUMBER);
        activity.findViewById(R.id.fabCall).performClick();
        Intent call = started(activity);
        assertEquals(DialerActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The tel URI keeps the number as given, plus included.
        assertEquals(NUMBER, call.getData().getSchemeSpecificPart());
        assertTrue(activity.isFinishing());

        // A withheld number cannot be written to
        activity = open("");
        activity.findViewById(R.id.fabSms).performClick();
        assertEquals(activity.getString(R.string.mobile_invalid), ShadowToast.getTextOfLatestToast());
        // The empty number shows the invalid-mobile toast and the prompt stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void autoModeAddsTheCallerToTheChosenListAndOpensTheCallLog() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        int list = 0;
        for (Event event : db.getAllEvents())
            if (event.getServerEventId() == 102)
                list = event.getId();
        CallPref.setAutoAddLead(true);
        // A list that is gone from the device takes no lead: the add button comes back instead
        CallPref.setEventId(list + 100);
        UnknownCallActivity gone = open(NUMBER);
        SignInTest.waitFor(() -> gone.findViewById(R.id.fabAdd).getVisibility() == View.VISIBLE);
        assertFalse(gone.isFinishing());
        // No unsynced lead was written while the add button came back.
        assertEquals(0, db.getNotSyncVisitorCount());
        CallPref.setEventId(list);

        UnknownCallActivity activity = open(NUMBER);
        // The manual add button is hidden while the auto add runs.
        assertEquals(View.GONE, activity.findViewById(R.id.fabAdd).getVisibility());
        SignInTest.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.lead_from_call), ShadowToast.getTextOfLatestToast());
        ContentValues lead = new ContentValues();
        // The mobile is stored without its country code, so "+12065550177" is split into "+1" and
        // "2065550177".
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM visitor WHERE mobile = ?", new String[]{"2065550177"})) {
            assertTrue(cursor.moveToFirst());
            DatabaseUtils.cursorRowToContentValues(cursor, lead);
        }
        assertEquals("+1", lead.getAsString("mobile_code"));
        // With no name known, the first name is the full number.
        assertEquals(NUMBER, lead.getAsString("firstName"));
        assertEquals("M_ATCAL", lead.getAsString("lead_source"));
        assertEquals(list, (int) lead.getAsInteger("eventId"));
        // eventId is the local list id and serverVisitorEventId the server's 102 for the same
        // list.
        assertEquals(102, (int) lead.getAsInteger("serverVisitorEventId"));
        assertEquals("Low", lead.getAsString("potential"));
        assertEquals(1, (int) lead.getAsInteger("stageId"));

        // The call log opens on the new lead
        Intent log = started(activity);
        assertEquals(LastDialActivity.class.getName(), log.getComponent().getClassName());
        // BundleCompat reads the serializable extra with its type on every API level.
        CallLogInfo call = BundleCompat.getSerializable(log.getExtras(), "CallLogInfo", CallLogInfo.class);
        // The call log opens on the new lead's local id, the same id the logged-call test hands in
        // itself.
        assertEquals((int) lead.getAsInteger("id"), call.getId());
        assertEquals(NUMBER, call.getNumber());

        // Runs the work queued under this name; the server log must then show the POST answered
        // 200.
        QuickAddTest.runEnqueuedWork("hello_sync_post_visitor");
        assertTrue(serverLog.toString().contains("POST /index.php/api/visitor/visitorv3 -> 200"));
    }

    @Test
    public void loggedCallIsSavedOnTheLeadAndTheNextSyncPutsItOnTheServer() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // The lead with server id 1001 comes from the sign-in sync above.
        Visitor lead = db.getVisitorDetailsByServerId(1001);
        // The call as the in-call screen hands it over: the call log's id is the lead's own id
        CallLogInfo call = call("+12065550101", CallLog.Calls.OUTGOING_TYPE, 95);
        call.setId(lead.getId());
        LastDialActivity activity = open(LastDialActivity.class, call);
        assertEquals("Liam Foster", ((TextView) activity.findViewById(R.id.tvLeadName)).getText().toString());
        assertEquals("+12065550101", ((TextView) activity.findViewById(R.id.tvMobile)).getText().toString());
        Spinner stages = activity.findViewById(R.id.spLeadStage);
        // The lead's current stage is preselected.
        assertEquals("Contacted", stages.getSelectedItem().toString());

        ((Spinner) activity.findViewById(R.id.spCallHappen)).setSelection(0);
        // Stage position 2 saves as Won locally and is pulled from the server as stageId 3.
        stages.setSelection(2);
        ((TextView) activity.findViewById(R.id.tNote)).setText("Quote accepted");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        SignInTest.waitFor(activity::isFinishing);

        Visitor saved = db.getVisitorDetailsById(lead.getId());
        assertEquals("Won", saved.getLeadStage());
        // 95 s is written as 00:01:35, then the call's date in long format, the call result and
        // the typed note.
        assertTrue(saved.getNotes(), saved.getNotes().endsWith("00:01:35 (" + DateUtils.dateTimeFormatter(
                new Date(call.getDate()), DateUtils.FORMAT_LONG_DATE_TIME) + "): Connected. Quote accepted"));

        // The server's own clock, as its pulls compare it
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        serverTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One second before now, taken before the put, so the pull below covers it even at
        // whole-second precision.
        String since = serverTime.format(new Date(System.currentTimeMillis() - 1000));
        QuickAddTest.runEnqueuedWork("hello_sync_put_visitor");
        assertTrue(serverLog.toString().contains("PUT /index.php/api/visitor/visitorv3 -> 200"));
        // The server's pull for other devices carries the lead with its new stage and notes
        String pulled = QuickAddTest.askServer("GET", "visitor/syncvisitors?lastSyncTime=" + since.replace(" ", "%20"), null);
        assertTrue(pulled, pulled.contains("\"stageId\":3"));
        assertTrue(pulled, pulled.contains("Connected. Quote accepted"));
        // The server's call history for the lead now has an entry with transType LST.
        assertTrue(QuickAddTest.askServer("GET", "visitor/callHistory?visitorId=1001", null).contains("\"transType\":\"LST\""));
    }
}
