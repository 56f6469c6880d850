/*
 * Checks the dialer screen against Robolectric's telecom shadow with two enabled SIM accounts and
 * one contact served by PhoneProvider. setUp registers the accounts, keeps the call-capable
 * handles in sims for later comparison, and inserts a contact whose normalized number the
 * suggestion list should find. Tests that need the screen to stay open first make the app the
 * default dialer; without that, the dialer hands off to the screen that requests the dialer role.
 * Placed calls are read back as outgoing call records, which give the tel address, the chosen
 * account handle and the outgoing extras carrying the lead id.
 */
package io.cytalor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.content.ComponentName;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.hellodial.PhoneProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Dialing and becoming the default dialer, with the phone's telecom service in
 * ShadowTelecomManager (two SIMs) and its contacts in PhoneProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    private Context app;
    private TelecomManager telecom;
    /**
     * The tests rely on index 0 being SIM 1 and index 1 being SIM 2.
     */
    private List<PhoneAccountHandle> sims;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        telecom = app.getSystemService(TelecomManager.class);
        for (String label : new String[]{"SIM 1", "SIM 2"}) {
            PhoneAccount.Builder sim = PhoneAccount.builder(new PhoneAccountHandle(new ComponentName("com.android.phone", "Sim"), label), label)
                    .setIcon(Icon.createWithResource(app, R.drawable.ic_call))
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER)
                    .addSupportedUriScheme(PhoneAccount.SCHEME_TEL);
            // setIsEnabled is not public on the builder, so it is called by reflection to mark
            // each account enabled.
            ReflectionHelpers.callInstanceMethod(sim, "setIsEnabled", ClassParameter.from(boolean.class, true));
            telecom.registerPhoneAccount(sim.build());
        }
        sims = telecom.getCallCapablePhoneAccounts();
        // The provider is registered before the insert so that the contact row goes into it.
        PhoneProvider.register();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, 7);
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann Lee");
        // The suggestion list matches on this normalized number, and tapping the suggestion fills
        // in this exact text.
        values.put(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, "+15550142");
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    private ShadowTelecomManager shadowTelecom() {
        return shadowOf(telecom);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(DialerActivity dialer, int... keys) {
        for (int key : keys)
            dialer.findViewById(key).performClick();
        // Idling after the clicks lets posted work, such as the suggestion lookup, run.
        idle();
    }

    private static String number(DialerActivity dialer) {
        return ((EditText) dialer.findViewById(R.id.tPhoneNo)).getText().toString();
    }

    /** The dialer as CallManager.dial opens it for lead 42 with no number yet. */
    private DialerActivity openDialer() {
        // 42 is the lead id that a placed call must carry in its outgoing extras.
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class,
                new Intent(app, DialerActivity.class).putExtra("id", 42)).setup().get();
        idle();
        return dialer;
    }

    @Test
    public void notTheDefaultDialerAsksForTheRoleAndReturnsToTheDialerOnceGranted() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // Not yet the default dialer, so the screen finishes at once and starts the role screen.
        assertTrue(dialer.isFinishing());
        Intent next = shadowOf(dialer).getNextStartedActivity();
        assertEquals(DefaultDialerActivity.class.getName(), next.getComponent().getClassName());
        // onResume starts it a second time
        shadowOf(dialer).clearNextStartedActivities();

        // Refused: back where it was opened from
        DefaultDialerActivity ask = Robolectric.buildActivity(DefaultDialerActivity.class, next).setup().get();
        // The role screen asks for the dialer role as soon as it is set up.
        Intent request = shadowOf(ask).getNextStartedActivity();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // A cancelled request finishes with nothing started, so the user is left where the dialer
        // was opened from.
        shadowOf(ask).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(ask.isFinishing());
        assertNull(shadowOf(ask).getNextStartedActivity());

        // Granted: the dialer opens again
        ask = Robolectric.buildActivity(DefaultDialerActivity.class, next).setup().get();
        request = shadowOf(ask).getNextStartedActivity();
        // The package is made the default before the OK result arrives, as a real grant of the
        // role would leave it.
        shadowTelecom().setDefaultDialerPackage("io.cytalor.dialer");
        shadowOf(ask).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(ask.isFinishing());
        assertEquals(DialerActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theKeypadTypesSuggestsContactsCyclesTheSimAndPlacesTheCallWithTheLead() throws Exception {
        shadowTelecom().setDefaultDialerPackage("io.cytalor.dialer");
        // SIM 1 is the default account for tel numbers, which is why the SIM button shows it
        // first.
        shadowTelecom().setDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL, sims.get(0));
        DialerActivity dialer = openDialer();

        // Keys type their tags; long-press 0 types "+", long-press delete clears
        press(dialer, R.id.bNo2, R.id.bNo0, R.id.bStar, R.id.bHash);
        assertEquals("20*#", number(dialer));
        dialer.findViewById(R.id.bDel).performClick();
        assertEquals("20*", number(dialer));
        // A long press on delete clears the whole number, and a long press on 0 then types "+"
        // into the empty field.
        dialer.findViewById(R.id.bDel).performLongClick();
        assertEquals("", number(dialer));
        dialer.findViewById(R.id.bNo0).performLongClick();
        assertEquals("+", number(dialer));
        // Cleared again so that the next code starts from an empty field.
        dialer.findViewById(R.id.bDel).performLongClick();

        // A denied code is refused with its message
        press(dialer, R.id.bStar, R.id.bNo2, R.id.bNo7, R.id.bNo6, R.id.bNo7, R.id.bStar, R.id.bNo3, R.id.bNo8, R.id.bNo5, R.id.bNo5, R.id.bHash);
        // After the full code, the field is empty and the not-supported toast is shown.
        assertEquals("", number(dialer));
        assertEquals(dialer.getString(R.string.ussd_code_not_supported), ShadowToast.getTextOfLatestToast());

        // Typing suggests contacts; a tap fills the number
        press(dialer, R.id.bNo5, R.id.bNo5, R.id.bNo5, R.id.bNo0, R.id.bNo1);
        RecyclerView suggestions = dialer.findViewById(R.id.recyclerView);
        // Suggestions load asynchronously, and 55501 matches only the one inserted contact.
        SignInTest.waitFor(() -> suggestions.getChildCount() == 1);
        suggestions.getChildAt(0).performClick();
        assertEquals("+15550142", number(dialer));

        // The SIM button shows the default SIM and cycles; the call goes on the chosen one with the lead
        Button sim = dialer.findViewById(R.id.fabSim);
        assertEquals("SIM 1", sim.getText().toString());
        sim.performClick();
        assertEquals("SIM 2", sim.getText().toString());
        dialer.findViewById(R.id.fabCall).performClick();
        OutgoingCallRecord call = shadowTelecom().getOnlyOutgoingCall();
        // The "+" is percent-encoded in the tel URI as %2B.
        assertEquals(Uri.parse("tel:%2B15550142"), call.address);
        // One click on the SIM button moved the choice to SIM 2, and that handle is the one the
        // call carries.
        assertEquals(sims.get(1), call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        assertEquals(42, call.extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS).getInt("id"));
        // 200 ms of idle gives the dialer time to finish after placing the call.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void withNoDefaultSimTheCallAsksWhichAndVoicemailIsLongPressOne() {
        shadowTelecom().setDefaultDialerPackage("io.cytalor.dialer");
        // Only SIM 2 has a voicemail number.
        shadowTelecom().setVoicemailNumber(sims.get(1), "121");
        DialerActivity dialer = openDialer();

        press(dialer, R.id.bNo5);
        // With no default account, calling asks which SIM to use, in a dialog listing both.
        dialer.findViewById(R.id.fabCall).performClick();
        idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        // Item 1 is SIM 2, whose handle the placed call then carries.
        chooser.getListView().performItemClick(null, 1, 1);
        idle();
        OutgoingCallRecord call = shadowTelecom().getLastOutgoingCall();
        assertEquals("tel:5", call.address.toString());
        assertEquals(sims.get(1), call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));

        // Once a SIM is chosen, long-press 1 calls its voicemail
        dialer = openDialer();
        // After two clicks the chosen SIM must be SIM 2, the only one whose voicemail number is
        // 121.
        dialer.findViewById(R.id.fabSim).performClick();
        dialer.findViewById(R.id.fabSim).performClick();
        dialer.findViewById(R.id.bNo1).performLongClick();
        assertEquals("tel:121", shadowTelecom().getLastOutgoingCall().address.toString());
    }
}
