/*
 * Robolectric tests that seed extra leads into the device database, open HomeActivity and drive it
 * through its views, menu items and dialogs, checking tab badges, 50-row paging, search, filters,
 * sorting and how each row is drawn. setUp starts the server and signs in with a first sync before
 * any test runs, and tearDown stops the server. Helpers run the main looper after each
 * interaction, so that posted UI work has finished before assertions read the screen. Expected
 * counts depend on the current UTC date, because one seed lead has its follow-up on a fixed day;
 * tests compute a flag for that day and pick their numbers from it.
 */
package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * Home, today's follow-ups and all leads, signed in as anna against the server
 * stand-in (stubs/server). Seed leads of her organisation: 1001 Liam Foster (follow-up
 * 2026-12-18 15:00 UTC), 1002 Maya Chen, 1003 Noah Patel, 1004 Olivia Reyes (locked), 1005 Pablo
 * Silva. Pages of 50 are filled with leads added on this device, which are not synced.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Format for follow-up strings written into added leads; utc() applies it to UTC times, giving
     * text such as "…-… 14:05:09" with the date first as yyyy-MM-dd.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private OrgServer server;
    private DBHandler db;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The server's log lines are discarded here; each test gets its own server, which tearDown
        // must stop before the next test starts another.
        server = SignInTest.startServer(line -> { });
        // Shared database handle; addLead writes through it before openHome, so the home screen's
        // first load already includes those rows.
        db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        // The first sync stores the seed leads and the server's event 101, which addLead maps to a
        // local event id.
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Runs every main-looper task that is due now without advancing the clock; without it, the
        // list and badge updates posted after a click would not be visible yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openHome() {
        // setup() drives the activity through create, start, resume and visible, so its fragments
        // and first query run before the idle.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private <T extends View> T view(int id) {
        // The generic return lets callers assign the view to any type; a wrong type fails with
        // ClassCastException at the caller's assignment.
        return home.findViewById(id);
    }

    /** Taps a tab, a paging arrow or the clear-filter button. */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The badge's number, or 0 while it is hidden. */
    private int badge(int tab) {
        BadgeDrawable badge = ((BottomNavigationView) view(R.id.bottomNavView)).getBadge(tab);
        // A missing badge and a hidden badge both read as 0, so an assertion of 0 covers both
        // states.
        return badge == null || !badge.isVisible() ? 0 : badge.getNumber();
    }

    private String title() {
        return ((Toolbar) view(R.id.toolbar)).getTitle().toString();
    }

    /** A lead added on this device (no server id) in the seed's first list. */
    private Visitor addLead(String first, String last, String nextFollow, String potential, int stageId) {
        Visitor visitor = new Visitor();
        visitor.setFirstName(first);
        visitor.setLastName(last);
        // The organisation name is shared by every added lead; the searches for an organisation in
        // later tests only match the seed leads.
        visitor.setOrganizationName("Added Co");
        visitor.setNextFollowDate(nextFollow);
        visitor.setPotential(potential);
        visitor.setLeadStageId(stageId);
        // Assignee 11 and the event mapped from server event 101 place the lead in the signed-in
        // user's lists; it has no server id, so its row shows the sync icon.
        visitor.setAssignTo(11);
        visitor.setEventId(db.getLocalEventIdForServerEventId(101));
        // Later code reads getId() from the returned visitor, so the insert is expected to set the
        // local id on this object.
        db.addVisitorBulk(visitor);
        return visitor;
    }

    private static String utc(LocalDateTime time) {
        return time.format(STAMP);
    }

    private ListView list() {
        return view(R.id.listViewLead);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Reads adapter items rather than laid-out children, so every lead on the current page is
        // counted, including rows never drawn.
        for (int i = 0; i < list().getAdapter().getCount(); i++)
            names.add(((Visitor) list().getAdapter().getItem(i)).getFullName());
        return names;
    }

    /** The row the list shows for the lead with this name. */
    private View row(String name) {
        // A name that is not on the current page fails here with its name in the message, rather
        // than failing later at getView with position -1.
        int position = names().indexOf(name);
        assertTrue(name + " listed", position >= 0);
        // A null convertView makes the adapter bind a fresh row, so the result reflects the
        // adapter's binding and not a recycled view.
        return list().getAdapter().getView(position, null, list());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int chipTint(View row) {
        // The follow-up chip's colour is its compound drawable tint; the default colour of that
        // tint list is the one compared.
        return TextViewCompat.getCompoundDrawableTintList(row.findViewById(R.id.tvAssignedDate)).getDefaultColor();
    }

    private void search(String query) {
        // The search box is the action view of the toolbar's search item; setQuery with submit
        // false fires only the text-change listener, which is what filters the list.
        SearchView search = (SearchView) ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery(query, false);
        idle();
    }

    private MaterialDialog menuDialog(int item) {
        shadowOf(home).clickMenuItem(item);
        idle();
        // The menu item is expected to open a MaterialDialog; any other kind of dialog fails the
        // cast.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the filter dialog and ticks the given rows of one of its lists. */
    private MaterialDialog filter(int listId, int... positions) {
        MaterialDialog dialog = menuDialog(R.id.action_filter);
        ListView choices = dialog.getCustomView().findViewById(listId);
        // getChildAt returns only rows the dialog's list has laid out, so the positions passed
        // must be visible rows; the position also serves as the id.
        for (int position : positions)
            choices.performItemClick(choices.getChildAt(position), position, position);
        return dialog;
    }

    private Intent tapRow(String name) {
        int position = names().indexOf(name);
        // getItemId supplies the local lead id that the click handler receives.
        list().performItemClick(row(name), position, list().getAdapter().getItemId(position));
        // Taking the next started activity consumes it, so every later call sees only the intents
        // that followed.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LeadInfoActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private List<Integer> pageIds() {
        List<Integer> ids = new ArrayList<>();
        // Item ids are local lead ids; the tap tests compare this list with the ids the details
        // screen receives.
        for (int i = 0; i < list().getAdapter().getCount(); i++)
            ids.add((int) list().getAdapter().getItemId(i));
        return ids;
    }

    @Test
    public void homeShowsTheUserAndLastSyncOpensEachTabWithTheLeadCountsAndStartsTheFullSync() throws Exception {
        // The seed's follow-up day decides whether the seed lead with server id 1001 counts among
        // today's follow-ups.
        boolean seedDay = LocalDateTime.now(ZoneOffset.UTC).toLocalDate().toString().equals("2026-12-18");
        // One lead due now, so the today badge is 1, or 2 on the seed's follow-up day.
        addLead("Ada", "Today", utc(LocalDateTime.now(ZoneOffset.UTC)), "Low", 1);
        openHome();

        // The drawer, opened from the toolbar's button, shows anna and the first sync's time
        Toolbar toolbar = view(R.id.toolbar);
        // The toolbar's navigation control is its only ImageButton child; clicking it asks the
        // drawer to open.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        // The drawer slides in on frames, which nothing draws here: each frame's scroll step is run
        DrawerLayout drawer = view(R.id.drawer_layout);
        // Up to 100 frames of 16 ms, about 1.6 s of looper time, each advancing the drawer's slide
        // by one computeScroll step.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Anna Berg", ((TextView) view(R.id.headerName)).getText().toString());
        assertEquals("Sales Director", ((TextView) view(R.id.headerDesig)).getText().toString());
        assertEquals("anna@northwind.example", ((TextView) view(R.id.headerEmailOrPhone)).getText().toString());
        // A non-empty sync time makes the formatted comparison below meaningful, instead of
        // matching two empty strings.
        assertFalse(SharedPref.getLocalSyncTime().isEmpty());
        TextView syncTime = view(R.id.tvHeaderSyncTime);
        assertEquals(home.getString(R.string.last_sync_on, DateUtils.toLongDateTime(SharedPref.getLocalSyncTime())), syncTime.getText().toString());
        // Two-digit day, three-letter month name, four-digit year, then hours and minutes.
        assertTrue(syncTime.getText().toString().matches("Last sync: \\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d"));

        // Today opens first; each tab opens its screen under its title, and a lead tab's count
        // stays on its badge when another tab is open
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TodayLeadsFragment);
        assertEquals(home.getString(R.string.today_leads), title());
        assertEquals(seedDay ? 2 : 1, badge(R.id.nav_today));
        int[] tabs = {R.id.nav_all_leads, R.id.nav_recents, R.id.nav_contacts};
        Class<?>[] screens = {AllLeadsFragment.class, RecentsFragment.class, ContactsFragment.class};
        int[] titles = {R.string.all_leads, R.string.recents, R.string.contacts};
        for (int i = 0; i < tabs.length; i++) {
            click(tabs[i]);
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass());
            assertEquals(home.getString(titles[i]), title());
        }
        assertEquals(seedDay ? 2 : 1, badge(R.id.nav_today));
        // The five seed leads plus the one added above.
        assertEquals(6, badge(R.id.nav_all_leads));

        // The sync row starts the full sync: one sync-now work waits for a connection
        view(R.id.linearSync).performClick();
        // The header text switches to the in-progress message as soon as the row is clicked.
        assertEquals(home.getString(R.string.sync_in_progress), syncTime.getText().toString());
        int waiting = 0;
        // get() blocks until WorkManager answers; only works still ENQUEUED are counted.
        for (WorkInfo work : WorkManager.getInstance(home).getWorkInfosByTag("hello_sync_now").get())
            if (work.getState() == WorkInfo.State.ENQUEUED)
                waiting++;
        assertEquals(1, waiting);
    }

    /** Opens the recents tab again as the system now answers for its permissions, and returns the ask. */
    private MaterialDialog askForRecents(boolean systemWouldAsk) {
        // Sets the system's rationale answer for every call-log permission before the tab checks
        // them again.
        for (String permission : AppPermissions.CALL_LOG_PERMISSION)
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, systemWouldAsk);
        // Leaving for today and coming back makes the recents tab run its permission check again
        // and show its dialog.
        click(R.id.nav_today);
        click(R.id.nav_recents);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCallTabAsksAgainAfterADenialAndSendsToSettingsOnceDeniedForGood() {
        openHome();
        // Never asked, then denied once: the app's explanation leads to the system prompt each time
        for (boolean deniedOnce : new boolean[]{false, true}) {
            MaterialDialog ask = askForRecents(deniedOnce);
            assertEquals(home.getString(R.string.allow), ask.getActionButton(DialogAction.POSITIVE).getText().toString());
            ask.getActionButton(DialogAction.POSITIVE).performClick();
            assertArrayEquals(AppPermissions.CALL_LOG_PERMISSION, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        }
        // Denied for good: the system prompt would not show, so the app offers its settings
        MaterialDialog ask = askForRecents(false);
        assertEquals(home.getString(R.string.settings), ask.getActionButton(DialogAction.POSITIVE).getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with the app's permission request code.
        assertEquals(AppPermissions.REQ_CODE, settings.requestCode);
    }

    @Test
    public void todayListsTheDaysFollowUpsFiftyToAPageWithSearchFilterAndTap() throws Exception {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        boolean seedDay = now.toLocalDate().toString().equals("2026-12-18");
        // Two-digit numbers keep the names sortable and make the search "Lead 0" match exactly
        // Lead 01 to Lead 09.
        for (int i = 1; i <= 55; i++)
            addLead("Lead", String.format("%02d", i), utc(now), "Low", 1);
        // Due tomorrow, so it must appear on no page of today's list.
        addLead("Tomorrow", "Lead", utc(now.plusDays(1)), "Low", 1);
        // 55 added leads, plus the seed lead 1001 on its follow-up day.
        int today = 55 + (seedDay ? 1 : 0);
        openHome();

        // First page: 50 of today's follow-ups; previous stays on it, next leads to the rest
        assertEquals(today, badge(R.id.nav_today));
        assertEquals(50, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.lst_next).getVisibility());
        // Previous on the first page keeps the same 50 rows.
        click(R.id.lst_previous);
        assertEquals(50, list().getAdapter().getCount());
        click(R.id.lst_next);
        List<String> second = names();
        // The second page holds the rest: 5 leads, or 6 on the seed's day.
        assertEquals(today - 50, second.size());
        assertFalse(second.contains("Tomorrow Lead"));
        ShadowToast.reset();
        // Next on the last page only shows a toast; the list keeps its rows.
        click(R.id.lst_next);
        assertEquals(home.getString(R.string.no_more_leads), ShadowToast.getTextOfLatestToast());
        assertEquals(second, names());

        // A tap opens the lead with the ids of its page
        Intent opened = tapRow(second.get(0));
        assertEquals(pageIds().get(0).intValue(), opened.getIntExtra("id", 0));
        assertEquals(pageIds(), opened.getIntegerArrayListExtra("VisitorIds"));
        // Back to the first page before the searches below.
        click(R.id.lst_previous);
        assertEquals(50, list().getAdapter().getCount());

        // The seed's lead due today: its row, with the follow-up chip red once its time has passed
        search("Foster");
        assertEquals(seedDay ? List.of("Liam Foster") : List.of(), names());
        if (seedDay) {
            View liam = row("Liam Foster");
            assertEquals("Foster Foods", text(liam, R.id.tvOrgName));
            assertEquals("Contacted", text(liam, R.id.tvLeadStage));
            assertEquals(home.getString(R.string.high), text(liam, R.id.tvPotential));
            assertFalse(shown(liam, R.id.ivSync));
            assertFalse(shown(liam, R.id.ivLock));
            // The seed follow-up is at 15:00 UTC, so from hour 15 onward it has passed.
            boolean passed = now.getHour() >= 15;
            String chip = text(liam, R.id.tvAssignedDate);
            assertTrue(chip, passed ? chip.endsWith(" ago") : chip.startsWith("In "));
            assertEquals(Color.parseColor(passed ? "#ED5565" : "#1AB293"), chipTint(liam));
        }
        // Search starts again at the first page
        search("Lead 0");
        // Only Lead 01 to 09 match; 9 rows fit on one page, so the next arrow is hidden.
        assertEquals(9, names().size());
        // Added leads have no server id, so their rows show the sync icon.
        assertTrue(shown(row("Lead 01"), R.id.ivSync));
        assertEquals(View.INVISIBLE, view(R.id.lst_next).getVisibility());
        // An empty query restores the full list before the filter checks.
        search("");

        // The filter has stages and potentials only; OK applies it for now
        MaterialDialog dialog = filter(R.id.listViewFilterPotential, 0);
        // Today's filter dialog hides the follow-up list, as every lead here is already due today.
        assertEquals(View.GONE, dialog.getCustomView().findViewById(R.id.listViewFilterFollowup).getVisibility());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Potential at position 0 matches the seed lead's potential (shown as High) but not the
        // added leads' Low, so on other days nothing remains.
        assertEquals(seedDay ? List.of("Liam Foster") : List.of(), names());
        // The badge shows the filtered count.
        assertEquals(seedDay ? 1 : 0, badge(R.id.nav_today));
        assertEquals(View.VISIBLE, view(R.id.cardClearFilter).getVisibility());
        // Positive applies the filter without saving it as the default.
        assertTrue(SharedPref.getDialFilterPotentials().isEmpty());
        // Reopening the tab drops the unsaved filter, so the badge returns to the full count.
        click(R.id.nav_today);
        assertEquals(today, badge(R.id.nav_today));

        // "Set as default" keeps stage New and potential Low for the next screens, all leads too;
        // applied on the second page, the filter starts at its first
        click(R.id.lst_next);
        dialog = filter(R.id.listViewFilterStage, 0);
        ListView potentials = dialog.getCustomView().findViewById(R.id.listViewFilterPotential);
        // Position 2 in the potential list is Low; position 0 in the stage list is stage id 1.
        potentials.performItemClick(potentials.getChildAt(2), 2, 2);
        // The neutral button is "Set as default", which saves both choices to SharedPref.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals(50, list().getAdapter().getCount());
        // Stage position 0 is stored as id 1.
        assertEquals(List.of(1), SharedPref.getDialFilterStageIds());
        assertEquals(List.of("Low"), SharedPref.getDialFilterPotentials());
        click(R.id.nav_all_leads);
        // The added leads, tomorrow's and the seed's Noah Patel
        assertEquals(57, badge(R.id.nav_all_leads));
        // The clear-filter card shows the filtered count in parentheses.
        assertEquals(home.getString(R.string.filtered_result) + " (57)", ((TextView) view(R.id.cardClearFilter)).getText().toString());
        click(R.id.nav_today);
        // The saved filter also applies to today: the 55 added leads match, and the seed lead due
        // today does not.
        assertEquals(55, badge(R.id.nav_today));
        // Clearing removes the saved stage and potential and restores the full count.
        click(R.id.cardClearFilter);
        assertEquals(today, badge(R.id.nav_today));
        assertTrue(SharedPref.getDialFilterStageIds().isEmpty());
    }

    @Test
    public void allLeadsPagesSearchesSortsAndFiltersByFollowUp() throws Exception {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        for (int i = 1; i <= 55; i++)
            addLead("Zed", String.format("%02d", i), null, "Medium", 2);
        Visitor yesterday = addLead("Rosa", "Past", utc(now.minusDays(1)), "High", 1);
        addLead("Sam", "Future", utc(now.plusDays(3)), "High", 1);
        // An empty follow-up date and an empty potential, with don't-follow set and a reason,
        // saved through updateVisitor.
        Visitor stopped = addLead("Tara", "Stopped", "", "", 4);
        stopped.setDontFollow(1);
        stopped.setDontFollowRes("Moved abroad");
        db.updateVisitor(stopped);
        openHome();
        click(R.id.nav_all_leads);

        // 63 leads: pages of 50 and 13, then the end-of-list message
        assertEquals(63, badge(R.id.nav_all_leads));
        assertEquals(50, list().getAdapter().getCount());
        click(R.id.lst_next);
        assertEquals(13, list().getAdapter().getCount());
        ShadowToast.reset();
        click(R.id.lst_next);
        assertEquals(home.getString(R.string.no_more_leads), ShadowToast.getTextOfLatestToast());
        // Row 12 is the last one on the second page.
        Intent opened = tapRow(names().get(12));
        assertEquals(pageIds().get(12).intValue(), opened.getIntExtra("id", 0));
        assertEquals(pageIds(), opened.getIntegerArrayListExtra("VisitorIds"));
        click(R.id.lst_previous);
        assertEquals(50, list().getAdapter().getCount());

        // Rows: organisation, stage, potential, assignee, lock, sync and follow-up chips
        search("reyes");
        View olivia = row("Olivia Reyes");
        assertEquals(List.of("Olivia Reyes"), names());
        assertEquals("Reyes Hotels", text(olivia, R.id.tvOrgName));
        assertEquals("Won", text(olivia, R.id.tvLeadStage));
        assertEquals("Ben", text(olivia, R.id.tvAssignedTo));
        // The seed lead 1004 is locked, so its row shows the lock icon; it has a server id, so no
        // sync icon.
        assertTrue(shown(olivia, R.id.ivLock));
        assertFalse(shown(olivia, R.id.ivSync));
        // Search also matches the organisation name.
        search("Chen Imports");
        View maya = row("Maya Chen");
        assertEquals("Chloe", text(maya, R.id.tvAssignedTo));
        assertEquals(home.getString(R.string.medium), text(maya, R.id.tvPotential));
        // The seed lead 1002 has no follow-up date, so its chip is empty.
        assertEquals("", text(maya, R.id.tvAssignedDate));
        // The empty follow-up chip opens the lead alone
        maya.findViewById(R.id.tvAssignedDate).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LeadInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(db.getVisitorDetailsByServerId(1002).getId().intValue(), opened.getIntExtra("id", 0));
        assertNull(opened.getIntegerArrayListExtra("VisitorIds"));
        search("Pablo");
        assertEquals(home.getString(R.string.not_relevant), text(row("Pablo Silva"), R.id.tvPotential));
        search("Sam");
        View sam = row("Sam Future");
        assertTrue(shown(sam, R.id.ivSync));
        // Three days ahead shows as "In 3 days", with a blue tint unlike the green of a time later
        // today.
        assertEquals("In 3 days", text(sam, R.id.tvAssignedDate));
        assertEquals(Color.parseColor("#0544D3"), chipTint(sam));
        search("Tara");
        // A don't-follow lead shows its reason on the chip, in red.
        assertEquals("Moved abroad", text(row("Tara Stopped"), R.id.tvAssignedDate));
        // No potential chosen shows as Low
        assertEquals(home.getString(R.string.low), text(row("Tara Stopped"), R.id.tvPotential));
        assertEquals(home.getColor(R.color.red2), chipTint(row("Tara Stopped")));
        search("");
        assertEquals(63, badge(R.id.nav_all_leads));

        // Sort by first name: the choice is kept and preselected next time
        MaterialDialog sort = menuDialog(R.id.action_sort);
        // The default sort is preselected at index 4; clicking index 5 stores 6, so the stored
        // value is the index plus one.
        assertEquals(4, sort.getSelectedIndex());
        sort.getRecyclerView().getChildAt(5).performClick();
        idle();
        assertEquals(6, SharedPref.getUserLeadSort());
        // Sorted by first name, the seed leads and the three single leads come before the 55 "Zed"
        // leads.
        assertEquals(List.of("Liam Foster", "Maya Chen", "Noah Patel", "Olivia Reyes", "Pablo Silva", "Rosa Past", "Sam Future", "Tara Stopped"),
                names().subList(0, 8));
        sort = menuDialog(R.id.action_sort);
        // The saved sort 6 is shown as index 5 when the dialog opens again.
        assertEquals(5, sort.getSelectedIndex());
        sort.dismiss();

        // Follow-up periods, applied on the second page from its first: yesterday (Liam Foster's
        // seed follow-up too on the day after the seed's), then no follow-up date (empty or never
        // set) as the default
        boolean seedYesterday = now.toLocalDate().minusDays(1).toString().equals("2026-12-18");
        click(R.id.lst_next);
        // Follow-up position 1 is yesterday; applying it from the second page returns to the
        // first.
        MaterialDialog dialog = filter(R.id.listViewFilterFollowup, 1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(seedYesterday ? List.of("Liam Foster", "Rosa Past") : List.of("Rosa Past"), names());
        assertEquals(seedYesterday ? List.of(db.getVisitorDetailsByServerId(1001).getId(), yesterday.getId()) : List.of(yesterday.getId()),
                pageIds());
        // Position 6 means no follow-up date; the neutral button saves it as the default.
        dialog = filter(R.id.listViewFilterFollowup, 6);
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals(6, SharedPref.getDialFilterFollowup());
        // 63 minus the three leads with a follow-up date (1001, yesterday's and the one in three
        // days) leaves 60; the empty date counts as none.
        assertEquals(60, badge(R.id.nav_all_leads));
        // Switching tabs and back keeps the saved follow-up filter.
        click(R.id.nav_today);
        click(R.id.nav_all_leads);
        assertEquals(60, badge(R.id.nav_all_leads));
        assertFalse(names().contains("Liam Foster"));
        assertNotNull(row("Tara Stopped"));
        // Clearing resets the stored follow-up choice to 0 and shows all 63 again.
        click(R.id.cardClearFilter);
        assertEquals(63, badge(R.id.nav_all_leads));
        assertEquals(0, SharedPref.getDialFilterFollowup());
    }
}
