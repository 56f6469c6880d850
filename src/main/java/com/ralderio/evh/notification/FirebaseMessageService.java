/*
 * Receives Firebase Cloud Messaging pushes and token changes, turning each message into a
 * notification and keeping the server told of the device token. An incoming message is merged into
 * one string map (data payload plus notification title and body, sent time and message id), then
 * routed to one NotificationUtils builder by which key it carries. The token is cached in default
 * shared preferences under "FCM_TOKEN". Both getFcmToken and onNewToken write that cache and pass
 * new tokens to sendFcmTokenToServer, which posts them with device details through RestUtil.
 */
package com.ralderio.evh.notification;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.DateUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageService extends FirebaseMessagingService {

    /**
     * Returns the cached token at once. When none is cached it starts an asynchronous fetch and
     * still returns the empty string, so a caller sees the fetched token only on a later call.
     */
    public static String getFcmToken(Context context) {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("FCM_TOKEN", "");
        if (token.isEmpty()) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    final String fetchedToken = task.getResult();
                    // Cached before the upload so later calls return it without fetching again,
                    // even if the upload is skipped.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FCM_TOKEN", fetchedToken).apply();
                    sendFcmTokenToServer(context, fetchedToken);
                } else {
                    // A failed fetch leaves the cache empty, so the next call tries again.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FCM_TOKEN", "").apply();
                }
            });
        }
        return token;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        final String TAG = "FirebaseMessageService";
        Map<String, String> appData = remoteMessage.getData();
        // Title and body from the notification part overwrite any same-named data keys, so
        // NotificationUtils reads them from one place for both message kinds.
        if (remoteMessage.getNotification() != null) {
            appData.put("title", remoteMessage.getNotification().getTitle());
            appData.put("body", remoteMessage.getNotification().getBody());
        }
        appData.put("sent_time", DateUtils.dateToString(new Date(remoteMessage.getSentTime())));
        appData.put("message_id", remoteMessage.getMessageId());

        Log.d(TAG, "onMessageReceived: " + appData);

        // A "duplicate" user status still logs the message but shows nothing and runs no branch
        // below.
        if (Account.getUserStatus().equals("duplicate")) {
            return;
        }

        // Keys are tested in this order and the first match wins, e.g. a push carrying both
        // "visitorId" and "url" takes the visitor branch.
        if (AppPermissions.hasPermission(getApplicationContext(), AppPermissions.NOTIFICATION_PERMISSION)) {
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            if (appData.containsKey("visitorId")) {
                notificationUtils.sendVisitorDetailsPush(appData);
            } else if (appData.containsKey("bannerImage")) {
                notificationUtils.showBigPictureNotification(appData);
            } else if (appData.containsKey("url")) {
                notificationUtils.sendGeneralURLPush(appData);
            } else if (appData.containsKey("accountStatus")) {
                // Only the exact string "1" calls HelloSyncWorker.logout(); any other value just
                // shows a general push.
                if ("1".equals(appData.get("accountStatus"))) {
                    HelloSyncWorker.logout();
                }
                notificationUtils.sendGeneralPush(appData);
            } else {
                notificationUtils.sendGeneralPush(appData);
            }
        }
    }

    /**
     * The token is cached first, so getFcmToken returns it even when the server call is skipped or
     * fails.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FCM_TOKEN", token).apply();
        sendFcmTokenToServer(getApplicationContext(), token);
    }

    private static void sendFcmTokenToServer(Context context, String token) {
        final String TAG = "FirebaseMessageService";
        final int userId = Account.getUserId();
        // With user id 0 nothing is sent; the token stays only in the preference cache.
        if (userId == 0) {
            Log.d(TAG, "sendRegistrationToServer: skipped");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userEmail", Account.getUserEmail());
            jsonObject.put("mobmodel", Build.MANUFACTURER + " - " + Build.MODEL);
            jsonObject.put("osversion", "API " + Build.VERSION.SDK_INT + " - VERSION " + Build.VERSION.RELEASE);
            jsonObject.put("imei", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("fcmtoken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The shared RestUtil instance gets its listeners set here, just before this request is
        // made.
        RestUtil helloRestUtil = RestUtil.getInstance();
        helloRestUtil.setErrorListener(new ErrorResponseListener(context));
        helloRestUtil.setResponseListener(response -> {
            Log.d(TAG, "sendRegistrationToServer: " + response);
        });
        helloRestUtil.requestJSONObject("fcmTokenRefresh", Request.Method.POST, "account/fcmTokenRefresh", jsonObject);
    }
}
