/*
 * Exercises the account flows of the sign-in screen against a local organisation server started
 * from its seed, with two leads to a page. The static helpers startServer, waitFor and
 * signInAndSync are also used by QuickAddTest: startServer empties the device database and resets
 * Picasso before starting a server, waitFor pumps the main looper while the app's network calls
 * run on other threads, and signInAndSync goes from sign-in through the first sync to the home
 * screen. Codes the server issues are caught from its log lines into lastCode by the listener
 * given in setUp.
 */
package com.ralderio.evh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.fragment.PlanCheckFragment;
import com.ralderio.evh.hellodial.HomeActivity;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.notification.FirebaseMessageService;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * The account jobs through the app's screens against the server stand-in (stubs/server), started
 * here from its seed with two leads to a page: sign-in with e-mail and password, the one-time
 * code, the password reset, the register link, the first sync, signed out elsewhere and the plan
 * prompt. The codes the server would send by e-mail and SMS are read from its log.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private OrgServer server;
    /**
     * Written by the server's log listener and read by the test, so volatile keeps the latest
     * value visible; tests set it to null before a resend to detect that a new code arrived.
     */
    private volatile String lastCode;

    @Before
    public void setUp() throws Exception {
        server = startServer(line -> {
            // A line about an issued code ends with the code, taken here as the text after the
            // last space.
            if (line.contains(" code for "))
                lastCode = line.substring(line.lastIndexOf(' ') + 1);
        });
    }

    /**
     * Starts the server stand-in from its seed on the port of the dialer.server setting, each of
     * its log lines also handed to log, for a test that starts on an empty database.
     */
    public static OrgServer startServer(Consumer<String> log) throws IOException {
        // Picasso is reset before the database, so nothing from an earlier test's image loading
        // carries into this one.
        startPicasso();
        // DBHandler is a singleton that outlives a test's application: start each from empty
        DBHandler.getInstance(RuntimeEnvironment.getApplication()).truncateTables();
        // The seed path is relative to the working directory, and only the port is read from the
        // dialer.server property; the anonymous subclass passes each log line to the server's own
        // log first, then to the listener.
        OrgServer server = new OrgServer(Paths.get("stubs/server/seed.json"), URI.create(System.getProperty("dialer.server")).getPort(), 2) {
            @Override
            protected void log(String line) {
                super.log(line);
                log.accept(line);
            }
        };
        server.start();
        return server;
    }

    /**
     * Makes the manifest's Picasso provider, which Robolectric doesn't start and which keeps the
     * context for Picasso.get(), and drops an earlier test's Picasso: Robolectric empties its
     * threads' queues between tests, and a load cut off that way can stop its statistics thread.
     */
    public static void startPicasso() {
        // Builds the provider so that it holds the context Picasso.get() needs.
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            // Setting the static field to null makes the next Picasso.get() build a new instance
            // instead of reusing one bound to a stopped thread.
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once instead of leaving the old
            // instance in place.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper while the app waits for the server, until done or 20 seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep plus 10 ms of looper time give about 20 seconds: the sleep
        // lets other threads run, and idleFor moves the paused main looper's clock on and runs the
        // tasks that fall due.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The condition is checked once more, so a wait that succeeds on its final round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Types the e-mail and password on the sign-in screen and presses the button. */
    private static void typeAndSignIn(RegistrationActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        // The button reads both fields at the moment it is pressed.
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** The text of the latest alert from DialogUtils.alertDialog. */
    private static String alertText() {
        // Assumes the latest dialog is a MaterialDialog whose custom view is a single TextView.
        return ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()).getText().toString();
    }

    /** Opens a new sign-in screen and presses one of its links. */
    private static RegistrationActivity openFromSignIn(int link) {
        // The idle runs the screen change that the link posts before the caller looks for its
        // views.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        activity.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the code screen, checks where it says anna's code went, and enters a wrong code. */
    private EditText enterWrongCode(RegistrationActivity activity, int sentTo) throws InterruptedException {
        // The code screen appears only after the server's reply, so its text view may not exist
        // yet.
        waitFor(() -> activity.findViewById(R.id.txtCodeSentTo) != null);
        // The message is filled in with the e-mail and the phone number the code went to.
        assertEquals(activity.getString(sentTo, "anna@northwind.example", "+1 2025550111"),
                ((TextView) activity.findViewById(R.id.txtCodeSentTo)).getText().toString());
        EditText code = activity.findViewById(R.id.edtVerifyCode);
        // Changes only the first character, a 1 to a 2 and anything else to a 1, so the entered
        // code always differs from the real one.
        code.setText((lastCode.charAt(0) == '1' ? "2" : "1") + lastCode.substring(1));
        activity.findViewById(R.id.btnProceedCode).performClick();
        return code;
    }

    /** Signs in and returns the screen that the reply opens. */
    private static Intent signIn(RegistrationActivity activity, String email, String password) throws InterruptedException {
        // peek waits without consuming the start; get then consumes it, so a later wait sees only
        // newer starts.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        typeAndSignIn(activity, email, password);
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void wrongPasswordStoresNothingAndRightOneStoresTheAccountAndOpensFirstSync() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        int emailType = ((EditText) activity.findViewById(R.id.input_email)).getInputType();
        // The masks keep only the class and variation bits, so other flags on the field do not
        // affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                emailType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));

        typeAndSignIn(activity, "anna@northwind.example", "wrong-pass");
        // Waits for this toast, as a reply to an earlier test's request can show one first
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.password_does_not_match)));
        // A refused password leaves no user id, no active status and no synced templates.
        assertEquals(0, Account.getUserId());
        assertFalse("active".equals(Account.getUserStatus()));
        assertTrue(DBHandler.getInstance(activity).getAllSmsTemplate().isEmpty());

        // The e-mail is typed with a capital letter and is still accepted.
        Intent next = signIn(activity, "Anna@northwind.example", "anna-pass1");
        assertEquals(InitialLoginSyncActivity.class.getName(), next.getComponent().getClassName());
        // User 11 in organisation 1, on plan P6.
        assertEquals(11, Account.getUserId());
        assertEquals(1, Account.getOrganizationId());
        assertFalse(Account.getUserToken().isEmpty());
        assertEquals("active", Account.getUserStatus());
        assertEquals("P6", Account.getAccountType());
    }

    /** Signs in on a new sign-in screen and runs the first sync that it opens, up to home. */
    public static void signInAndSync(String email, String password) throws InterruptedException {
        // The intent returned by sign-in is used to build the sync screen, as the app would start
        // it.
        RegistrationActivity signIn = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Intent sync = signIn(signIn, email, password);
        Robolectric.buildActivity(InitialLoginSyncActivity.class, sync).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The sync runs over the network, so the test waits until the home screen has been
        // started.
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstSyncStoresListsUsersAndEveryPageOfLeadsThenOpensHome() throws Exception {
        signInAndSync("anna@northwind.example", "anna-pass1");
        assertTrue(SharedPref.getInitialSync());
        assertFalse(SharedPref.getLastSyncTime().isEmpty());

        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        List<String> lists = new ArrayList<>();
        for (Event event : db.getAllEvents())
            lists.add(event.getName());
        // The organisation has exactly these two lists.
        assertTrue(lists.containsAll(List.of("Trade Fair 2026", "Website Enquiries")));
        assertEquals(2, lists.size());
        assertEquals(3, db.getUsersCount());
        assertNotNull(db.getUser(13));
        // Five leads of the organisation, two to a page: every page arrived
        assertEquals(5, db.syncedVisitorCount());
        // The stage of category D is named New.
        assertEquals("New", LeadStage.findByCategory(db.getAllLeadStages(), "D").getStage());
    }

    @Test
    public void oneTimeCodeChecksTheEmailAndSignsInWithTheCodeTheServerSent() throws Exception {
        RegistrationActivity activity = openFromSignIn(R.id.loginViaOTP);
        EditText email = activity.findViewById(R.id.edtLoginOTP);
        View getCode = activity.findViewById(R.id.btnGetLoginCode);
        // An empty e-mail is refused before any request is sent.
        getCode.performClick();
        assertEquals(activity.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        email.setText("anna@northwind");
        getCode.performClick();
        // An address without a domain ending is refused as invalid.
        assertEquals(activity.getString(R.string.email_address_invalid), ShadowToast.getTextOfLatestToast());

        email.setText("anna@northwind.example");
        getCode.performClick();
        EditText code = enterWrongCode(activity, R.string.otp_sent_to);
        // The alert with a custom view carries the server's refusal.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null);
        assertEquals("The code is incorrect or has expired.", alertText());
        assertEquals(0, Account.getUserId());

        // Resend: a new code, and the link waits out its countdown before it can be used again
        lastCode = null;
        View resend = activity.findViewById(R.id.resendVerification);
        resend.performClick();
        waitFor(() -> activity.getString(R.string.otp_resent).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(lastCode);
        assertFalse(resend.isEnabled());
        // Sixty seconds of looper time run out the countdown that disabled the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The code from the resend signs in and leads to the first sync.
        code.setText(lastCode);
        activity.findViewById(R.id.btnProceedCode).performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals(InitialLoginSyncActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(11, Account.getUserId());
        assertEquals("active", Account.getUserStatus());
    }

    @Test
    public void resetCodeLeadsToANewPasswordThatSignsInInPlaceOfTheOldOne() throws Exception {
        // The controller is kept so that the screen can be recreated as it would be on rotation.
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        screen.get().findViewById(R.id.forgotPwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.get().findViewById(R.id.edtForgotEmail)).setText("anna.northwind.example");
        // Turning the device keeps the screen and what was typed on it
        RegistrationActivity activity = screen.recreate().get();
        EditText email = activity.findViewById(R.id.edtForgotEmail);
        assertEquals("anna.northwind.example", email.getText().toString());
        activity.findViewById(R.id.btnGetCode).performClick();
        // An address without @ gets the same toast as an empty one.
        assertEquals(activity.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());

        // The server checks the code, which only its e-mail and SMS carry
        email.setText("anna@northwind.example");
        activity.findViewById(R.id.btnGetCode).performClick();
        EditText code = enterWrongCode(activity, R.string.verification_code_sent_to);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null);
        assertEquals("The verification code is incorrect.", alertText());
        // Cleared first, so the assertion below proves that the resend produced a new code.
        lastCode = null;
        activity.findViewById(R.id.resendVerification).performClick();
        waitFor(() -> activity.getString(R.string.vcode_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(lastCode);

        // The right code opens the new-password form.
        code.setText(lastCode);
        activity.findViewById(R.id.btnProceedCode).performClick();
        waitFor(() -> activity.findViewById(R.id.edtNewPwd) != null);
        ((EditText) activity.findViewById(R.id.edtNewPwd)).setText("anna-pass2");
        activity.findViewById(R.id.btnSubmit).performClick();
        // After the change the sign-in form is back, filled with the e-mail and the new password.
        waitFor(() -> activity.findViewById(R.id.input_password) != null);
        assertEquals(activity.getString(R.string.pwd_changed_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("anna@northwind.example", ((EditText) activity.findViewById(R.id.input_email)).getText().toString());
        assertEquals("anna-pass2", ((EditText) activity.findViewById(R.id.input_password)).getText().toString());

        // The old password is now refused and the new one leads to the first sync.
        typeAndSignIn(activity, "anna@northwind.example", "anna-pass1");
        waitFor(() -> activity.getString(R.string.password_does_not_match).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(InitialLoginSyncActivity.class.getName(),
                signIn(activity, "anna@northwind.example", "anna-pass2").getComponent().getClassName());
    }

    @Test
    public void registerOpensTheStorePageOrTheWebAddressWithoutAStoreApp() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With activity checks on, starting an intent that no installed app resolves throws, so
        // every address opened must first be registered through resolve.
        app.checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.ralderio.evh";
        String market = "market://details?id=com.ralderio.evh";
        // Only a browser can open the web address at first; the store app is added for the second
        // round, after which the market address is opened instead.
        resolve(activity, web, "com.android.browser");
        for (String expected : List.of(web, market)) {
            if (expected.equals(market))
                resolve(activity, market, "com.android.vending");
            activity.findViewById(R.id.btn_reg).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            Intent opened = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(expected, opened.getDataString());
        }
    }

    /** Installs an app that opens this address. */
    private static void resolve(RegistrationActivity activity, String address, String packageName) {
        // Registers a view intent for exactly this address, handled by a made-up activity in the
        // given package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
    }

    @Test
    public void signInOnAnotherDeviceSignsOutHereAndSigningInAgainSyncsAgain() throws Exception {
        signInAndSync("anna@northwind.example", "anna-pass1");
        // The same user signs in on another device, which supersedes this device's token
        HttpResponse<String> other = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RestUtil.BASE_URL + "account/login"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"anna@northwind.example\",\"password\":\"anna-pass1\"}")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertTrue(other.body().contains("token"));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The new push token is handed to the app's messaging service as Firebase would; what
        // follows is the signed-out screen, user id 0 and status duplicate.
        Robolectric.buildService(FirebaseMessageService.class).create().get().onNewToken("device-token-2");
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent signedOut = app.getNextStartedActivity();
        assertEquals(DuplicateLoginActivity.class.getName(), signedOut.getComponent().getClassName());
        assertEquals(0, Account.getUserId());
        assertEquals("duplicate", Account.getUserStatus());

        // The screen's button leads back to the sign-in screen.
        Robolectric.buildActivity(DuplicateLoginActivity.class, signedOut).setup().get().findViewById(R.id.loginAgain).performClick();
        Intent again = app.getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), again.getComponent().getClassName());
        signInAndSync("anna@northwind.example", "anna-pass1");
        // A second first sync stores the same 5 leads and 3 users, not twice as many.
        assertEquals(5, DBHandler.getInstance(RuntimeEnvironment.getApplication()).syncedVisitorCount());
        assertEquals(3, DBHandler.getInstance(RuntimeEnvironment.getApplication()).getUsersCount());
    }

    @Test
    public void freePlanShowsThePlanPromptAndRefusesWhilePaidPlanGoesOn() throws Exception {
        RegistrationActivity owner = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // An owner on the free plan FR.
        signIn(owner, "dora@cornerbakery.example", "dora-pass1");
        assertEquals("FR", Account.getAccountType());
        // On the free plan the check returns false and adds the PlanCheck fragment, which appears
        // once the looper runs.
        assertFalse(DialogUtils.checkPlanUpgrade(owner));
        shadowOf(Looper.getMainLooper()).idle();
        PlanCheckFragment prompt = (PlanCheckFragment) owner.getSupportFragmentManager().findFragmentByTag("PlanCheck");
        // Cleared so the check below sees only dialogs shown after the press.
        ShadowDialog.reset();
        prompt.requireView().findViewById(R.id.btnUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The owner's press goes to analytics (not observable here: measurement is off under
        // Robolectric) and shows no refusal
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(prompt.isVisible());

        RegistrationActivity manager = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // A second user of the same free organisation; their upgrade button shows the
        // authorization alert, filled with their role.
        signIn(manager, "eli@cornerbakery.example", "eli-pass1");
        assertFalse(DialogUtils.checkPlanUpgrade(manager));
        shadowOf(Looper.getMainLooper()).idle();
        ((PlanCheckFragment) manager.getSupportFragmentManager().findFragmentByTag("PlanCheck")).requireView()
                .findViewById(R.id.btnUpgradePlan).performClick();
        assertEquals(manager.getString(R.string.authorization_required_content, Account.getUserRole()), alertText());

        RegistrationActivity paid = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        signIn(paid, "anna@northwind.example", "anna-pass1");
        // A paid plan passes the check and no PlanCheck fragment is added.
        assertTrue(DialogUtils.checkPlanUpgrade(paid));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, paid.getSupportFragmentManager().findFragmentByTag("PlanCheck"));
    }
}
