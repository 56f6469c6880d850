/*
 * Robolectric tests that drive SettingCallActivity and IgnoredCallListActivity through their views
 * and then read the outcome from CallPref and DBHandler. Each test talks to an OrgServer that
 * setUp starts and tearDown stops. The first test signs in and syncs, then reopens the settings
 * screen with open() after each finish, so every stage starts from what the previous stage saved.
 * The second registers PhoneProvider for the ignored list's contact lookups and polls with
 * SignInTest.waitFor because that list refreshes asynchronously.
 */
package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;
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
import org.robolectric.shadows.ShadowToast;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * The call-prompt settings and the ignored numbers: the switches, the capture mode and its
 * list, save, leaving after a change, and numbers ignored by hand that then get no prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCallTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        // Spinners report a selection as Android does, on layout and only when it changes
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The log callback drops every line because no test here checks which requests were made.
        server = SignInTest.startServer(line -> { });
    }

    @After
    public void tearDown() {
        // Stopping the server here means a failed assertion still shuts it down.
        server.stop();
        // Clearing the property keeps real spinner selection from carrying over into other tests
        // run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Builds a new activity through the whole setup() lifecycle, then idles the main looper so the
     * work it posted during setup has run before a test reads its views.
     */
    private static SettingCallActivity open() {
        SettingCallActivity activity = Robolectric.buildActivity(SettingCallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * One run through the screen's states: the defaults, refusing auto mode without a list,
     * saving, the unsaved-change prompt on Back, saving with unknown-call prompts off, and the
     * exclude menu.
     */
    @Test
    public void settingsAreSavedAutoNeedsAListAndLeavingAfterAChangeAsks() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        SettingCallActivity activity = open();
        SwitchMaterial logCalls = activity.findViewById(R.id.swLogLeadCalls);
        SwitchMaterial unknownCalls = activity.findViewById(R.id.swUnknownCalls);
        View listRow = (View) activity.findViewById(R.id.spEvents).getParent();
        // After the first sign-in both prompts are on and capture is manual, so the list row stays
        // hidden.
        assertTrue(logCalls.isChecked());
        assertTrue(unknownCalls.isChecked());
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.rbManual)).isChecked());
        assertEquals(View.GONE, listRow.getVisibility());
        // Nothing changed: Back just leaves
        activity.getOnBackPressedDispatcher().onBackPressed();
        // With no change made, Back finishes the activity straight away and shows no dialog.
        assertTrue(activity.isFinishing());

        // The previous instance has finished, so each stage reads its state back from saved
        // preferences.
        activity = open();
        activity.findViewById(R.id.rbAuto).performClick();
        listRow = (View) activity.findViewById(R.id.spEvents).getParent();
        // Choosing auto mode shows the row that holds the list spinner.
        assertEquals(View.VISIBLE, listRow.getVisibility());
        // Auto with no list: the list row shakes and nothing is saved
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // A non-null animation on the row is how the test detects the shake, and the activity
        // staying open with CallPref still manual shows that the save was refused.
        assertNotNull(listRow.getAnimation());
        assertFalse(activity.isFinishing());
        assertFalse(CallPref.isAutoAddLead());

        Spinner lists = activity.findViewById(R.id.spEvents);
        // Position 2 is the list whose name is checked after the save. Idling lets the real
        // spinner selection callback reach the activity before Save is pressed.
        lists.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((SwitchMaterial) activity.findViewById(R.id.swLogLeadCalls)).setChecked(false);
        // A list is now chosen, so the save passes: the activity shows a toast, finishes and
        // writes CallPref.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(CallPref.isAutoAddLead());
        // The cleared log-calls switch turns off that prompt, while the unknown-call prompt stays
        // on.
        assertFalse(CallPref.canPromptLogCalls());
        assertTrue(CallPref.canPromptAddLead());
        assertEquals("Website Enquiries", DBHandler.getInstance(activity).getEvent(CallPref.getEventId()).getName());

        // A change asks on the way out; Exit leaves it unsaved
        activity = open();
        // The reopened screen restores auto mode from CallPref, so the list row shows without
        // another click.
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.spEvents).getParent()).getVisibility());
        ((SwitchMaterial) activity.findViewById(R.id.swUnknownCalls)).setChecked(false);
        // Turning off unknown-call prompts also hides the capture-mode group.
        assertEquals(View.GONE, activity.findViewById(R.id.rgCaptureMode).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Back after a change opens this confirmation dialog and leaves the activity open.
        assertEquals(activity.getString(R.string.alert_save_change_whatsapp), ask.getContentView().getText().toString());
        assertFalse(activity.isFinishing());
        // The negative button leaves without saving, so CallPref still allows add-lead prompts
        // afterwards.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(CallPref.canPromptAddLead());

        // With unknown-caller prompts turned off, auto mode saves without a list
        activity = open();
        ((Spinner) activity.findViewById(R.id.spEvents)).setSelection(0);
        ((SwitchMaterial) activity.findViewById(R.id.swUnknownCalls)).setChecked(false);
        // Position 0 leaves no list chosen, but with unknown-call prompts off the save does not
        // ask for a list and goes through.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertTrue(activity.isFinishing());
        assertFalse(CallPref.canPromptAddLead());

        activity = open();
        // The exclude menu item only starts IgnoredCallListActivity, which the test reads from the
        // next started intent.
        shadowOf(activity).clickMenuItem(R.id.action_exclude);
        assertEquals(IgnoredCallListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numbersAddedAndDeletedOnTheIgnoredListAreWhatTheAfterCallCheckSees() throws Exception {
        // The test reads the database directly to see what the after-call check sees.
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // The providers are registered before the activity is built so that its contact lookups
        // resolve.
        PhoneProvider.register();
        IgnoredCallListActivity activity = Robolectric.buildActivity(IgnoredCallListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter fills asynchronously, so the test polls until the list is empty and its
        // empty view shows.
        SignInTest.waitFor(() -> list.getAdapter().getCount() == 0 && list.getEmptyView().getVisibility() == View.VISIBLE);

        // The add button opens an input dialog, and its positive button stores the typed number.
        activity.findViewById(R.id.fabAdd).performClick();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        add.getInputEditText().setText("+12065550188");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        // The list reloads after the insert, so the test waits for the single row.
        SignInTest.waitFor(() -> list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter so the test can read its number and reach its
        // own delete button.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("+12065550188", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        assertTrue(db.isIgnoreCall("+12065550188"));
        // The contacts lookup of a number that no contact has closes its cursor too
        assertTrue(PhoneProvider.last.isClosed());

        // Delete removes the number from the table that isIgnoreCall reads, and a successful
        // delete shows no toast.
        row.findViewById(R.id.bDelete).performClick();
        SignInTest.waitFor(() -> list.getAdapter().getCount() == 0);
        assertFalse(db.isIgnoreCall("+12065550188"));
        assertNull(ShadowToast.getLatestToast());
    }
}
