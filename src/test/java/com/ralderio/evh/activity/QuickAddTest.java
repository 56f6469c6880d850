/*
 * Drives the quick-add screen under Robolectric against a local organisation server started from
 * its seed, after signing in and running the first sync through SignInTest's helpers. Small
 * helpers type into fields, pick spinner items and press the save menu item. The tests then read
 * the outcome from the visitor table, the toasts, the shown dialogs or the server's log lines
 * gathered in serverLog. Uploads do not go through WorkManager's scheduler: the single request
 * enqueued under a tag is rebuilt as a worker and run on its own thread while the main looper is
 * pumped. Each test relies on setUp's server and spinner property, and tearDown removes both.
 */
package com.ralderio.evh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.LeadInfoActivity;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.model.Country;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.rest.RestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFilter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * Quick add, signed in against the server stand-in: the field checks, the save and its
 * background upload, the duplicate check on the device and on the server, and the organisation
 * lookup through the Places stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickAddTest.ShadowWorkerFilter.class)
public class QuickAddTest {

    /**
     * Started fresh for each test in setUp and stopped in tearDown, so no server state carries
     * from one test to the next.
     */
    private OrgServer server;
    /**
     * Every server log line, separated by newlines; tests search it for the duplicate-check count
     * and the upload request line. StringBuffer's methods are synchronized, so an append and a
     * read never interleave within one call.
     */
    private final StringBuffer serverLog = new StringBuffer();

    /**
     * The property is set before any activity is built, because spinners read it when they are
     * created.
     */
    @Before
    public void setUp() throws Exception {
        // Spinners report a selection as Android does, on layout and only when it changes
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // startServer also empties the device database, so each test begins with no account and no
        // leads until it signs in.
        server = SignInTest.startServer(line -> serverLog.append(line).append('\n'));
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port for the next test's server.
        server.stop();
        // Cleared so that other test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * setup() takes the screen through create, start, resume and visible; the idle then runs
     * posted work such as layout and the first spinner callbacks, so views are populated before a
     * test reads them.
     */
    private static QuickAddActivity open() {
        QuickAddActivity activity = Robolectric.buildActivity(QuickAddActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * setText changes no focus, so the field's focus-loss check does not run; leave() is what
     * triggers that check.
     */
    private static void type(QuickAddActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void pick(QuickAddActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // With real spinner selection the listener fires only after layout and only when the
        // position changes, so the looper has to run before the screen sees the pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the country whose dialling code this is. */
    private static void pickCode(QuickAddActivity activity, String code) {
        // The dialling code is turned into its index in the country list from getAllCountries, and
        // that index is used as the spinner position; the two must be in the same order.
        pick(activity, R.id.spMobileCode, Country.findPosition(Country.getAllCountries(activity), code));
    }

    /** Fills in a lead on the first list with a mobile number in the US. */
    private static void fillIn(QuickAddActivity activity, String name, String mobile, String email) {
        // Position 1 is the first real list: the field-check test shows that saving with position
        // 0 still asks for a list.
        pick(activity, R.id.spEvent, 1);
        type(activity, R.id.firstNm, name);
        pickCode(activity, "+1");
        type(activity, R.id.tMobile, mobile);
        type(activity, R.id.eml, email);
    }

    /** Moves the focus from this field to the first name, as a tap on another field does. */
    private static void leave(QuickAddActivity activity, int field) {
        // Focusing the field and then the first name makes the field lose focus, which is when its
        // own check runs.
        activity.findViewById(field).requestFocus();
        activity.findViewById(R.id.firstNm).requestFocus();
    }

    /** Presses the save action and checks the message it shows. */
    private static void saveShows(QuickAddActivity activity, int message) {
        // Only the latest toast is compared, so each call relies on the save producing a new
        // toast.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** The stored lead with this first name, column by column, or null. */
    private static ContentValues storedLead(String firstName) {
        // The query binds the first name as a parameter and reads only the first matching row;
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = DBHandler.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT * FROM visitor WHERE firstName = ?", new String[]{firstName})) {
            if (!cursor.moveToFirst())
                return null;
            ContentValues row = new ContentValues();
            // Every column of the current row is copied by name, so tests read values with
            // getAsString or getAsInteger on column names.
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            return row;
        }
    }

    /** The rows of the duplicate dialog's list, as it shows them. */
    private static List<String> rows(MaterialDialog dialog) {
        // The dialog's list never gets a real window here, so it is measured at 480 wide and up to
        // 800 high and then laid out to create its child views; only rows that fit in that height
        // are returned.
        RecyclerView list = dialog.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((android.widget.TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    /** Runs the enqueued work with this tag through WorkManager's test builder: the app's worker, with the request's id and tags, off the main thread. */
    public static void runEnqueuedWork(String tag) throws Exception {
        // The worker comes from enqueuedWorker, which first asserts that exactly one request is
        // waiting under this tag.
        HelloSyncWorker syncWorker = enqueuedWorker(tag);
        // doWork is called directly on a plain thread so the worker's blocking network calls stay
        // off the test thread; waitFor keeps pumping the main looper until the thread ends, for up
        // to 20 seconds.
        Thread worker = new Thread(syncWorker::doWork);
        worker.start();
        SignInTest.waitFor(() -> !worker.isAlive());
    }

    /** The worker of the one request enqueued under this tag. */
    public static HelloSyncWorker enqueuedWorker(String tag) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // get() blocks until WorkManager answers the query for this tag.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        assertEquals(1, work.size());
        // A request in any other state, such as already running or finished, fails here rather
        // than being run twice.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The worker is built with the request's id and tags, so it sees the same identity the
        // scheduled request would, and runs on a single-thread executor.
        return TestWorkerBuilder.from(app, HelloSyncWorker.class, Executors.newSingleThreadExecutor())
                .setId(work.get(0).getId()).setTags(new ArrayList<>(work.get(0).getTags())).build();
    }

    /** Sends a request to the server with the signed-in user's headers, as from another device, and returns its reply. */
    public static String askServer(String method, String path, String body) throws Exception {
        // The path is appended to the app's base URL, so callers pass paths such as
        // visitor/visitorv3 without a leading slash.
        String url = RestUtil.BASE_URL + path;
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // The headers come from the app's RestUtil for this URL, so the server sees the signed-in
        // user's credentials; a null body sends no body at all.
        for (Map.Entry<String, String> header : RestUtil.getInstance().getRequestHeaders(url).entrySet())
            request.header(header.getKey(), header.getValue());
        // The reply body is returned whatever the status code, so callers check its content
        // instead.
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void eachFieldCheckShowsItsMessageAndSavesNothing() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        QuickAddActivity activity = open();
        // Nothing is filled in yet; each later step fills in one more field, so the sequence of
        // messages below is the order in which the save checks the fields.
        saveShows(activity, R.string.please_select_list);
        pick(activity, R.id.spEvent, 1);
        saveShows(activity, R.string.enter_first_name);
        type(activity, R.id.firstNm, "Rosa");
        saveShows(activity, R.string.validEmail_Phone_req);
        type(activity, R.id.tMobile, "2065550199");
        saveShows(activity, R.string.select_country_code);
        type(activity, R.id.eml, "rosa@example.org");
        // The e-mail is now valid, while the mobile holds letters and the country code is still
        // unpicked.
        type(activity, R.id.tMobile, "12ab");
        saveShows(activity, R.string.select_mobile_code);
        // Norway's code, as every region the phone-number library knows, can be picked
        pickCode(activity, "+47");
        type(activity, R.id.tMobile, "123");
        // Three digits are rejected as a mobile number for the Norwegian code.
        saveShows(activity, R.string.mobile_invalid);
        // Leaving a field checks it, and one left invalid is checked again at save
        type(activity, R.id.tMobile, "41234567");
        type(activity, R.id.eml, "rosa@example");
        leave(activity, R.id.eml);
        leave(activity, R.id.tMobile);
        // Both fields were left, but the save still reports the e-mail that failed its focus-loss
        // check.
        saveShows(activity, R.string.email_address_invalid);
        type(activity, R.id.eml, "rosa@example.org");
        type(activity, R.id.tMobile, "123");
        leave(activity, R.id.eml);
        leave(activity, R.id.tMobile);
        saveShows(activity, R.string.mobile_invalid);
        // Every failed save leaves the screen open and writes no row.
        assertFalse(activity.isFinishing());
        assertNull(storedLead("Rosa"));
    }

    @Test
    public void validLeadIsSavedOnItsListAndTheBackgroundUploadPutsItOnTheServer() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        QuickAddActivity activity = open();
        // The mobile is typed with dashes; the stored value checked below is digits only,
        // "2065550199".
        fillIn(activity, "Rosa", "206-555-0199", "rosa@example.org");
        // The code takes the width of "+880" and its arrow, the Mobile field beside it the whole number
        TextView code = (TextView) ((Spinner) activity.findViewById(R.id.spMobileCode)).getSelectedView();
        EditText mobile = activity.findViewById(R.id.tMobile);
        // The width inside the padding must fit the text as drawn by the view's own paint.
        assertTrue(code.getWidth() - code.getTotalPaddingLeft() - code.getTotalPaddingRight() >= code.getPaint().measureText("+880"));
        assertTrue(mobile.getWidth() - mobile.getTotalPaddingLeft() - mobile.getTotalPaddingRight() >= mobile.getPaint().measureText("206-555-0199"));
        type(activity, R.id.leadNotes, "Met at the fair");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The save waits for the server's duplicate check on another thread, so the test pumps the
        // looper until the screen finishes.
        SignInTest.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(QuickAddActivity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server was asked about the e-mail and the digits-only mobile and found 0 matches, so
        // no duplicate dialog appeared.
        assertTrue(serverLog.toString().contains("duplicates of rosa@example.org 2065550199: 0"));

        ContentValues lead = storedLead("Rosa");
        assertEquals("rosa@example.org", lead.getAsString("email"));
        assertEquals("2065550199", lead.getAsString("mobile"));
        assertEquals("+1", lead.getAsString("mobile_code"));
        assertEquals("Met at the fair", lead.getAsString("notes"));
        assertEquals("Trade Fair 2026", db().getEvent(lead.getAsInteger("eventId")).getName());
        // The list at spinner position 1 is the one whose server id is 101.
        assertEquals(101, (int) lead.getAsInteger("serverVisitorEventId"));
        assertEquals("M_QFO", lead.getAsString("lead_source"));
        assertEquals(1, (int) lead.getAsInteger("stageId"));
        assertEquals("Low", lead.getAsString("potential"));
        // 11 is the signed-in user's id, the same value SignInTest checks after sign-in, used both
        // as assignee and as assigner.
        assertEquals(11, (int) lead.getAsInteger("gAssignTo"));
        assertEquals(11, (int) lead.getAsInteger("gAssigne"));
        // The list's greeting and sharing are on (0), and so are the switches
        assertEquals(0, (int) lead.getAsInteger("visitorGreeting"));
        assertEquals(0, (int) lead.getAsInteger("lead_share"));
        // The lead has no server id until the upload has run.
        assertNull(lead.getAsInteger("serverVisitorId"));

        // Running the worker enqueued by the save performs the upload; afterwards the row holds
        // the server's id for the lead.
        runEnqueuedWork("hello_sync_post_visitor");
        int serverId = storedLead("Rosa").getAsInteger("serverVisitorId");
        assertTrue(serverLog.toString().contains("POST /index.php/api/visitor/visitorv3 -> 200"));
        // Asking the server's duplicate endpoint as another device would shows a record carrying
        // the same id and first name; the @ of the e-mail is URL-encoded as %40.
        assertTrue(askServer("GET", "visitor/checkLeadDuplication?organizationId=1&email=rosa%40example.org", null).contains("{\"id\":" + serverId + ",\"firstName\":\"Rosa\""));
    }

    @Test
    public void duplicatesOnTheServerAreShownByEmailThenByMobileAndOfflineTheDeviceFindsThem() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // A colleague's lead that reached the server but not this device
        askServer("POST", "visitor/visitorv3", "{\"firstName\":\"Sam\",\"mobile\":\"2065550142\",\"mobile_code\":\"+1\","
                + "\"serverEventId\":102,\"visitorGlobalId\":\"colleague-1\",\"status\":0}");
        QuickAddActivity activity = open();
        // The e-mail matches a lead already on the device and the mobile matches the lead posted
        // above, so the server finds 2 duplicates.
        fillIn(activity, "Maya", "2065550142", "maya@chenimports.example");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The wait ends only once the latest dialog is a MaterialDialog that has a list, which
        // singles out the duplicate dialog from any other dialog.
        SignInTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView() != null);
        assertTrue(serverLog.toString().contains("duplicates of maya@chenimports.example 2065550142: 2"));
        MaterialDialog byEmail = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lead_already_exists), byEmail.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.lead_email_already_exists, "maya@chenimports.example"), byEmail.getContentView().getText().toString());
        // Each row shows the lead's first name and its list.
        assertEquals(List.of("Maya in Trade Fair 2026"), rows(byEmail));
        // The e-mail dialog has no positive action, so from it the lead cannot be saved straight
        // away.
        assertEquals(View.GONE, byEmail.getActionButton(DialogAction.POSITIVE).getVisibility());
        // The stored lead opens in the lead screen
        byEmail.getRecyclerView().getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeadInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(db().getVisitorDetailsByServerId(1002).getId().intValue(), details.getIntExtra("id", 0));

        // Dismissing the e-mail dialog moves on to the mobile matches rather than closing the
        // flow.
        byEmail.getActionButton(DialogAction.NEGATIVE).performClick();
        MaterialDialog byMobile = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lead_mobile_already_exists, "2065550142"), byMobile.getContentView().getText().toString());
        assertEquals(List.of("Sam in Website Enquiries"), rows(byMobile));
        // The positive action on the mobile dialog saves anyway and closes the screen, so the
        // device now holds two leads with that e-mail.
        byMobile.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, db().getDuplicateVisitorByEmail("maya@chenimports.example", "").size());

        // Offline, the leads on the device are the ones checked
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        QuickAddActivity offline = open();
        type(offline, R.id.firstNm, "Olivia");
        type(offline, R.id.eml, "olivia@reyeshotels.example");
        shadowOf(offline).clickMenuItem(R.id.action_save);
        // No wait is needed before this read: with no network the duplicate dialog is shown before
        // the save action returns.
        MaterialDialog local = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("Olivia in Website Enquiries"), rows(local));
        // Splitting on the phrase gives one piece more than it occurs, so 2 pieces mean the server
        // was asked once in total, by the online save only.
        assertEquals(1, serverLog.toString().split("duplicates of").length - 1);
        // The neutral action closes the dialog, keeps the screen open and saves nothing, so only
        // the matching lead already stored remains.
        local.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(offline.isFinishing());
        assertEquals(1, db().getDuplicateVisitorByEmail("olivia@reyeshotels.example", "").size());
    }

    /** Filters on a worker thread and publishes on the main thread, as Android does (Robolectric's own filters on the caller's thread). */
    @Implements(Filter.class)
    public static class ShadowWorkerFilter extends ShadowFilter {
        /**
         * Robolectric injects the Filter instance being shadowed.
         */
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            reflector(FilterReflector.class, filter).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    @Test
    public void organisationLookupFillsTheLeadFromThePickedPlaceForPaidAccountsOnly() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        QuickAddActivity activity = open();
        pick(activity, R.id.spEvent, 1);
        type(activity, R.id.firstNm, "Hal");
        type(activity, R.id.eml, "hal@harborline.example");
        // The organisation field with suggestions from the place lookup.
        MaterialAutoCompleteTextView org = activity.findViewById(R.id.qAddOrg);
        org.requestFocus();
        // Ten letters ask the Places service
        org.setText("Harborline");
        // Filtering runs on a worker thread and publishes through the main looper, which waitFor
        // pumps until suggestions arrive.
        SignInTest.waitFor(() -> org.getAdapter().getCount() > 0);
        // The test's window has no focus, which Android's suggestion list waits for
        org.showDropDown();
        // The popup's content view is the suggestion ListView; the first row's view is built from
        // its adapter and clicked at position 0.
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // Runs the work that the pick posts, so the field shows the picked place's name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harborline Logistics", org.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        SignInTest.waitFor(activity::isFinishing);
        ContentValues lead = storedLead("Hal");
        // Saving copies the picked place's name, phone, website, address and coordinates onto the
        // lead; latitude and longitude are compared within 1e-6.
        assertEquals("Harborline Logistics", lead.getAsString("visitorOrganizationName"));
        assertEquals("+1 217-555-0134", lead.getAsString("phone"));
        assertEquals("https://harborline.example.com/", lead.getAsString("website"));
        assertEquals("120 Harbor Way, Springfield, IL 62701, USA", lead.getAsString("address1"));
        assertEquals(39.8017, lead.getAsDouble("visi_lat"), 1e-6);
        assertEquals(-89.6436, lead.getAsDouble("visi_lng"), 1e-6);

        // This account is on the free plan FR, as SignInTest checks, and its organisation field is
        // left without an adapter, so there is no lookup.
        SignInTest.signInAndSync("dora@cornerbakery.example", "dora-pass1");
        assertNull(((MaterialAutoCompleteTextView) open().findViewById(R.id.qAddOrg)).getAdapter());
    }

    @Test
    public void dictatedNoteIsAppendedToTheNotesAndRecognizerErrorsAreShown() {
        // Registers an activity for the speech intent so that starting it resolves under
        // Robolectric.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognize";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        QuickAddActivity activity = open();
        type(activity, R.id.leadNotes, "Met at the fair.");
        // The microphone is the end icon of the notes' text-input layout; pressing it starts the
        // recognizer for a result.
        activity.findViewById(R.id.tFollowupNotes).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        Intent dictate = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, dictate.getAction());

        // Two candidates are returned; only the first is appended to the notes after a space: "Met
        // at the fair." + " " + "call back on Monday".
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("call back on Monday", "all back on Monday")));
        shadowOf(activity).receiveResult(dictate, QuickAddActivity.RESULT_OK, heard);
        assertEquals("Met at the fair. call back on Monday", ((EditText) activity.findViewById(R.id.leadNotes)).getText().toString());
        // Each pair holds a result code that is passed with no data, and the message the screen
        // must toast for that code.
        int[][] errors = {{4, R.string.network_error}, {1, R.string.no_match}, {3, R.string.server_error}};
        for (int[] error : errors) {
            shadowOf(activity).receiveResult(dictate, error[0], null);
            assertEquals(activity.getString(error[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void trialP4AccountIsPromptedToUpgradeOnceInEachBandAndAboveItsCredits() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // No organisation of the seed is a trial of plan P4: the account is set to one here
        Account.setAccountType("P4");
        Account.setTrialAccount(1);
        Account.setOrgCredits(220);
        assertNull(promptAt(49));
        MaterialDialog prompt = promptAt(50);
        // The below-limit message is formatted with the credits and the current lead count, 220
        // and 50.
        assertEquals(prompt.getContext().getString(R.string.upgrade_content_below_limit, 220, 50), prompt.getContentView().getText().toString());
        prompt.getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(promptAt(75));
        assertNull(promptAt(100));
        // Each prompt is dismissed with its negative action before the count rises again.
        promptAt(125).getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(promptAt(150));
        // The upgrade button opens the plans
        prompt = promptAt(200);
        // The positive action opens the plans screen in the activity that owns the prompt; the
        // owner was set by promptAt.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((QuickAddActivity) prompt.getOwnerActivity()).getSupportFragmentManager().findFragmentByTag("PlanCheckFragment").isAdded());
        assertNull(promptAt(225));
        assertNull(promptAt(229));
        assertEquals(prompt.getContext().getString(R.string.upgrade_content_above_limit, 220), promptAt(230).getContentView().getText().toString());
    }

    /** Stores leads up to this count and opens quick add: the upgrade prompt it shows, or null. */
    private static MaterialDialog promptAt(int leads) {
        DBHandler db = db();
        int list = db.getAllEvents().get(0).getId();
        // Each new lead is named after the count before it is added and is put on the first list
        // through addVisitorBulk.
        while (db.getAllVisitorCount(0) < leads) {
            Visitor lead = new Visitor();
            lead.setFirstName("Lead " + db.getAllVisitorCount(0));
            lead.setEventId(list);
            db.addVisitorBulk(lead);
        }
        // Clears the record of shown dialogs, so only dialogs from the screen opened next are
        // searched.
        ShadowDialog.reset();
        QuickAddActivity activity = open();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The upgrade prompt is recognised by its title, and only while it is still showing; a
            // cast error here means some other kind of dialog was shown.
            if (dialog.isShowing() && ((MaterialDialog) dialog).getTitleView().getText().toString().equals(activity.getString(R.string.upgrade_enjoy_full_capacity))) {
                // Stores the screen on the dialog so a test can later reach its fragment manager
                // through getOwnerActivity.
                dialog.setOwnerActivity(activity);
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The app's singleton database for the test application, the same one the screens use.
     */
    private static DBHandler db() {
        return DBHandler.getInstance(RuntimeEnvironment.getApplication());
    }
}
