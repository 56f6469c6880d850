package io.cytalor.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;

/**
 * Opens the app's own dialer for a number. The lead id rides in the extras, which the dialer
 * hands on to the placed call.
 */
public class CallManager {

    /**
     * Places the call at once; the dialer still asks for the SIM when none is chosen.
     */
    public static void call(Context context, String number, int visitorId) {
        start(context, Intent.ACTION_CALL, number, visitorId);
    }

    /**
     * Only fills the number in, so the user can change it before calling.
     */
    public static void dial(Context context, String number, int visitorId) {
        start(context, Intent.ACTION_DIAL, number, visitorId);
    }

    private static void start(Context context, String action, String number, int visitorId) {
        Intent intent = new Intent(context, DialerActivity.class)
                .setAction(action)
                .setData(Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null))
                .putExtra("id", visitorId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
