package com.ralderio.evh.hellodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralderio.evh.activity.QuickAddTest;
import com.ralderio.evh.activity.SignInTest;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.cytalor.dialer.R;
import orgserver.OrgServer;

/**
 * J25 the call log for a lead after a call: what the user records is kept on the lead and the
 * background sync puts it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LastDialTest {

    private OrgServer server;
    private final StringBuffer serverLog = new StringBuffer();

    @Before
    public void setUp() throws Exception {
        server = SignInTest.startServer(line -> serverLog.append(line).append('\n'));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedCallIsSavedOnTheLeadAndTheNextSyncPutsItOnTheServer() throws Exception {
        SignInTest.signInAndSync("anna@northwind.example", "anna-pass1");
        DBHandler db = DBHandler.getInstance(RuntimeEnvironment.getApplication());
        Visitor lead = db.getVisitorDetailsByServerId(1001);
        // The call as the in-call screen hands it over: the call log's id is the lead's own id
        CallLogInfo call = new CallLogInfo("+12065550101");
        call.setId(lead.getId());
        call.setType(CallLog.Calls.OUTGOING_TYPE);
        call.setDuration(95);
        call.setDate(System.currentTimeMillis());
        LastDialActivity activity = Robolectric.buildActivity(LastDialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LastDialActivity.class).putExtra("CallLogInfo", call)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Liam Foster", ((TextView) activity.findViewById(R.id.tvLeadName)).getText().toString());
        assertEquals("+12065550101", ((TextView) activity.findViewById(R.id.tvMobile)).getText().toString());
        Spinner stages = activity.findViewById(R.id.spLeadStage);
        assertEquals("Contacted", stages.getSelectedItem().toString());

        ((Spinner) activity.findViewById(R.id.spCallHappen)).setSelection(0);
        stages.setSelection(2);
        ((TextView) activity.findViewById(R.id.tNote)).setText("Quote accepted");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        SignInTest.waitFor(activity::isFinishing);

        Visitor saved = db.getVisitorDetailsById(lead.getId());
        assertEquals("Won", saved.getLeadStage());
        assertTrue(saved.getNotes(), saved.getNotes().endsWith("00:01:35 (" + DateUtils.dateTimeFormatter(
                new Date(call.getDate()), DateUtils.FORMAT_LONG_DATE_TIME) + "): Connected. Quote accepted"));

        // The server's own clock, as its pulls compare it
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        serverTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        String since = serverTime.format(new Date(System.currentTimeMillis() - 1000));
        QuickAddTest.runEnqueuedWork("hello_sync_put_visitor");
        assertTrue(serverLog.toString().contains("PUT /index.php/api/visitor/visitorv3 -> 200"));
        // The server's pull for other devices carries the lead with its new stage and notes
        String pulled = QuickAddTest.askServer("GET", "visitor/syncvisitors?lastSyncTime=" + since.replace(" ", "%20"), null);
        assertTrue(pulled, pulled.contains("\"stageId\":3"));
        assertTrue(pulled, pulled.contains("Connected. Quote accepted"));
        assertTrue(QuickAddTest.askServer("GET", "visitor/callHistory?visitorId=1001", null).contains("\"transType\":\"LST\""));
    }
}
