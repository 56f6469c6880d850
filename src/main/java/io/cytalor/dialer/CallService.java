package io.cytalor.dialer;

import android.content.Intent;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.CallLogInfo;
import com.ralderio.evh.hellodial.CallPref;
import com.ralderio.evh.hellodial.LastDialActivity;
import com.ralderio.evh.hellodial.UnknownCallActivity;
import com.ralderio.evh.model.Visitor;

/**
 * Telecom binds this while the app is the default dialer: every call opens the in-call screen, and
 * an ended call opens the after-call prompt for its lead or its unknown number.
 */
public class CallService extends InCallService {

    static CallService instance;
    /** The in-call screen while it is shown. */
    static CallActivity screen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onCallAdded(Call call) {
        // A call that rings when it arrives is incoming; Details tells the direction only from Android 10.
        call.registerCallback(new CallEnd(call.getState() == Call.STATE_RINGING));
        startActivity(new Intent(this, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        if (screen != null) {
            screen.showAudioState(audioState);
        }
    }

    private class CallEnd extends Call.Callback {
        private final boolean incoming;
        private final long date = System.currentTimeMillis();

        CallEnd(boolean incoming) {
            this.incoming = incoming;
        }

        @Override
        public void onStateChanged(Call call, int state) {
            if (state != Call.STATE_DISCONNECTED || call.getDetails().getHandle() == null) {
                return;
            }
            call.unregisterCallback(this);
            long connected = call.getDetails().getConnectTimeMillis();
            CallLogInfo callLog = new CallLogInfo(call.getDetails().getHandle().getSchemeSpecificPart());
            callLog.setDate(date);
            callLog.setDuration(connected > 0 ? (System.currentTimeMillis() - connected) / 1000 : 0);
            callLog.setType(!incoming ? CallLog.Calls.OUTGOING_TYPE
                    : connected > 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE);
            AsyncTask.execute(() -> afterCall(callLog));
        }
    }

    /**
     * A lead's call asks for its log (the call log's id is the lead's id); an unknown number that is
     * not ignored asks to add it as a lead. Each prompt can be turned off in the call settings.
     */
    private void afterCall(CallLogInfo callLog) {
        DBHandler dbHandler = DBHandler.getInstance(getApplicationContext());
        Visitor visitor = dbHandler.findVisitorByPhone(callLog.getNumber());
        Intent intent = null;
        if (visitor != null) {
            if (CallPref.canPromptLogCalls()) {
                callLog.setId(visitor.getId());
                intent = new Intent(getApplicationContext(), LastDialActivity.class);
            }
        } else if (!dbHandler.isIgnoreCall(callLog.getNumber()) && CallPref.canPromptAddLead()) {
            intent = new Intent(getApplicationContext(), UnknownCallActivity.class);
        }
        if (intent != null) {
            startActivity(intent.putExtra("CallLogInfo", callLog).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
