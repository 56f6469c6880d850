/*
 * Drives the Firebase messaging service directly with data bundles. Robolectric's notification
 * manager shadow then shows which channel each resulting notification uses and which screen or
 * link a tap on it opens. setUp starts the org server with its request log feeding the shared log
 * queue, grants the notification permission and keeps the notification manager. Tests that need
 * leads sign in and sync first, so a server id such as 1001 resolves to a local row. The push
 * helper counts notifications before and after delivery to tell a posted notification from none,
 * and the token test reads the log queue to see whether a refresh request reached the server.
 */
package com.ralderio.evh.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.activity.SplashActivity;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.HomeActivity;
import com.ralderio.evh.hellodial.LeadInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/** Push messages: each kind posts on its channel with its tap target; a new token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Filled by the server's log callback and read with streams by the token test; a concurrent
     * queue lets those appends and reads overlap.
     */
    private final Queue<String> log = new ConcurrentLinkedQueue<>();
    private OrgServer server;
    private Context app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // startServer takes a line consumer, and log::add keeps each request line so a test can
        // look for an endpoint and its status, such as "account/fcmTokenRefresh -> 200".
        server = SignInTest.startServer(log::add);
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that posting a notification is permitted in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        manager = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    private static FirebaseMessageService service() {
        // A fresh service per call, built through Robolectric so that onCreate has run before a
        // message or token is handed to it.
        return Robolectric.buildService(FirebaseMessageService.class).create().get();
    }

    /** Delivers a data message with the given key/value pairs and returns the newest notification, or null. */
    private Notification push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments alternate key then value; an odd count reads past the end of the array on the
        // last key and throws.
        for (int i = 0; i < keyValues.length; i += 2)
            data.putString(keyValues[i], keyValues[i + 1]);
        // Counting first is what makes null mean nothing was posted, since an unchanged list would
        // otherwise return an older notification.
        int before = shadowOf(manager).getAllNotifications().size();
        service().onMessageReceived(new RemoteMessage(data));
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // With before = 2 and three notifications afterwards, the third is returned; with two
        // still, null.
        return all.size() > before ? all.get(all.size() - 1) : null;
    }

    private static Intent tap(Notification notification) {
        // The saved intent is the one the content PendingIntent was built from, which is what a
        // tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushAboutOneLeadOpensThatLead() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // The local row id is not the server id 1001, so the expected id extra is looked up after
        // the sync.
        int liam = DBHandler.getInstance(app).getVisitorDetailsByServerId(1001).getId();

        Notification notification = push("visitorId", "1001", "title", "Follow up", "body", "Liam Foster is due");
        assertEquals(app.getString(R.string.leads_channel_id), notification.getChannelId());
        assertEquals("Follow up", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = tap(notification);
        assertEquals(LeadInfoActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(liam, tap.getIntExtra("id", 0));
        // Launching the tap intent for real shows that the id extra resolves to a lead the screen
        // can display, not only that it was set.
        LeadInfoActivity lead = Robolectric.buildActivity(LeadInfoActivity.class, tap).setup().get();
        assertFalse(lead.isFinishing());
        assertEquals("Liam Foster", ((TextView) lead.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void otherKindsPostOnTheirChannelsWithTheirTapsAndSignedOutElsewhereShowsNothing() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        String leads = app.getString(R.string.leads_channel_id), general = app.getString(R.string.general_channel_id);

        // Two comma-separated ids still post on the leads channel but open the home screen rather
        // than a single lead.
        Notification several = push("visitorId", "1001,1002", "title", "New leads");
        assertEquals(leads, several.getChannelId());
        assertEquals(HomeActivity.class.getName(), tap(several).getComponent().getClassName());

        // A url key makes the tap a plain ACTION_VIEW of that link on the general channel.
        Notification link = push("url", "https://northwind.example/offer", "title", "Offer", "body", "See the offer");
        assertEquals(general, link.getChannelId());
        assertEquals(Intent.ACTION_VIEW, tap(link).getAction());
        assertEquals("https://northwind.example/offer", tap(link).getDataString());

        // A banner image the server has: the picture style, with the body as its summary
        String files = System.getProperty("dialer.server").replaceAll("/*$", "") + "/files/";
        // The base URL is the dialer.server system property with any trailing slashes removed, so
        // files + "banner.png" names a file the test server serves.
        Notification picture = push("bannerImage", files + "banner.png", "title", "Fair", "body", "Come by");
        assertEquals(general, picture.getChannelId());
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        Bitmap image = picture.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class);
        // The width check shows that the served image was actually downloaded and decoded into the
        // notification.
        assertEquals(96, image.getWidth());
        assertEquals("Come by", picture.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // One it cannot read (the server has no such file): posted without the picture style
        Notification banner = push("bannerImage", files + "none.png", "title", "Fair", "body", "Come by");
        assertEquals(general, banner.getChannelId());
        // No template extra at all means no style was applied.
        assertNull(banner.extras.getString(Notification.EXTRA_TEMPLATE));
        // This tap is an activity stack, so every saved intent is read and the last one, the
        // screen that ends up on top, is checked.
        Intent[] stack = shadowOf(banner.contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());

        // With no lead, url or image key the message takes the plain path: general channel, splash
        // screen on tap, body as text.
        Notification plain = push("title", "Hello", "body", "News");
        assertEquals(general, plain.getChannelId());
        assertEquals(SplashActivity.class.getName(), tap(plain).getComponent().getClassName());
        assertEquals("News", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // accountStatus "1": the notice is shown and the logout work is queued
        Notification status = push("accountStatus", "1", "title", "Account closed");
        assertEquals(general, status.getChannelId());
        assertEquals(SplashActivity.class.getName(), tap(status).getComponent().getClassName());
        boolean queued = false;
        // The tag may hold several work entries, so the loop ORs over all of them and any single
        // enqueued one passes.
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("hello_logout").get())
            queued |= work.getState() == WorkInfo.State.ENQUEUED;
        assertTrue(queued);

        // Signed out on another device: nothing is shown
        Account.setUserStatus("duplicate");
        // A plain message and a lead message take different paths above; once the status is
        // duplicate, each must post nothing.
        assertNull(push("title", "Hello", "body", "News"));
        assertNull(push("visitorId", "1001"));
    }

    @Test
    public void newTokenIsCachedAndSentWhileSignedInOnly() throws Exception {
        // Before sign-in the token is only stored, under FCM_TOKEN in the default shared
        // preferences.
        service().onNewToken("t0");
        assertEquals("t0", PreferenceManager.getDefaultSharedPreferences(app).getString("FCM_TOKEN", ""));

        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        // Signing in and syncing alone sends no refresh request, so the later match can only come
        // from onNewToken("t1").
        assertFalse(log.stream().anyMatch(line -> line.contains("account/fcmTokenRefresh")));
        service().onNewToken("t1");
        // The send happens asynchronously, so the test waits for the request line before checking
        // that it got 200.
        SignInTest.waitFor(() -> log.stream().anyMatch(line -> line.contains("account/fcmTokenRefresh")));
        assertTrue(log.stream().anyMatch(line -> line.contains("account/fcmTokenRefresh -> 200")));
        assertEquals("t1", PreferenceManager.getDefaultSharedPreferences(app).getString("FCM_TOKEN", ""));
    }
}
