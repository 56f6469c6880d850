/*
 * Tests SupportActivity: each press of submit checks one field at a time in a fixed order and
 * shows a toast for the first one that fails. Once all fields pass, the ticket goes to the
 * OrgServer started before each test, and the server's log callback captures the ticket line for
 * the test to check. The success dialog's positive button then opens a WhatsApp chat with the
 * message and finishes the screen. With both WhatsApp packages installed, findWhatsapp shows a
 * chooser sheet instead, and a remembered pick is stored in SharedPref.
 */
package com.ralderio.evh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralderio.evh.dbhelper.SharedPref;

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

/** Contact support: the form's checks, the ticket on the server stand-in, the WhatsApp hand-off. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private OrgServer server;
    /**
     * Set by the server's log callback and read on the test thread, hence volatile; it holds the
     * latest matching line from the phrase onward.
     */
    private volatile String ticket;

    @Before
    public void setUp() throws Exception {
        server = SignInTest.startServer(line -> {
            // Cutting at indexOf drops any prefix the log line has before the phrase.
            if (line.contains("support ticket"))
                ticket = line.substring(line.indexOf("support ticket"));
        });
    }

    @After
    public void tearDown() {
        // Stops the server from setUp after every test, failing ones included.
        server.stop();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager, so the activity's checks see
        // it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Presses submit and checks the message that the form shows. */
    private static void submitShows(SupportActivity activity, int message) {
        activity.findViewById(R.id.submit).performClick();
        // Reads only the latest toast; each step expects a different message, so a press that
        // showed nothing new would still fail.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecksEachFieldThenTheServerKeepsTheTicketAndWhatsAppGetsIt() throws Exception {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The order of messages from here on is the order the form checks its fields.
        submitShows(activity, R.string.name_required);
        ((EditText) activity.findViewById(R.id.name)).setText("Pat Lee");
        submitShows(activity, R.string.enter_email);
        EditText email = activity.findViewById(R.id.email);
        // An address with no domain ending is rejected.
        email.setText("pat@example");
        submitShows(activity, R.string.email_not_valid);
        email.setText("pat@example.org");
        // Position 0, the default, counts as no issue type chosen.
        submitShows(activity, R.string.pls_select_issue_type);
        ((Spinner) activity.findViewById(R.id.type)).setSelection(1);
        submitShows(activity, R.string.pls_select_user_type);
        ((Spinner) activity.findViewById(R.id.iam)).setSelection(2);
        submitShows(activity, R.string.msg_reqd);

        ((EditText) activity.findViewById(com.pelrivel.R.id.message)).setText("The leads do not sync.");
        ((EditText) activity.findViewById(R.id.contactNo)).setText("+1 (555) 010-0000");
        ((CheckBox) activity.findViewById(R.id.cbSendWhatsapp)).setChecked(true);
        // Installed before submit so the hand-off after success has a target package.
        install("com.whatsapp");
        activity.findViewById(R.id.submit).performClick();
        // The ticket is sent apart from the click, so the test polls until the success dialog
        // appears.
        SignInTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals(activity.getString(R.string.success)));
        String[] types = activity.getResources().getStringArray(R.array.supporting_type);
        // The server recorded the email and the label at position 1 of supporting_type, the issue
        // type chosen above.
        assertEquals("support ticket 2002 from pat@example.org: " + types[1], ticket);

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent handOff = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", handOff.getPackage());
        assertTrue(handOff.getDataString().startsWith("https://wa.me/+910000000000?text="));
        // The message is form-encoded in the link, spaces turned to plus signs.
        assertTrue(handOff.getDataString().contains("The+leads+do+not+sync."));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bothWhatsAppsGiveAChooserThatCanRememberTheChoice() {
        install("com.whatsapp");
        install("com.whatsapp.w4b");
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.type)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.iam)).setSelection(1);
        // Called directly after setting both spinners; the chooser is shown through the main
        // looper, hence the idle below.
        activity.findWhatsapp();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog chooser = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.ll_whatsapp).getVisibility());
        ((CheckBox) chooser.findViewById(R.id.checkRemember)).setChecked(true);
        // Picks the business app with Remember ticked, which both starts it and stores its
        // package.
        chooser.findViewById(R.id.ll_whatsapp_b).performClick();
        assertEquals("com.whatsapp.w4b", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals("com.whatsapp.w4b", SharedPref.getSupportWhatsappPack());
    }
}
