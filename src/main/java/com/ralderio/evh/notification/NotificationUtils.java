/*
 * Builds and posts the app's notifications. createNotificationChannel registers four channels
 * named from string resources. Each push method first checks that its channel exists, then takes
 * an id, either from a counter stored in SharedPref under "LAST_NOTIFICATION_ID" or, for a single
 * visitor, from the push itself. It builds a NotificationCompat whose tap PendingIntent uses that
 * id as request code, and posts it only when the notification permission is granted.
 * backgroundServiceNotification instead returns an ongoing notification for the caller to use.
 * FirebaseMessageService picks among the push methods by the message's keys; sendCreditsPush takes
 * a plain message string.
 */
package com.ralderio.evh.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.PendingIntentCompat;
import androidx.core.app.TaskStackBuilder;

import com.ralderio.evh.activity.SplashActivity;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.hellodial.HomeActivity;
import com.ralderio.evh.hellodial.LeadInfoActivity;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.TextUtils;

import io.cytalor.dialer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class NotificationUtils {
    private final Context mContext;
    private final String TAG = getClass().getSimpleName();

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void createNotificationChannel() {
        // All four channels use default importance; each id and visible name comes from a string
        // resource.
        final NotificationChannelCompat lchan = new NotificationChannelCompat.Builder(mContext.getString(R.string.leads_channel_id), NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(mContext.getString(R.string.leads_channel_name)).build();
        final NotificationChannelCompat gchan = new NotificationChannelCompat.Builder(mContext.getString(R.string.general_channel_id), NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(mContext.getString(R.string.general_channel_name)).build();
        final NotificationChannelCompat hchan = new NotificationChannelCompat.Builder(mContext.getString(R.string.hello_channel_id), NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(mContext.getString(R.string.hello_channel_name)).build();
        final NotificationChannelCompat cchan = new NotificationChannelCompat.Builder(mContext.getString(R.string.call_channel_id), NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(mContext.getString(R.string.call_channel_name)).build();

        final NotificationManagerCompat notiCompat = NotificationManagerCompat.from(mContext);
        notiCompat.createNotificationChannelsCompat(Arrays.asList(lchan, gchan, hchan, cchan));
    }

    public int getNextNotificationId() {
        // Increments the stored counter and saves the result. A sum that is not positive restarts
        // at 1, e.g. stored 41 gives 42, while stored Integer.MAX_VALUE wraps to Integer.MIN_VALUE
        // and becomes 1.
        final int lastId = SharedPref.getInt("LAST_NOTIFICATION_ID") + 1;
        final int nextId = lastId > 0 ? lastId : 1;
        SharedPref.setInt("LAST_NOTIFICATION_ID", nextId);
        return nextId;
    }

    public int getLastNotificationId() {
        return SharedPref.getInt("LAST_NOTIFICATION_ID");
    }

    public boolean isNotificationChannelEnabled(String pChannelID) {
        // Checks only that the channel has been created, so every push method below does nothing
        // until createNotificationChannel has run.
        return NotificationManagerCompat.from(mContext).getNotificationChannelCompat(pChannelID) != null;
    }

    public void cancelAllNotifications() {
        NotificationManagerCompat.from(mContext).cancelAll();
    }

    public void cancelNotification(int notificationId) {
        NotificationManagerCompat.from(mContext).cancel(notificationId);
    }

    private Bitmap getBitmapFromURL(String strURL) {
        // Reads the image on the calling thread. A malformed URL or read failure returns null, as
        // does data BitmapFactory cannot decode.
        try (InputStream stream = new URL(strURL).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds the ongoing notification shown while the background sync runs.
     */
    public Notification backgroundSyncNotification() {
        // Both arguments are string resource ids, not strings.
        return backgroundServiceNotification(R.string.hello_channel_id, R.string.sync_in_progress);
    }

    /**
     * Builds the ongoing notification shown while a background service runs.
     */
    public Notification backgroundServiceNotification(int channelId, int message) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, mContext.getString(channelId));
        // Create the Pending Intents.
        Intent launchIntent = new Intent(mContext, SplashActivity.class);
        // The fixed request code 1 makes every service notification share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes. Passing false asks PendingIntentCompat for an immutable
        // intent.
        PendingIntent pendingIntent = PendingIntentCompat.getActivity(mContext, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT, false);
        return builder.setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .setColor(mContext.getResources().getColor(R.color.colorAccent))
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mContext.getString(message))
                .setContentIntent(pendingIntent)
                .build();
    }

    public void sendGeneralPush(Map<String, String> appData) {
        String channelId = mContext.getString(R.string.general_channel_id);

        if (isNotificationChannelEnabled(channelId)) {
            // A fresh id per push keeps earlier notifications on screen. Used as request code, it
            // gives each its own PendingIntent, so FLAG_UPDATE_CURRENT does not rewrite older
            // ones.
            int notID = getNextNotificationId();
            Intent intent = new Intent(mContext, SplashActivity.class);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setColor(mContext.getResources().getColor(R.color.colorAccent))
                    .setContentTitle(appData.get("title"))
                    .setContentText(appData.get("body"))
                    .setContentIntent(PendingIntentCompat.getActivity(mContext, notID, intent, PendingIntent.FLAG_UPDATE_CURRENT, false));

            // Permission is checked again here because these methods can be called directly, not
            // only through FirebaseMessageService.
            if (AppPermissions.hasPermission(mContext, AppPermissions.NOTIFICATION_PERMISSION)) {
                NotificationManagerCompat.from(mContext).notify(notID, builder.build());
            }
        }
    }

    public void sendGeneralURLPush(Map<String, String> appData) {
        String channelId = mContext.getString(R.string.general_channel_id);

        if (isNotificationChannelEnabled(channelId)) {

            int notID = getNextNotificationId();
            // Tapping opens the pushed URL in whatever app handles ACTION_VIEW for it; NEW_TASK is
            // needed because the intent starts from outside an activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appData.get("url"))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setColor(mContext.getResources().getColor(R.color.colorAccent))
                    .setContentTitle(appData.get("title"))
                    .setContentText(appData.get("body"))
                    .setTicker(appData.get("body"))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(appData.get("body")))
                    .setContentIntent(PendingIntentCompat.getActivity(mContext, notID, intent, PendingIntent.FLAG_UPDATE_CURRENT, false));

            if (AppPermissions.hasPermission(mContext, AppPermissions.NOTIFICATION_PERMISSION)) {
                NotificationManagerCompat.from(mContext).notify(notID, builder.build());
            }
        }
    }

    public void sendCreditsPush(String msg) {

        String channelId = mContext.getString(R.string.general_channel_id);

        if (isNotificationChannelEnabled(channelId)) {

            int notID = getNextNotificationId();
            // Shown under a fixed title from a string resource; msg supplies the text, the ticker
            // and the expanded text.
            Intent intent = new Intent(mContext, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setColor(mContext.getResources().getColor(R.color.colorAccent))
                    .setContentTitle(mContext.getResources().getString(R.string.cytalor_usage_alert))
                    .setContentText(msg)
                    .setTicker(msg)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentIntent(PendingIntentCompat.getActivity(mContext, notID, intent, PendingIntent.FLAG_UPDATE_CURRENT, false));

            if (AppPermissions.hasPermission(mContext, AppPermissions.NOTIFICATION_PERMISSION)) {
                NotificationManagerCompat.from(mContext).notify(notID, builder.build());
            }
        }
    }

    public void sendVisitorDetailsPush(Map<String, String> appData) {
        String channelId = mContext.getString(R.string.leads_channel_id);
        // Check for notification channel
        if (isNotificationChannelEnabled(channelId)) {
            int notID;
            // CLEAR_TASK with NEW_TASK makes the tapped screen start in a fresh task, replacing
            // whatever the app had open.
            Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A comma marks a list, e.g. "12,15" opens HomeActivity under a counter id, while "15"
            // uses 15 as the notification id.
            if (appData.get("visitorId").contains(",")) {
                // Several visitors: open the home screen
                notID = getNextNotificationId();
                intent.setClass(mContext, HomeActivity.class);
            } else {
                // Single visitor: open its lead details. The push carries the server id, and
                // LeadInfoActivity reads the local id under "id" (a lead not stored locally shows
                // "lead not found").
                notID = Integer.parseInt(appData.get("visitorId"));
                intent.setClass(mContext, LeadInfoActivity.class);
                Visitor visitor = DBHandler.getInstance(mContext).getVisitorDetailsByServerId(notID);
                if (visitor != null) intent.putExtra("id", visitor.getId());
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setColor(mContext.getResources().getColor(R.color.colorAccent))
                    .setContentTitle(appData.get("title"))
                    .setContentText(appData.get("body"))
                    .setContentIntent(PendingIntentCompat.getActivity(mContext, notID, intent, PendingIntent.FLAG_UPDATE_CURRENT, true));


            if (AppPermissions.hasPermission(mContext, AppPermissions.NOTIFICATION_PERMISSION)) {
                NotificationManagerCompat.from(mContext).notify(notID, builder.build());
            }

        }
    }

    public void showBigPictureNotification(Map<String, String> appData) {

        final String channelId = mContext.getString(R.string.general_channel_id);

        if (isNotificationChannelEnabled(channelId)) {
            final int notifyId = getNextNotificationId();
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setColor(mContext.getResources().getColor(R.color.colorAccent))
                    .setAutoCancel(true)
                    .setContentTitle(appData.get("title"))
                    .setContentText(appData.get("body"));

            // The download blocks before anything is posted; if it fails the notification still
            // appears, only without the big picture.
            final Bitmap bitmap = getBitmapFromURL(appData.get("bannerImage"));
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                style.setSummaryText(appData.get("body"));
                builder.setStyle(style);
            }

            final Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The tap target is chosen in order: a "screen" activity class name, then a "url" to
            // view, else HomeActivity.
            if (appData.containsKey("screen") && TextUtils.isNotNull(appData.get("screen"))) {
                intent.setClassName(mContext, appData.get("screen"));
            } else if (appData.containsKey("url") && TextUtils.isNotNull(appData.get("url"))) {
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(appData.get("url")));
            } else {
                intent.setClass(mContext, HomeActivity.class);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            // Places the manifest-declared parents of SplashActivity, not SplashActivity itself,
            // below the target, so Back walks up through them.
            stackBuilder.addParentStack(SplashActivity.class);
            stackBuilder.addNextIntent(intent);
            // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added only on those versions.
            PendingIntent pi = stackBuilder.getPendingIntent(notifyId, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            if (AppPermissions.hasPermission(mContext, AppPermissions.NOTIFICATION_PERMISSION)) {
                NotificationManagerCompat.from(mContext).notify(notifyId, builder.build());
            }
        }
    }

}
