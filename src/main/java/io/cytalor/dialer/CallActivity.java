/*
 * Shows the calls that CallService holds and lets the user act on one of them. showCalls lists the
 * top-level calls, picks one by state, registers the shared callback on each so every state or
 * parent change redraws the screen, and finishes the activity when none remain. While resumed the
 * activity is CallService.screen, so audio changes reach showAudioState, and a self-posting ticker
 * refreshes the duration each second. When the shown number changes, its lead is looked up on a
 * background thread and the result is applied only if that number is still shown.
 */
package io.cytalor.dialer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.CallLogInfo;
import com.ralderio.evh.hellodial.LeadInfoActivity;
import com.ralderio.evh.model.Visitor;

import java.util.ArrayList;
import java.util.List;

import io.cytalor.dialer.databinding.ActivityCallBinding;
import io.cytalor.dialer.databinding.ItemConferenceCallBinding;

/**
 * The in-call screen of the calls CallService holds: the ringing call to answer, or the current
 * call with its controls, the lead it is with, and a second call to swap with or merge.
 */
public class CallActivity extends AppCompatActivity {

    private ActivityCallBinding binding;
    /**
     * Reassigned by every showCalls, and the click handlers read it at click time, so the controls
     * act on the latest choice.
     */
    private Call call;
    private Visitor visitor;
    /**
     * The number whose lead was last looked up; showCalls compares against it to run one lookup
     * per number, and showLead against it to drop late results.
     */
    private String leadNumber;

    /**
     * One instance for all calls, kept in a field so onDestroy can unregister the same object it
     * registered.
     */
    private final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            showCalls();
        }

        @Override
        public void onParentChanged(Call call, Call parent) {
            showCalls();
        }
    };

    /**
     * Runs on the main thread through the duration view's queue; onResume starts it and onPause
     * removes it, so it ticks only while the screen is resumed.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long connected = call == null ? 0 : call.getDetails().getConnectTimeMillis();
            // Blank unless the call is active with a connect time: a call connected 125000 ms ago
            // passes 125 seconds to toDurationString. A null call gives 0, and the && stops before
            // call.getState() is reached.
            binding.textDuration.setText(connected > 0 && call.getState() == Call.STATE_ACTIVE
                    ? CallLogInfo.toDurationString((System.currentTimeMillis() - connected) / 1000) : "");
            binding.textDuration.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each lambda reads the call field when clicked, not when set, so it uses whichever call
        // showCalls picked last.
        binding.fabAnswer.setOnClickListener(v -> call.answer(VideoProfile.STATE_AUDIO_ONLY));
        // False with a null message rejects without sending a text reply.
        binding.fabDecline.setOnClickListener(v -> call.reject(false, null));
        binding.bReject.setOnClickListener(this::rejectOnClick);
        binding.fabHangup.setOnClickListener(v -> call.disconnect());
        // A press toggles its checkable button; the audio state read back stands until Telecom tells of the change.
        binding.bMute.setOnClickListener(v -> {
            CallService.instance.setMuted(!audioState().isMuted());
            showAudioState(audioState());
        });
        binding.bLoud.setOnClickListener(v -> {
            CallService.instance.setAudioRoute(audioState().getRoute() == CallAudioState.ROUTE_SPEAKER
                    ? CallAudioState.ROUTE_WIRED_OR_EARPIECE : CallAudioState.ROUTE_SPEAKER);
            showAudioState(audioState());
        });
        // Only the request is sent here; the screen changes when the callback's onStateChanged
        // calls showCalls.
        binding.bHold.setOnClickListener(v -> {
            if (call.getState() == Call.STATE_HOLDING) {
                call.unhold();
            } else {
                call.hold();
            }
        });
        binding.bKeypad.setOnClickListener(v -> {
            // The keypad and the keys typed so far are shown and hidden together.
            int visibility = binding.gridkeypad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            binding.gridkeypad.setVisibility(visibility);
            binding.textKeys.setVisibility(visibility);
        });
        // Each key's tag is the tone it plays.
        for (int i = 0; i < binding.gridkeypad.getChildCount(); i++) {
            binding.gridkeypad.getChildAt(i).setOnClickListener(v -> {
                char key = v.getTag().toString().charAt(0);
                // Starting and stopping the tone at once makes each tap a short tone, and the
                // typed key is appended to the shown digits.
                call.playDtmfTone(key);
                call.stopDtmfTone();
                binding.textKeys.append(String.valueOf(key));
            });
        }
        // A call placed from the dialer reaches CallService.onCallAdded, which opens this screen
        // again.
        binding.bAddCall.setOnClickListener(v -> startActivity(new Intent(this, DialerActivity.class)));
        // With a second top-level call the two are joined; otherwise the shown call's own merge is
        // asked for, which the button offers alone only when the call can merge.
        binding.bMerge.setOnClickListener(v -> {
            Call other = otherCall();
            if (other != null) {
                call.conference(other);
            } else {
                call.mergeConference();
            }
        });
        // With a second top-level call that call is unheld; otherwise the shown call's own swap is
        // asked for, offered alone only when the call can swap.
        binding.bSwap.setOnClickListener(v -> {
            Call other = otherCall();
            if (other != null) {
                other.unhold();
            } else {
                call.swapConference();
            }
        });
        binding.bManage.setOnClickListener(this::manageOnClick);
        // visitor is set only by a lead found in showLead, which is also the only place the button
        // is made visible.
        binding.bOpenLead.setOnClickListener(v -> startActivity(new Intent(this, LeadInfoActivity.class)
                .putExtra("id", visitor.getId())
                .putExtra(Intent.ACTION_NEW_OUTGOING_CALL, true)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws at once because calls may have changed while the screen was paused.
        CallService.screen = this;
        showCalls();
        binding.textDuration.post(ticker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so audio changes are not sent to a screen that is not in front.
        CallService.screen = null;
        binding.textDuration.removeCallbacks(ticker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same callback object is removed from each call still listed.
        for (Call each : calls()) {
            each.unregisterCallback(callback);
        }
    }

    /** The calls not ended yet, conference members left out (their conference stands for them). */
    private List<Call> calls() {
        List<Call> calls = new ArrayList<>();
        // With no bound service the list is empty, which makes showCalls finish the screen.
        if (CallService.instance != null) {
            for (Call each : CallService.instance.getCalls()) {
                // A conference of two members gives one entry, the conference itself, since its
                // members have it as parent.
                if (each.getParent() == null && each.getState() != Call.STATE_DISCONNECTED) {
                    calls.add(each);
                }
            }
        }
        return calls;
    }

    private CallAudioState audioState() {
        // Requires CallService.instance to be set.
        return CallService.instance.getCallAudioState();
    }

    /** Mute and speaker are checked while the call is muted, or on the speaker. */
    void showAudioState(CallAudioState state) {
        binding.bMute.setChecked(state.isMuted());
        binding.bLoud.setChecked(state.getRoute() == CallAudioState.ROUTE_SPEAKER);
    }

    /** The call shown is a ringing one first, then a dialing or active one, then a held one. */
    private void showCalls() {
        List<Call> calls = calls();
        // Nothing left to show once every call has ended or joined a conference.
        if (calls.isEmpty()) {
            finish();
            return;
        }
        call = calls.get(0);
        // The lowest rank wins and ties keep the earlier call: held and ringing show the ringing
        // one, held and active show the active one.
        for (Call each : calls) {
            each.registerCallback(callback);
            if (rank(each.getState()) < rank(call.getState())) {
                call = each;
            }
        }
        int state = call.getState();
        boolean ringing = state == Call.STATE_RINGING;
        binding.fabAnswer.setVisibility(ringing ? View.VISIBLE : View.GONE);
        binding.fabDecline.setVisibility(ringing ? View.VISIBLE : View.GONE);
        binding.bReject.setVisibility(ringing ? View.VISIBLE : View.GONE);
        // A ringing call gets only the answer, decline and reject buttons; the other actions
        // appear once it is not ringing.
        binding.layoutActions.setVisibility(ringing ? View.GONE : View.VISIBLE);
        binding.bannerHold.setVisibility(state == Call.STATE_HOLDING ? View.VISIBLE : View.GONE);
        binding.textState.setText(stateText(state));

        // Two top-level calls offer merge and swap even when the shown call has neither
        // capability.
        boolean twoCalls = otherCall() != null;
        binding.bMerge.setVisibility(twoCalls || call.getDetails().can(Call.Details.CAPABILITY_MERGE_CONFERENCE) ? View.VISIBLE : View.GONE);
        binding.bSwap.setVisibility(twoCalls || call.getDetails().can(Call.Details.CAPABILITY_SWAP_CONFERENCE) ? View.VISIBLE : View.GONE);
        // Manage appears only for a conference, whose members are its children.
        binding.bManage.setVisibility(call.getChildren().isEmpty() ? View.GONE : View.VISIBLE);
        // Adding a call is enabled only while CallService says Telecom accepts another call.
        binding.bAddCall.setEnabled(CallService.instance.canAddCall());
        showAudioState(audioState());

        // The scheme-specific part drops the scheme, so tel:12345 shows 12345; a call without a
        // handle shows an empty number.
        String number = call.getDetails().getHandle() == null ? "" : call.getDetails().getHandle().getSchemeSpecificPart();
        binding.textNumber.setText(number);
        // Equal numbers skip the lookup, so showCalls can run on every state change without
        // querying the database each time.
        if (!number.equals(leadNumber)) {
            leadNumber = number;
            showLead(number);
        }
    }

    /**
     * Ringing ranks 0 and holding 2; dialing, connecting, active and every other state rank 1.
     */
    private static int rank(int state) {
        switch (state) {
            case Call.STATE_RINGING:
                return 0;
            case Call.STATE_HOLDING:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * States without a label, such as disconnecting, show an empty string.
     */
    private String stateText(int state) {
        switch (state) {
            case Call.STATE_RINGING:
                return getString(R.string.dialer_incoming_call);
            case Call.STATE_DIALING:
            case Call.STATE_CONNECTING:
                return getString(R.string.dialer_dialing);
            case Call.STATE_HOLDING:
                return getString(R.string.dialer_on_hold);
            case Call.STATE_ACTIVE:
                return getString(R.string.dialer_active);
            default:
                return "";
        }
    }

    /** The other call of two: the held one beside the active one. */
    private Call otherCall() {
        // Returns the first listed call that is not the shown one, or null when only one call is
        // listed.
        for (Call each : calls()) {
            if (each != call) {
                return each;
            }
        }
        return null;
    }

    /** The lead the number is a lead's, looked up off the main thread; unknown numbers show no name. */
    private void showLead(String number) {
        // Reset before the lookup so the previous number's lead name and button do not stay on
        // screen.
        binding.tvName.setText(R.string.dialer_unknown_number);
        binding.bOpenLead.setVisibility(View.GONE);
        AsyncTask.execute(() -> {
            Visitor lead = DBHandler.getInstance(getApplicationContext()).findVisitorByPhone(number);
            runOnUiThread(() -> {
                // A result for a number no longer shown is dropped, as is a number with no lead,
                // which keeps the unknown-number text.
                if (lead != null && number.equals(leadNumber)) {
                    visitor = lead;
                    binding.tvName.setText(lead.getFullName());
                    binding.bOpenLead.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    /** Rejects the ringing call with one of the replies Telecom offers, sent as a message. */
    private void rejectOnClick(View view) {
        // With no replies from Telecom the dialog lists nothing and offers only cancel.
        List<String> replies = call.getCannedTextResponses() == null ? new ArrayList<>() : call.getCannedTextResponses();
        new AlertDialog.Builder(this)
                .setTitle(R.string.quick_responses)
                .setItems(replies.toArray(new String[0]), (dialog, which) -> call.reject(true, replies.get(which)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The conference's members, each to end or to split off into its own call. */
    private void manageOnClick(View view) {
        List<Call> children = call.getChildren();
        // A one-element array lets the row lambdas reach the dialog, which is created after the
        // adapter.
        AlertDialog[] dialog = new AlertDialog[1];
        // Resource 0 is never used because getView inflates each row itself, building a new one on
        // every call.
        ArrayAdapter<Call> adapter = new ArrayAdapter<Call>(this, 0, children) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                ItemConferenceCallBinding item = ItemConferenceCallBinding.inflate(getLayoutInflater(), parent, false);
                Call child = getItem(position);
                item.tvName.setText(child.getDetails().getHandle() == null ? "" : child.getDetails().getHandle().getSchemeSpecificPart());
                item.fabSplitCall.setVisibility(child.getDetails().can(Call.Details.CAPABILITY_SEPARATE_FROM_CONFERENCE) ? View.VISIBLE : View.GONE);
                item.fabSplitCall.setOnClickListener(v -> {
                    child.splitFromConference();
                    dialog[0].dismiss();
                });
                item.fabEndCall.setOnClickListener(v -> {
                    child.disconnect();
                    dialog[0].dismiss();
                });
                return item.getRoot();
            }
        };
        // Assigned before any row can be tapped, since rows exist only once the dialog is shown.
        dialog[0] = new AlertDialog.Builder(this)
                .setTitle(R.string.dialer_manage)
                .setAdapter(adapter, null)
                .show();
    }
}
