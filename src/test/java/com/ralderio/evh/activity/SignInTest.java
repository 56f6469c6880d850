package com.ralderio.evh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.hellodial.HomeActivity;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * J3 sign-in with e-mail and password and J7 the first sync, through the app's screens against
 * the server stand-in (stubs/server), started here from its seed with two leads to a page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new OrgServer(Paths.get("stubs/server/seed.json"), URI.create(System.getProperty("dialer.server")).getPort(), 2);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper while the app waits for the server, until done or 20 seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Types the e-mail and password on the sign-in screen and presses the button. */
    private static void typeAndSignIn(RegistrationActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in and returns the screen that the reply opens. */
    private static Intent signIn(RegistrationActivity activity, String email, String password) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        typeAndSignIn(activity, email, password);
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void wrongPasswordStoresNothingAndRightOneStoresTheAccountAndOpensFirstSync() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        typeAndSignIn(activity, "anna@northwind.example", "wrong-pass");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.password_does_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Account.getUserId());
        assertFalse("active".equals(Account.getUserStatus()));
        assertTrue(DBHandler.getInstance(activity).getAllSmsTemplate().isEmpty());

        Intent next = signIn(activity, "Anna@northwind.example", "anna-pass1");
        assertEquals(InitialLoginSyncActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, Account.getUserId());
        assertEquals(1, Account.getOrganizationId());
        assertFalse(Account.getUserToken().isEmpty());
        assertEquals("active", Account.getUserStatus());
        assertEquals("P6", Account.getAccountType());
    }

    @Test
    public void firstSyncStoresListsUsersAndEveryPageOfLeadsThenOpensHome() throws Exception {
        RegistrationActivity signIn = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Intent sync = signIn(signIn, "anna@northwind.example", "anna-pass1");

        Robolectric.buildActivity(InitialLoginSyncActivity.class, sync).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPref.getInitialSync());
        assertFalse(SharedPref.getLastSyncTime().isEmpty());

        DBHandler db = DBHandler.getInstance(signIn);
        List<String> lists = new ArrayList<>();
        for (Event event : db.getAllEvents())
            lists.add(event.getName());
        assertTrue(lists.containsAll(List.of("Trade Fair 2026", "Website Enquiries")));
        assertEquals(2, lists.size());
        assertEquals(3, db.getUsersCount());
        assertNotNull(db.getUser(13));
        // Five leads of the organisation, two to a page: every page arrived
        assertEquals(5, db.syncedVisitorCount());
        assertEquals("New", LeadStage.findByCategory(db.getAllLeadStages(), "D").getStage());
    }
}
