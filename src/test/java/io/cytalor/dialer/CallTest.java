/*
 * Runs the in-call screen against a bound CallService the way Telecom would. setUp signs in and
 * syncs so the lead number matches a stored lead, binds the service through its IInCallService
 * stub, and installs a dynamic proxy as the in-call adapter that records every request as its
 * method name and arguments. Tests push ParcelableCall states through addCall and updateCall, idle
 * the main looper so the service's callbacks run, click the screen's views and compare the newest
 * telecomLog entries. Started activities are read from the application shadow, which setUp clears
 * so that sign-in screens are not taken for the call screen.
 */
package io.cytalor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.CallLogInfo;
import com.ralderio.evh.hellodial.CallPref;
import com.ralderio.evh.hellodial.LastDialActivity;
import com.ralderio.evh.hellodial.LeadInfoActivity;
import com.ralderio.evh.hellodial.UnknownCallActivity;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.model.Visitor;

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

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.cytalor.dialer.databinding.ActivityCallBinding;
import orgserver.OrgServer;

/**
 * The in-call screen: Telecom binds CallService and hands it calls as it does on a phone; what the
 * screen asks of a call reaches Telecom's adapter, mute and speaker reach Robolectric's in-call
 * service, and an ended call opens its after-call prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * LEAD is the number of the lead synced with server id 1001, whose name the screen must show.
     */
    private static final String LEAD = "+12065550101";
    /**
     * UNKNOWN matches no lead; it drives the unknown-number prompt and the ignore list.
     */
    private static final String UNKNOWN = "+12065550199";

    /** What the app asked of Telecom, one line a request: "holdCall [c1]". */
    private final List<String> telecomLog = new ArrayList<>();
    /**
     * Application shadow from which the activities that the service and screen start are taken in
     * order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private OrgServer server;
    private CallService service;
    private IInCallService telecom;

    @Before
    public void setUp() throws Exception {
        // Server requests are not checked here, so the log consumer discards them.
        server = SignInTest.startServer(line -> { });
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // Cleared so that the first activity read after a call is added is the call screen, not
        // one that sign-in started.
        app.clearNextStartedActivities();
        service = Robolectric.setupService(CallService.class);
        // onBind with the InCallService action returns the binder Telecom would get, and wrapping
        // it lets the test make the same calls Telecom makes.
        telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        // For every method the proxy logs the name plus Arrays.toString(args) and returns null;
        // for example, holdCall with "c1" gives "holdCall [c1]".
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecomLog.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
        // Runs what binding and setting the adapter posted to the main thread before any call is
        // added.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ParcelableCall.ParcelableCallBuilder call(String id, int state, String number) {
        // Each call gets empty child, conferenceable and canned-reply lists and an UNKNOWN
        // disconnect cause, so a test overrides only what it checks.
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of()).setCannedSmsResponses(List.of());
    }

    /** Hands a new call to the service and returns the screen that it opened for it. */
    private Intent add(ParcelableCall.ParcelableCallBuilder call) throws Exception {
        telecom.addCall(call.createParcelableCall());
        // Idling lets the service handle the new call, and that handling is what starts the call
        // screen read next.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    private void update(ParcelableCall.ParcelableCallBuilder call) throws Exception {
        telecom.updateCall(call.createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The after-call prompt the ended call opened, or null when none opened. */
    private Intent afterCall() throws InterruptedException {
        // Polls up to 100 times at 10 ms, about one second, because the prompt is waited for
        // rather than expected at once; null if none arrives in that time.
        for (int i = 0; i < 100 && app.peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        return app.getNextStartedActivity();
    }

    @Test
    public void leadCallAnsweredHeldJoinedWithASecondCallThenEndedOpensTheCallLog() throws Exception {
        int leadId = DBHandler.getInstance(RuntimeEnvironment.getApplication()).getVisitorDetailsByServerId(1001).getId();
        Visitor lead = DBHandler.getInstance(RuntimeEnvironment.getApplication()).getVisitorDetailsById(leadId);
        // Lets the service report that another call can be added, which the add-call step later
        // depends on.
        shadowOf(service).setCanAddCall(true);

        Intent screen = add(call("c1", Call.STATE_RINGING, LEAD));
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, screen).setup();
        CallActivity activity = controller.get();
        ActivityCallBinding binding = ActivityCallBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // The lead's name fills in asynchronously, so the test waits for it rather than reading it
        // at once.
        SignInTest.waitFor(() -> lead.getFullName().equals(binding.tvName.getText().toString()));
        assertEquals(LEAD, binding.textNumber.getText().toString());
        assertEquals(activity.getString(R.string.dialer_incoming_call), binding.textState.getText().toString());
        // While the call is ringing, the in-call action row stays hidden.
        assertEquals(View.GONE, binding.layoutActions.getVisibility());

        binding.fabAnswer.performClick();
        // The second argument is the video state, 0 for audio only.
        assertEquals("answerCall [c1, 0]", telecomLog.get(telecomLog.size() - 1));
        // A connect time 65 s in the past makes the duration start at 00:01:05; idling one second
        // lets the timer refresh the text.
        update(call("c1", Call.STATE_ACTIVE, LEAD).setConnectTimeMillis(System.currentTimeMillis() - 65_000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, binding.layoutActions.getVisibility());
        assertEquals(activity.getString(R.string.dialer_active), binding.textState.getText().toString());
        // The prefix "00:01:0" allows anything from 65 to 69 seconds, covering time spent between
        // steps.
        assertTrue(binding.textDuration.getText().toString(), binding.textDuration.getText().toString().startsWith("00:01:0"));

        binding.bOpenLead.performClick();
        Intent leadInfo = app.getNextStartedActivity();
        assertEquals(LeadInfoActivity.class.getName(), leadInfo.getComponent().getClassName());
        assertEquals(leadId, leadInfo.getIntExtra("id", 0));
        assertTrue(leadInfo.hasExtra(Intent.ACTION_NEW_OUTGOING_CALL));

        binding.bMute.performClick();
        binding.bLoud.performClick();
        // The two newest entries show that mute and speaker each sent one request, in click order.
        assertEquals(List.of("mute [true]", "setAudioRoute [" + CallAudioState.ROUTE_SPEAKER + ", null]"),
                telecomLog.subList(telecomLog.size() - 2, telecomLog.size()));
        // Both show the audio state as Telecom tells of it, and as it is when the screen is back
        telecom.onCallAudioStateChanged(new CallAudioState(true, CallAudioState.ROUTE_SPEAKER, CallAudioState.ROUTE_ALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(binding.bMute.isChecked() && binding.bLoud.isChecked());
        // The audio change arrives while the screen is paused, so after resume it must show the
        // current unmuted headset state, not only callbacks heard while visible.
        controller.pause();
        telecom.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_WIRED_HEADSET, CallAudioState.ROUTE_ALL));
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertFalse(binding.bMute.isChecked() || binding.bLoud.isChecked());
        binding.bKeypad.performClick();
        binding.key5.performClick();
        binding.keyHash.performClick();
        assertEquals("5#", binding.textKeys.getText().toString());
        // containsAll checks that each tone request was sent at least once, in any order.
        assertTrue(telecomLog.containsAll(List.of("playDtmfTone [c1, 5]", "playDtmfTone [c1, #]", "stopDtmfTone [c1]")));
        binding.bHold.performClick();
        assertEquals("holdCall [c1]", telecomLog.get(telecomLog.size() - 1));
        update(call("c1", Call.STATE_HOLDING, LEAD).setConnectTimeMillis(System.currentTimeMillis() - 65_000));
        // update idles the looper, so the held state already shows the hold banner.
        assertEquals(View.VISIBLE, binding.bannerHold.getVisibility());

        // A second call from the add-call button: the dialer places it, Telecom hands it here
        binding.bAddCall.performClick();
        // The add-call button only opens the dialer; the test then adds c2 itself, as Telecom
        // would after dialing.
        assertEquals(DialerActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // The screen already up is paused, handed the new call and resumed, as Android does
        controller.pause().newIntent(add(call("c2", Call.STATE_DIALING, UNKNOWN))).resume();
        // Once c2 is active it is the call in front: its unknown number shows, and the hold banner
        // and open-lead button hide.
        update(call("c2", Call.STATE_ACTIVE, UNKNOWN).setConnectTimeMillis(System.currentTimeMillis()));
        SignInTest.waitFor(() -> activity.getString(R.string.dialer_unknown_number).equals(binding.tvName.getText().toString()));
        assertEquals(UNKNOWN, binding.textNumber.getText().toString());
        assertEquals(View.GONE, binding.bannerHold.getVisibility());
        assertEquals(View.GONE, binding.bOpenLead.getVisibility());
        binding.bSwap.performClick();
        // With c2 active and c1 held, swap asks Telecom to unhold c1.
        assertEquals("unholdCall [c1]", telecomLog.get(telecomLog.size() - 1));
        binding.bMerge.performClick();
        // Merge asks to conference the front call c2 with c1, in that order.
        assertEquals("conference [c2, c1]", telecomLog.get(telecomLog.size() - 1));

        // Telecom joins them in a conference, whose members the manage dialog lists
        controller.pause().newIntent(add(call("c3", Call.STATE_ACTIVE, UNKNOWN).setHandle(null).setChildCallIds(List.of("c1", "c2")))).resume();
        // The conference c3 has no handle and lists c1 and c2 as children, and both members now
        // report c3 as their parent before the manage button is checked.
        update(call("c1", Call.STATE_ACTIVE, LEAD).setParentCallId("c3").setConnectTimeMillis(System.currentTimeMillis() - 65_000));
        update(call("c2", Call.STATE_ACTIVE, UNKNOWN).setParentCallId("c3"));
        assertEquals(View.VISIBLE, binding.bManage.getVisibility());
        binding.bManage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView members = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, members.getAdapter().getCount());
        // Row 1 is c2, so its end button disconnects only that member.
        members.getAdapter().getView(1, null, members).findViewById(R.id.fabEndCall).performClick();
        assertEquals("disconnectCall [c2]", telecomLog.get(telecomLog.size() - 1));

        binding.fabHangup.performClick();
        // Hanging up from the screen ends the conference as a whole, c3.
        assertEquals("disconnectCall [c3]", telecomLog.get(telecomLog.size() - 1));
        // Each member's own disconnect opens its own prompt; c1, a lead, gets the call-log screen.
        update(call("c1", Call.STATE_DISCONNECTED, LEAD).setParentCallId("c3").setConnectTimeMillis(System.currentTimeMillis() - 65_000));
        Intent callLog = afterCall();
        assertEquals(LastDialActivity.class.getName(), callLog.getComponent().getClassName());
        CallLogInfo info = (CallLogInfo) callLog.getSerializableExtra("CallLogInfo");
        assertEquals(leadId, info.getId());
        assertEquals(LEAD, info.getNumber());
        // The call rang in and was answered, so it is logged as incoming, and its duration is at
        // least the 65 s since its connect time.
        assertEquals(CallLog.Calls.INCOMING_TYPE, info.getType());
        assertTrue(String.valueOf(info.getDuration()), info.getDuration() >= 65);
        update(call("c2", Call.STATE_DISCONNECTED, UNKNOWN).setParentCallId("c3"));
        // c2, an unknown number, gets the add-number prompt instead.
        assertEquals(UnknownCallActivity.class.getName(), afterCall().getComponent().getClassName());
        // The conference has no number of its own, so its end asks nothing
        update(call("c3", Call.STATE_DISCONNECTED, UNKNOWN).setHandle(null));
        assertNull(afterCall());
        // With every call ended, the screen finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endedCallAsksToAddAnUnknownNumberUnlessIgnoredAndToLogALeadsUnlessTurnedOff() throws Exception {
        // The canned reply given here is what the reject dialog lists.
        Intent screen = add(call("c1", Call.STATE_RINGING, UNKNOWN).setCannedSmsResponses(List.of("Call you later")));
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, screen).setup().get();
        // fabDecline rejects without a message, and bReject opens the list of replies.
        activity.findViewById(R.id.fabDecline).performClick();
        activity.findViewById(R.id.bReject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView replies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(replies).performItemClick(0);
        // The log holds exactly two rejections: the plain decline as false with no text, then the
        // chosen reply as true with its text.
        assertEquals(List.of("rejectCall [c1, false, null]", "rejectCall [c1, true, Call you later]"), telecomLog);
        update(call("c1", Call.STATE_DISCONNECTED, UNKNOWN));
        Intent unknown = afterCall();
        assertEquals(UnknownCallActivity.class.getName(), unknown.getComponent().getClassName());
        CallLogInfo info = (CallLogInfo) unknown.getSerializableExtra("CallLogInfo");
        assertEquals(UNKNOWN, info.getNumber());
        // A ringing call that was never answered is logged as missed, with 0 s.
        assertEquals(CallLog.Calls.MISSED_TYPE, info.getType());
        assertEquals(0, info.getDuration());

        // With UNKNOWN on the ignore list, its next ended call opens no prompt.
        DBHandler.getInstance(RuntimeEnvironment.getApplication()).addIgnoreCall(new ContactItem(UNKNOWN, ""));
        add(call("c2", Call.STATE_DIALING, UNKNOWN));
        update(call("c2", Call.STATE_DISCONNECTED, UNKNOWN));
        assertNull(afterCall());

        // Turning the log prompt off stops the lead's call-log screen as well.
        CallPref.canPromptLogCalls(false);
        add(call("c3", Call.STATE_DIALING, LEAD));
        update(call("c3", Call.STATE_DISCONNECTED, LEAD));
        assertNull(afterCall());
    }
}
