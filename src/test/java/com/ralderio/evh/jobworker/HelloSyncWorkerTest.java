/*
 * Robolectric tests of HelloSyncWorker against an OrgServer. Each test signs in, changes local
 * rows or posts straight to the server with askServer, and calls one of the worker's static entry
 * points to enqueue a job. It then runs that job by its unique name with runEnqueuedWork and
 * checks the visitor table, Account and the server's replies. The server's log callback records
 * every request line in serverLog and can hold one request mid-flight: when a line starts with
 * heldRequest, the server thread counts down held and blocks on released, so a test can act while
 * a sync waits for its reply.
 */
package com.ralderio.evh.jobworker;

import static com.ralderio.evh.activity.QuickAddTest.askServer;
import static com.ralderio.evh.activity.QuickAddTest.enqueuedWorker;
import static com.ralderio.evh.activity.QuickAddTest.runEnqueuedWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.ListenableWorker;

import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import orgserver.OrgServer;

/**
 * Background sync, signed in against the server stand-in: the start's pull-only sync, the
 * full sync both ways, and the 401 sign-out and the free plan's credit cap.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloSyncWorkerTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private OrgServer server;
    /**
     * The server thread appends to this buffer while the test thread reads it, hence the
     * synchronized StringBuffer.
     */
    private final StringBuffer serverLog = new StringBuffer();
    /** While set, the request whose log line starts with it waits, before its reply, for released. */
    private volatile String heldRequest;
    /**
     * Both latches count from 1, so only the first matching request is held. held tells the test
     * that the request has arrived, and released lets the server answer it.
     */
    private final CountDownLatch held = new CountDownLatch(1), released = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Runs on the server's thread for each request line, before the reply is sent.
        server = SignInTest.startServer(line -> {
            serverLog.append(line).append('\n');
            if (heldRequest != null && line.startsWith(heldRequest)) {
                held.countDown();
                try {
                    released.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Releasing before stop ensures a held request thread is not left waiting when the test
        // ends early or fails.
        released.countDown();
        server.stop();
    }

    /**
     * The shared database instance for the application, the same call the app's code uses.
     */
    private static DBHandler db() {
        return DBHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The stored value of this column for the lead with this first name, or null. */
    private static String leadColumn(String firstName, String column) {
        // The column name becomes part of the SQL while the first name is bound as an argument.
        // Only the first matching row is read, and try-with-resources closes the cursor.
        try (Cursor cursor = db().getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM visitor WHERE firstName = ?", new String[]{firstName})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void startSyncPullsTheLeadsTheServerGotSinceTheFirstSync() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // A colleague's lead that reached the server after this device's first sync
        askServer("POST", "visitor/visitorv3", "{\"firstName\":\"Sam\",\"mobile\":\"2065550142\",\"mobile_code\":\"+1\","
                + "\"serverEventId\":102,\"visitorGlobalId\":\"colleague-1\",\"status\":0}");
        // A null id shows the posted lead has not reached the device yet.
        assertNull(leadColumn("Sam", "id"));

        // syncGet only enqueues the job, and runEnqueuedWork then runs the job queued under that
        // name.
        HelloSyncWorker.syncGet();
        runEnqueuedWork("hello_sync_get_sync");
        assertEquals("2065550142", leadColumn("Sam", "mobile"));
    }

    @Test
    public void aLeadWhosePostWasNotAnsweredTakesItsServerIdFromThePull() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        Visitor lead = new Visitor();
        lead.setFirstName("Rosa");
        // The lead is filed under the local list that maps to server list 102, the list used in
        // the server post.
        lead.setEventId(db().getLocalEventIdForServerEventId(102));
        // The lead is stored locally first, so its generated global id can be put into the server
        // post, as if this device's own upload had arrived.
        db().addVisitor(lead);
        // The post reached the server, but its reply never came back
        askServer("POST", "visitor/visitorv3", "{\"firstName\":\"Rosa\",\"lastName\":\"Diaz\",\"serverEventId\":102,"
                + "\"visitorGlobalId\":\"" + lead.getGlobalId() + "\",\"status\":0}");

        HelloSyncWorker.syncGet();
        runEnqueuedWork("hello_sync_get_sync");
        // The pull must link the local row to the server's copy by filling its server id and
        // taking the server's last name.
        assertNotNull(leadColumn("Rosa", "serverVisitorId"));
        assertEquals("Diaz", leadColumn("Rosa", "lastName"));
    }

    @Test
    public void aSignOutAskedForDuringASyncWaitsForItAndThenRuns() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // The account sync's first request is held so that the sign-out is asked for while the
        // sync is still running.
        heldRequest = "GET /index.php/api/visitor/syncAccountFirst";
        HelloSyncWorker.syncAccount();
        HelloSyncWorker sync = enqueuedWorker("hello_sync_get_account");
        // doWork is called directly on a separate thread so that the test thread stays free to
        // request the sign-out.
        Thread running = new Thread(sync::doWork);
        running.start();
        // Waits up to 10 seconds for the held request to reach the server, and fails if it never
        // arrives.
        assertTrue(held.await(10, TimeUnit.SECONDS));

        HelloSyncWorker.logout();
        // While the sync runs, the logout job returns retry and the user stays signed in.
        assertEquals(ListenableWorker.Result.retry(), enqueuedWorker("hello_logout").doWork());
        assertTrue(Account.getUserId() > 0);
        // Once the request is released and the sync thread has ended, running the logout job again
        // clears the user id to 0.
        released.countDown();
        SignInTest.waitFor(() -> !running.isAlive());
        runEnqueuedWork("hello_logout");
        assertEquals(0, Account.getUserId());
    }

    @Test
    public void fullSyncSendsTheNewListItsNewLeadAndAChangedLeadAndPullsTheServersChange() throws Exception {
        // The local changes for the sync to send are a new list, a new lead in that list and an
        // edit to the stored lead whose server id is 1002.
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        Event list = new Event(new JSONObject().put("name", "Spring Expo"));
        db().addEvent(list);
        Visitor lead = new Visitor();
        lead.setFirstName("Rosa");
        lead.setEmail("rosa@example.org");
        lead.setEventId(list.getId());
        db().addVisitor(lead);
        Visitor maya = db().getVisitorDetailsByServerId(1002);
        maya.setLastName("Chen-Rossi");
        db().updateVisitor(maya);
        // A colleague's lead that reached the server from another device
        askServer("POST", "visitor/visitorv3", "{\"firstName\":\"Sam\",\"mobile\":\"2065550142\",\"mobile_code\":\"+1\","
                + "\"serverEventId\":102,\"visitorGlobalId\":\"colleague-1\",\"status\":0}");
        // What the account, users and templates pulls bring back
        Account.setAccountType("FR");
        // These tables are emptied so that finding them filled afterwards proves the full sync
        // pulled them.
        for (String table : new String[]{"leadstage", "table_users", "sms_template"})
            db().getWritableDatabase().delete(table, null, null);
        // Usage counters: the stage filter used twice today
        db().addUBT(646);
        // Usage counters are written asynchronously. The second add for 646 raises the same row's
        // count to 2 instead of adding a row.
        SignInTest.waitFor(() -> db().getAllUBT2Sync().size() == 1);
        db().addUBT(646);
        SignInTest.waitFor(() -> db().getAllUBT2Sync().get(0).getCount() == 2);

        HelloSyncWorker.syncNow();
        runEnqueuedWork("hello_sync_now");
        // The account pull replaces the local account type with the server's.
        assertEquals("P6", Account.getAccountType());
        assertFalse(db().getAllLeadStages().isEmpty());
        assertEquals(3, db().getAllUsers().size());
        assertFalse(db().getAllSmsTemplate().isEmpty());
        // An empty lastSyncTime asks for every list, and the new list must be among them.
        String lists = askServer("GET", "visitor/syncEventsFirst?organizationId=1&lastSyncTime=", null);
        assertTrue(lists, lists.contains("\"name\":\"Spring Expo\""));
        // A positive server id shows the upload linked the local list to its server copy.
        int serverListId = db().getServerEventIdForLocalEventId(list.getId());
        assertTrue(serverListId > 0);
        // The duplicate check by email finds the new lead on the server, and the local row now
        // holds its server id.
        String rosa = askServer("GET", "visitor/checkLeadDuplication?organizationId=1&email=rosa%40example.org", null);
        assertTrue(rosa, rosa.contains("\"firstName\":\"Rosa\""));
        assertNotNull(leadColumn("Rosa", "serverVisitorId"));
        String changed = askServer("GET", "visitor/checkLeadDuplication?organizationId=1&email=maya%40chenimports.example", null);
        assertTrue(changed, changed.contains("\"lastName\":\"Chen-Rossi\""));
        // After the edited lead is uploaded, its modified flag is reset to "0".
        assertEquals("0", leadColumn("Maya", "modified"));
        assertEquals("2065550142", leadColumn("Sam", "mobile"));
        // Then the reference data, which the first sync does not pull
        assertFalse(db().getAllCustomerGroup().isEmpty());
        assertFalse(db().getAllProductInterest().isEmpty());
        assertFalse(db().getAllTags().isEmpty());
        // and the usage counters, which the server keeps and the device then marks sent
        assertTrue(serverLog.toString(), serverLog.toString().contains("usage 646 of user 11 on " + DateUtils.nowUtc("yyyy-MM-dd") + ": 2"));
        // Counters the server has taken no longer appear as waiting to sync.
        assertTrue(db().getAllUBT2Sync().isEmpty());
    }

    @Test
    public void freePlanUploadsNoMoreLeadsThanItsCreditsAndA401SignsOutAsDuplicate() throws Exception {
        // This test signs in to a different account, the free-plan one per the test name.
        SignInTest.signInAndSync("dora@cornerbakery.example", "dora-pass1");
        // With one credit left, only one of the two new leads may be uploaded.
        Account.setRemCredits(1);
        int list = db().getAllEvents().get(0).getId();
        for (String name : new String[]{"Rosa", "Sam"}) {
            Visitor lead = new Visitor();
            lead.setFirstName(name);
            lead.setEmail(name.toLowerCase() + "@example.org");
            lead.setEventId(list);
            db().addVisitorBulk(lead);
        }
        HelloSyncWorker.syncPostVisitor();
        runEnqueuedWork("hello_sync_post_visitor");
        // The first lead uploads and uses up the credit, so the second keeps no server id.
        assertNotNull(leadColumn("Rosa", "serverVisitorId"));
        assertNull(leadColumn("Sam", "serverVisitorId"));
        assertEquals(0, Account.getRemCredits());

        // Another sign-in took the token: the next request is answered 401
        Account.setUserToken("superseded");
        // The changed token makes the server answer 401, and the worker signs out: the status
        // becomes "duplicate" and the user id 0.
        HelloSyncWorker.syncAccount();
        runEnqueuedWork("hello_sync_get_account");
        assertEquals("duplicate", Account.getUserStatus());
        assertEquals(0, Account.getUserId());
    }
}
