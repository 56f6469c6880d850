/*
 * Robolectric tests of app start-up: the application from the manifest must set up its singleton,
 * Firebase, WorkManager and notification channels, and SplashActivity must then open the right
 * next screen. routeFromSplash is the shared path: it builds the splash screen, runs the main
 * looper past the splash delay and returns the one intent that screen started. The routing tests
 * change stored account status and sync flags in order within one test, so each case inherits the
 * state the previous one left. The upgrade test runs DBHandler.onUpgrade on small in-memory
 * databases and probes the columns it must add.
 */
package com.ralderio.evh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.fragment.ForgotPasswordFragment;
import com.ralderio.evh.hellodial.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.cytalor.dialer.R;

/**
 * The start and its routing, and onboarding to sign-in, with the manifest's AppController.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test in this class; the users adapter test calls the same SignInTest
        // helper before inflating rows.
        SignInTest.startPicasso();
    }

    /** Starts the launcher screen and returns the screen it opens once its delay has passed. */
    private Intent routeFromSplash(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs every main-looper task due within 1500 ms, so the splash delay must not exceed this
        // or the finishing check below fails.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent from the queue and returns null when nothing
        // was started, so callers' getComponent then throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newInstallStartsWholeAndReachesOnboarding() {
        Context app = RuntimeEnvironment.getApplication();
        // Passes only when the Robolectric application is the manifest's AppController and its
        // static instance points at it.
        assertSame(app, AppController.getInstance());
        // FirebaseApp.getInstance throws IllegalStateException when no default app exists, so this
        // also proves start-up initialised Firebase.
        assertEquals(app.getPackageName(), FirebaseApp.getInstance().getApplicationContext().getPackageName());
        assertTrue(WorkManager.isInitialized());
        // At least one channel must have been created by start-up alone, before any screen runs.
        assertFalse(app.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());

        // With no stored status, as on a new install, the route is onboarding.
        assertEquals(OnboardScreenActivity.class.getName(), routeFromSplash(new Intent()).getComponent().getClassName());
    }

    @Test
    public void anOlderVersionsDatabaseUpgradesToTheLatestColumns() {
        // The handler only supplies the upgrade steps; each pass hands it a separate in-memory
        // database, so its own file is untouched.
        DBHandler handler = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // From before the users, stage and template tables, and from after them
        for (int version : new int[]{31, 40}) {
            // A null path gives a throwaway in-memory database.
            SQLiteDatabase old = SQLiteDatabase.create(null);
            old.execSQL("CREATE TABLE visitor(id INTEGER PRIMARY KEY)");
            if (version == 40) {
                old.execSQL("CREATE TABLE table_users(user_key INTEGER PRIMARY KEY)");
                old.execSQL("CREATE TABLE leadstage(id INTEGER PRIMARY KEY)");
                old.execSQL("CREATE TABLE sms_template(localId INTEGER PRIMARY KEY)");
            }
            // Upgrades from 31 or 40 straight to 58, so every step in between must work on these
            // minimal tables.
            handler.onUpgrade(old, version, 58);
            // rawQuery compiles the statement, so a missing table or column throws SQLiteException
            // and fails the test; closing only frees the cursor.
            for (String query : new String[]{"SELECT imageUri, jsonUriList FROM sms_template",
                    "SELECT user_photoUrl, photoUri FROM table_users", "SELECT orderId FROM leadstage",
                    "SELECT favourite FROM visitor"})
                old.rawQuery(query, null).close();
            old.close();
        }
    }

    @Test
    public void splashLeftWithinItsDelayRoutesOnceOnReturn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Leaves the screen before its delay has run out.
        splash.pause().stop();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The delay elapsed while the screen was stopped, yet nothing opened.
        assertNull(app.getNextStartedActivity());

        splash.restart().resume();
        // 3000 ms allows for the delay starting again on return.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(OnboardScreenActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // A second intent would mean both the first timer and the return each routed.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void storedStatusRoutesToFirstSyncHomeOrSignedOut() {
        // Active with no first sync done yet routes to the first-sync screen.
        Account.setUserStatus("active");
        assertEquals(InitialLoginSyncActivity.class.getName(), routeFromSplash(new Intent()).getComponent().getClassName());

        SharedPref.setInitialSync(true);
        assertEquals(HomeActivity.class.getName(), routeFromSplash(new Intent()).getComponent().getClassName());

        // Initial sync is still true here, so the duplicate status wins over it.
        Account.setUserStatus("duplicate");
        assertEquals(DuplicateLoginActivity.class.getName(), routeFromSplash(new Intent()).getComponent().getClassName());
    }

    @Test
    public void onboardingHandsTheLaunchExtrasToSignIn() {
        // The extras name a sign-in screen, which RegistrationActivity opens from them.
        Intent onboard = routeFromSplash(new Intent().putExtra(Intent.EXTRA_COMPONENT_NAME, "ForgotPasswordFragment"));
        // Uses the intent the splash screen started, so its extras must have come through it
        // unchanged.
        OnboardScreenActivity onboarding = Robolectric.buildActivity(OnboardScreenActivity.class, onboard).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) onboarding.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the layout root, so the test relies on the sign-in control
        // staying last in that layout.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(onboarding.isFinishing());

        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), signIn.getComponent().getClassName());
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, signIn).setup().get();
        // The fragment proves the extra reached RegistrationActivity via splash and onboarding.
        assertTrue(registration.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ForgotPasswordFragment);
    }
}
