/*
 * Robolectric tests that open LeadInfoActivity directly with a lead's local id and the ids of its
 * page, after signing in and syncing, then press its buttons and check the intents it starts, its
 * toasts and dialogs, and the server's request log. Results that need the server, such as the last
 * call activity or a lead's server id, are polled with SignInTest.waitFor. Each test starts its
 * own server and stops it afterwards.
 */
package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.fragment.PlanCheckFragment;
import com.ralderio.evh.model.Visitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.cytalor.dialer.DialerActivity;
import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * Lead details: the lead from the database, the page's previous and next, the call through the
 * dialer or the server's click-to-call, the contact actions and the last call from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadInfoTest {

    /**
     * Collects every line the server reports, so tests can search the requests it received while
     * the server keeps adding lines.
     */
    private final Queue<String> log = new ConcurrentLinkedQueue<>();
    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        server = SignInTest.startServer(log::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The local id of a lead the first sync stored. */
    static int localId(int serverVisitorId) {
        // The lead must have been stored by a sync; an unknown server id leaves no row to take an
        // id from.
        return DBHandler.getInstance(RuntimeEnvironment.getApplication()).getVisitorDetailsByServerId(serverVisitorId).getId();
    }

    /** Opens the details of a lead, with the ids of the page it was picked from. */
    static ActivityController<LeadInfoActivity> open(int id, Integer... page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeadInfoActivity.class)
                .putExtra("id", id)
                .putIntegerArrayListExtra(LeadInfoActivity.VISITOR_IDS, new ArrayList<>(List.of(page)));
        return Robolectric.buildActivity(LeadInfoActivity.class, intent).setup();
    }

    static String text(LeadInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(LeadInfoActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent started by the click, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the package manager, so the activity finds that app
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String toast(LeadInfoActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the text of the latest toast shown so far.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheLeadCallsThroughTheDialerOrTheServerAndWalksThePage() throws Exception {
        install("com.whatsapp");
        // Installs the chat app's package, then the other package name.
        install("com.ralderio.evh");
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        int liam = localId(1001), maya = localId(1002);
        // The page holds 1001 and then 1002, so this lead has no previous lead and a next one.
        ActivityController<LeadInfoActivity> controller = open(liam, liam, maya);
        LeadInfoActivity activity = controller.get();
        assertEquals("Liam Foster", text(activity, R.id.tvName));
        assertEquals("+12065550101", text(activity, R.id.tvMobile));
        // The last call activity arrives from the server after the screen opens.
        SignInTest.waitFor(() -> text(activity, R.id.tvCallActivity).startsWith("Last call activity"));

        activity.findViewById(R.id.fabCall).performClick();
        // The mobile row of the call dialog opens the app's dialer with a dial intent for the
        // number and the lead's local id.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_tv_mobileh).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+12065550101", dial.getData().getSchemeSpecificPart());
        assertEquals(liam, dial.getIntExtra("id", 0));

        // The IVR row: the server rings anna, then the lead, and records the call in the lead's activity
        activity.findViewById(R.id.fabCall).performClick();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.tvIvrMobile).getParent().getParent()).performClick();
        // Waits for this toast, as a reply to an earlier test's request can show one first
        SignInTest.waitFor(() -> ShadowToast.showedToast("Calling your phone +1 2025550111 now; answer it to be connected to +1 2065550101."));
        // The server logs the call from the signed-in user's number to the lead's number.
        assertTrue(log.stream().anyMatch(line -> line.endsWith("knowlarity call from +1 2025550111 to +1 2065550101")));
        // Pausing and resuming makes the screen fetch the call activity again, now including the
        // new call.
        controller.pause().resume();
        SignInTest.waitFor(() -> text(activity, R.id.tvCallActivity).contains("Outgoing"));
        // (?s) lets .* cross line breaks; the new call is outgoing, with the lead's number and
        // zero duration.
        assertTrue(text(activity, R.id.tvCallActivity), text(activity, R.id.tvCallActivity)
                .matches("(?s).*Outgoing call on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\nNumber: \\+1 2065550101\nDuration: 00:00:00"));
        // An IVR request that fails (anna signed in elsewhere here) ends its wait
        String token = Account.getUserToken();
        // The server rejects a replaced token, so the IVR request fails.
        Account.setUserToken("superseded");
        activity.findViewById(R.id.fabCall).performClick();
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.tvIvrMobile).getParent().getParent()).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        SignInTest.waitFor(() -> !wait.isShowing());
        // The real token is restored for the rest of this test.
        Account.setUserToken(token);

        assertEquals("smsto:+12065550101", click(activity, R.id.fabSms).getDataString());
        // The email intent is wrapped in a chooser; the lead's address is read from the inner
        // intent.
        Intent email = click(activity, R.id.fabEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"liam@fosterfoods.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent whatsApp = click(activity, R.id.fabWA);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The chat link uses the number's digits without the leading plus.
        assertEquals("https://wa.me/12065550101", whatsApp.getDataString());
        // Viewing the lead opens a page addressed by the lead's server id, 1001.
        assertTrue(click(activity, R.id.linearViewLead).getDataString().endsWith("viewLead?visitorId=1001"));
        shadowOf(activity).clickMenuItem(R.id.action_save_contact);
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Liam Foster", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+12065550101", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // The first lead of the page has no previous lead, so Previous only shows a toast.
        assertEquals(activity.getString(R.string.no_more_leads), toast(activity, R.id.bPrev));
        // Next opens the following id with the same page list and finishes this screen.
        Intent next = click(activity, R.id.bNext);
        assertEquals(maya, next.getIntExtra("id", 0));
        assertEquals(List.of(liam, maya), next.getIntegerArrayListExtra(LeadInfoActivity.VISITOR_IDS));
        assertTrue(activity.isFinishing());
        LeadInfoActivity last = open(maya, liam, maya).get();
        assertEquals("Maya Chen", text(last, R.id.tvName));
        // On the last lead of the page, Next only shows a toast.
        assertEquals(activity.getString(R.string.no_more_leads), toast(last, R.id.bNext));
    }

    @Test
    public void anUnsyncedLeadSyncsFromItsPromptAndReloadsWithItsServerId() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        Visitor quinn = new Visitor();
        quinn.setFirstName("Quinn");
        quinn.setLastName("Added");
        // An empty potential with stage 1 and no server id, so the screen shows Low and the
        // not-synced prompt.
        quinn.setPotential("");
        quinn.setLeadStageId(1);
        quinn.setAssignTo(11);
        quinn.setEventId(db.getLocalEventIdForServerEventId(101));
        db.addVisitorBulk(quinn);
        // Opened with no page ids.
        LeadInfoActivity activity = open(quinn.getId()).get();
        // No potential chosen shows as Low
        assertEquals(activity.getString(R.string.low), text(activity, R.id.tvPotential));

        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lead_data_not_sync), prompt.getContentView().getText().toString());
        // Confirming posts the lead to the server; the wait ends once the local row has a server
        // id.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        SignInTest.waitFor(() -> db.getVisitorDetailsById(quinn.getId()).getServerVisitorId() != null);
        // Runs the posted reload that follows the sync.
        shadowOf(Looper.getMainLooper()).idle();
        // Reloaded with its server id, the lead asks no more
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(log.stream().anyMatch(line -> line.startsWith("POST /index.php/api/visitor/visitorv3")));
    }

    @Test
    public void missingNumberOrAddressOrChatAppShowTheirMessagesAndALockedLeadIsNotSaved() throws Exception {
        install("com.whatsapp");
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // The seed lead 1003 with both mobile and email cleared and saved.
        Visitor noah = db.getVisitorDetailsById(localId(1003));
        noah.setMobile("");
        noah.setEmail("");
        db.updateVisitor(noah);
        LeadInfoActivity activity = open(noah.getId()).get();
        assertEquals(activity.getString(R.string.mobile_not_avail_lead), toast(activity, R.id.fabSms));
        assertEquals(activity.getString(R.string.email_not_avail_lead), toast(activity, R.id.fabEmail));
        assertEquals(activity.getString(R.string.mobile_not_avail_lead), toast(activity, R.id.fabWA));
        // With no number the call button shows a toast instead of the call dialog.
        assertEquals(activity.getString(R.string.no_contact), toast(activity, R.id.fabCall));

        // Olivia's lead is locked; WhatsApp is installed but cannot open the chat
        LeadInfoActivity locked = open(localId(1004)).get();
        // From here, starting an activity that nothing resolves throws, so the chat intent fails
        // and the not-installed message shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(activity.getString(R.string.whatsapp_not_install), toast(locked, R.id.fabWA));
        shadowOf(locked).clickMenuItem(R.id.action_save_contact);
        // Saving a locked lead as a contact starts nothing.
        assertNull(shadowOf(locked).getNextStartedActivity());
    }

    @Test
    public void freePlanCallGetsThePlanPromptInsteadOfTheDialer() throws Exception {
        // A second account; its lead 2001 is opened below.
        SignInTest.signInAndSync("dora@cornerbakery.example", "dora-pass1");
        LeadInfoActivity activity = open(localId(2001)).get();
        activity.findViewById(R.id.fabCall).performClick();
        // The plan prompt fragment is added through a posted transaction, so the looper is run
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PlanCheck") instanceof PlanCheckFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
