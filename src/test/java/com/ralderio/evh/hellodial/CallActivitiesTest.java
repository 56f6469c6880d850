/*
 * Robolectric tests of a lead's activity history dialog, run against a local stub server that is
 * started before each test and stopped after it. Helpers open the history from the lead screen's
 * menu and poll until the fragment's list holds the expected number of server entries. They then
 * force a full-size layout, so that view holders exist for every row before rows are read or
 * tapped. One test drives the adapter's audio player directly. The other signs in, syncs, and
 * walks one lead's history through ordering, filtering, author pictures, copy and delete rights,
 * attachment download and viewing, deletion, reopening and recreation.
 */
package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.adapter.CommentAdapter;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.Comment;
import com.ralderio.evh.util.FileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * Lead activity history: the server's history of a lead, newest first, its details, copy,
 * deleting one's own comment, and an attachment downloaded from the server and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivitiesTest {

    /**
     * Stub server, started in setUp and stopped in tearDown, so no server outlives a test.
     */
    private OrgServer server;

    @Before
    public void setUp() throws Exception {
        // The callback given here discards every line it is passed.
        server = SignInTest.startServer(line -> { });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the history from the lead's menu and waits for the server's entries in its list. */
    private static RecyclerView openHistory(LeadInfoActivity lead, int entries) throws InterruptedException {
        // Clicking through the shadow runs the activity's menu handler without a real toolbar tap.
        shadowOf(lead).clickMenuItem(R.id.action_call_logs);
        return history(lead, entries);
    }

    /** Waits for the history shown on the lead's screen to list the server's entries. */
    private static RecyclerView history(LeadInfoActivity lead, int entries) throws InterruptedException {
        List<RecyclerView> list = new ArrayList<>();
        // The list is rebuilt on each poll because the fragment or its view may not exist yet.
        // Matching the item count shows that the server's response has been applied, not only that
        // the dialog opened.
        SignInTest.waitFor(() -> {
            // The fragment is found by the tag the lead screen shows it with; null just means it
            // has not been added yet.
            CallActivitiesFragment history = (CallActivitiesFragment) lead.getSupportFragmentManager().findFragmentByTag("LeadInfoActivity");
            list.clear();
            if (history != null && history.getView() != null)
                list.add(history.getView().findViewById(R.id.recyclerComments));
            return !list.isEmpty() && list.get(0).getAdapter().getItemCount() == entries;
        });
        // Without this layout, later rows would have no view holder and row() would throw on a
        // null holder.
        layOut(list.get(0));
        return list.get(0);
    }

    /** The dialog is small on the default screen: lays the list out tall enough for every row. */
    private static void layOut(RecyclerView list) {
        // EXACTLY specs of 1080 by 1920 force that size whatever the parent is, so the list binds
        // holders for as many rows as fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the position has no bound holder, which is why
        // callers lay the list out first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MaterialDialog details(RecyclerView list, int position) {
        // The latest dialog is taken as the row's details, so this must run straight after the
        // click, with no other dialog shown in between.
        row(list, position).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Plays one clip twice, closing the player first with OK and then by cancelling, then checks
     * that no bar update stays scheduled.
     */
    @Test
    public void anAudioAttachmentPlaysAgainAfterOkAndStopsWhenItsPlayerIsClosed() {
        // Players refuse calls out of order, as on a phone
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The app theme is applied to this bare activity before any dialog is built from it.
        screen.setTheme(R.style.AppTheme);
        Uri clip = Uri.fromFile(new File(screen.getCacheDir(), "note.mp3"));
        // Registers the clip with the shadow player as 3000 ms long with no preparation delay, so
        // setting it as a data source succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CommentAdapter adapter = new CommentAdapter(screen);
        // The first pass closes with OK and the second with cancel; the second open shows that the
        // player can start again after an OK close.
        for (boolean closedByOk : new boolean[]{true, false}) {
            adapter.playAudio(clip);
            MaterialDialog player = (MaterialDialog) ShadowDialog.getLatestDialog();
            player.getCustomView().findViewById(R.id.imgplay).performClick();
            // A visible pause icon means play was accepted; with ASSERT behaviour, any call out of
            // order would already have failed the test.
            assertEquals(View.VISIBLE, player.getCustomView().findViewById(R.id.imgpause).getVisibility());
            if (closedByOk)
                player.getActionButton(DialogAction.POSITIVE).performClick();
            else
                player.cancel();
        }
        // Closed with Back, the player no longer updates its bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Zero means nothing is scheduled; otherwise the next task must be over a second away,
        // which rules out a repeating bar update still ticking.
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        assertTrue(next.toString(), next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 1000);
    }

    @Test
    public void historyIsNewestFirstAndOnlyOwnCommentIsDeletedWhileAttachmentDownloadsAndOpens() throws Exception {
        // Signs in and syncs, so the lead with server id 1001 exists locally before it is opened.
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        ActivityController<LeadInfoActivity> screen = LeadInfoTest.open(LeadInfoTest.localId(1001));
        LeadInfoActivity lead = screen.get();
        // Waits until the lead screen shows its last call activity before the history is opened
        // from its menu.
        SignInTest.waitFor(() -> LeadInfoTest.text(lead, R.id.tvCallActivity).startsWith("Last call activity"));
        RecyclerView list = openHistory(lead, 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            rows.add(((TextView) row(list, i).findViewById(R.id.tvName)).getText() + ": "
                    + ((TextView) row(list, i).findViewById(R.id.tvComment)).getText());
        // Newest first. The call entry's text joins direction and an hh:mm:ss duration, then the
        // number and timestamp on a second line.
        assertEquals(List.of("Ben Ortiz: Sent the brochure by post.", "Anna Berg: Wants a quote for 200 kg a month.",
                "Anna Berg: Outgoing Duration 00:04:12\n+1 2065550101 - 2026-10-06 09:15:00", "Anna Berg: Asked for samples.",
                "Anna Berg: Lead added using Android app"), rows);
        // Conversations and attachments: each entry once, whichever categories it is in
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        // Categories 0 and 2 together keep four of the five entries. The empty filter then
        // restores all rows, and the list is laid out again for the new holders.
        adapter.filter(List.of(), List.of(0, 2));
        assertEquals(4, adapter.getItemCount());
        adapter.filter(List.of(), List.of());
        layOut(list);

        // A row shows the picture of its own author: the default one for an author not stored here
        CommentAdapter rowsOf = new CommentAdapter(lead);
        // A second adapter binds the first history entry beside a hand-built comment from user 99,
        // whose author is not stored locally.
        rowsOf.setItems(List.of(adapter.getItem(0), new Comment(new JSONObject().put("commentId", 9).put("userId", 99)
                .put("userName", "Guest").put("transType", "LCOM").put("comment", "Hello"))));
        // One holder is reused for both binds, so the second assertion also shows that the picture
        // is replaced rather than left over from the first bind.
        CommentAdapter.CommentViewHolder holder = rowsOf.createViewHolder(list, 0);
        rowsOf.bindViewHolder(holder, 0);
        ImageView picture = holder.itemView.findViewById(R.id.ivUserPic);
        assertTrue(picture.getDrawable() instanceof TextDrawable);
        rowsOf.bindViewHolder(holder, 1);
        assertFalse(picture.getDrawable() instanceof TextDrawable);

        // Ben's comment: anna may neither copy nor delete it
        MaterialDialog bens = details(list, 0);
        // For another user's comment, both actions are hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bens.getActionButton(DialogAction.NEUTRAL).getVisibility());
        assertEquals(View.INVISIBLE, bens.getActionButton(DialogAction.NEGATIVE).getVisibility());
        bens.dismiss();

        // Storing the first two entries locally lets the test check afterwards that a delete also
        // removes the local copy.
        DBHandler db = DBHandler.getInstance(lead);
        db.addComment(adapter.getItem(0));
        db.addComment(adapter.getItem(1));
        // On the details dialog, the negative button copies and the neutral button deletes.
        details(list, 1).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(lead.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) lead.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Wants a quote for 200 kg a month."));
        // Delete opens a second, confirming dialog, which is accepted with its positive button.
        details(list, 1).getActionButton(DialogAction.NEUTRAL).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete goes through the server, so the test waits for the toast instead of asserting
        // at once.
        SignInTest.waitFor(() -> lead.getString(R.string.comment_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, adapter.getItemCount());
        List<Integer> stored = new ArrayList<>();
        for (Comment comment : db.getAllComments())
            stored.add(comment.getCommentId());
        // Only row 0's id, 704, is left in the local table: the delete removed row 1's stored
        // copy.
        assertEquals(List.of(704), stored);

        // The attachment of ben's comment: storage permission first, then the download and the viewer
        row(list, 0).findViewById(R.id.bAttach).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Without media permission, the first tap only requests it; the download starts only when
        // the button is tapped again after the grant.
        assertTrue(List.of(shadowOf(lead).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        row(list, 0).findViewById(R.id.bAttach).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) lead.getSystemService(Context.DOWNLOAD_SERVICE));
        // One request in total confirms that the first, ungranted tap enqueued nothing.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest download = shadowOf(downloads.getRequest(0));
        // The link is the server address from the dialer.server system property, followed by the
        // files path and the attachment name.
        assertEquals(System.getProperty("dialer.server") + "/files/brochure.txt", download.getUri().toString());
        File file = new File(FileUtils.Folders.ATTACHMENT_FILES, "brochure.txt");
        assertEquals(file.getPath(), download.getDestination().getPath());
        // The viewer starts right after the download is enqueued, with a type taken from the file
        // name, a provider URI and a read grant.
        Intent viewer = shadowOf(lead).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertEquals(FileUtils.getUriFromFile(lead, file), viewer.getData());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // DownloadManager is shadowed here: the file it would fetch is fetched from the same link
        HttpResponse<String> served = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create(download.getUri().toString())).build(), HttpResponse.BodyHandlers.ofString());
        // The path to the stub's file on disk is resolved against the working directory.
        assertEquals(Files.readString(Paths.get("stubs/server/files/brochure.txt")), served.body());

        // Anna's image opens through the app's file provider, its type and a read grant
        layOut(list);
        // Row 2 is laid out afresh, since the delete shifted the positions of the later rows.
        row(list, 2).findViewById(R.id.bAttach).performClick();
        Intent image = shadowOf(lead).getNextStartedActivity();
        assertEquals(FileUtils.getUriFromFile(lead, new File(FileUtils.Folders.ATTACHMENT_IMAGES, "banner.png")), image.getData());
        assertEquals("image/png", image.getType());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Her other comment, below the one deleted, is the one deleted next
        ShadowToast.reset();
        // With the toasts cleared just above, the wait below can only match the toast from this
        // delete.
        details(list, 2).getActionButton(DialogAction.NEUTRAL).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SignInTest.waitFor(() -> lead.getString(R.string.comment_deleted).equals(ShadowToast.getTextOfLatestToast()));
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            left.add(adapter.getItem(i).getCommentId());
        // Three ids remain in their earlier order; the deleted row is removed without reordering
        // the rest.
        assertEquals(List.of(704, 702, 701), left);

        // The server no longer has anna's comment: the history opened again shows the three others
        ((CallActivitiesFragment) lead.getSupportFragmentManager().findFragmentByTag("LeadInfoActivity")).dismiss();
        // Idling runs the dismissal, so the fragment is gone before the menu opens the history
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // Reopened, the history gets three entries from the server, so both deletes reached it.
        RecyclerView again = openHistory(lead, 3);
        assertEquals("Sent the brochure by post.", ((TextView) row(again, 0).findViewById(R.id.tvComment)).getText().toString());
        assertTrue(((TextView) row(again, 1).findViewById(R.id.tvComment)).getText().toString().startsWith("Outgoing"));

        // Turned while it shows, the history comes back with its lead
        LeadInfoActivity turned = screen.recreate().get();
        // Recreation restores the dialog fragment, and history() waits on the new activity's
        // fragment manager.
        history(turned, 3);
        View shown = turned.getSupportFragmentManager().findFragmentByTag("LeadInfoActivity").requireView();
        // The restored dialog's header still names the lead, so the fragment keeps its lead across
        // recreation.
        assertEquals("Liam Foster", ((TextView) shown.findViewById(R.id.tvName)).getText().toString());
    }
}
