/*
 * Runs the one-time data sync after login as a chain of four stages (account, users, events,
 * leads), each guarded by its own boolean in SharedPref. startInitialSync picks the first
 * unfinished stage, and that stage's response handler saves its data, sets the flag and calls
 * startInitialSync again, so the chain moves forward one stage at a time. Because the flags
 * persist, a retry or a relaunch resumes at the first unfinished stage. Responses for users,
 * events and leads are parsed on a single background thread, and UI updates are posted back to the
 * main thread. Lead sync is paged: it keeps requesting until the server reports an empty batch.
 */
package com.ralderio.evh.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.hellodial.HomeActivity;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.User;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.cytalor.dialer.R;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitialLoginSyncActivity extends AppCompatActivity {


    /**
     * Request code matched in onActivityResult, so coming back from the network settings screen
     * retries the current stage.
     */
    private final int REQUEST_NET_CONNECTION = 232;
    private final String TAG = "InitialLoginSync";
    /**
     * Read once from Account in onCreate; zero means no user is logged in, and both ids are reset
     * to zero on an auth failure.
     */
    private int userId;
    private int orgId;
    private RestUtil restUtil;
    private AppCompatTextView tvCount;
    private AppCompatTextView tvPercentage;
    private MaterialProgressBar progressBar;
    private DBHandler dbHandler;
    private FirebaseAnalytics analytics;
    /**
     * A single thread, so response batches are written to the database one at a time, in the order
     * they are handed over, and never on the main thread.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper so work posted from the executor thread can touch views.
     */
    private Handler handler ;
    private AppCompatTextView tv_tot_anim;
    private AppCompatTextView hl_text;
    private List<String> tipTexts;
    /**
     * Starts at -1 so the first increment shows the tip at index 0.
     */
    private int tipIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Runs before super.onCreate and setContentView, so whatever locale it sets is in place
        // before the layout and strings below are loaded.
        AppController.getInstance().initAppLanguage(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intial_login_sync);

        tv_tot_anim = findViewById(R.id.tv_tot_anim);
        hl_text = findViewById(R.id.hl_text);

        tvPercentage = findViewById(R.id.tvPercentage);
        tvCount = findViewById(R.id.tvCount);
        progressBar = findViewById(R.id.progressBar);


        tipTexts = Arrays.asList(getResources().getStringArray(R.array.log_qes_list ));

        // Cycle through the tip texts while syncing
        tv_tot_anim.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipIndex = tipIndex + 1;

                // Wraps around the list: with three tips the index goes 0, 1, 2, then reaches 3,
                // which equals the size, and resets to 0.
                if(tipTexts.size()==tipIndex){
                    tipIndex = 0;
                }

                tv_tot_anim.setText(tipTexts.get(tipIndex));
                // Reschedules itself, so a new tip appears every 4.5 s; the first one appears only
                // after the initial 4.5 s delay.
                tv_tot_anim.postDelayed(this, 4500);
            }
        }, 4500);


        restUtil = RestUtil.getInstance(TAG);
        // Set once and shared by every stage, so one handler covers auth, network and other
        // failures for all four requests.
        restUtil.setErrorListener(this::onErrorResponse);


        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        dbHandler = DBHandler.getInstance(this);
        orgId = Account.getOrganizationId();
        userId = Account.getUserId();

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent(this.getClass().getSimpleName(), null);

        startInitialSync();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG so no response arrives after the activity is gone.
        // shutdown lets already queued work finish but accepts no new tasks.
        restUtil.cancelPendingRequests(TAG);
        executor.shutdown();
    }

    /**
     * Checks the flags in a fixed order, so a later stage never runs before the earlier ones have
     * succeeded. It is called from the main thread and from executor threads, which is why each UI
     * change goes through the handler.
     */
    private void startInitialSync() {

        // Without ids there is nothing to sync, so the screen closes instead of sending requests.
        if (userId == 0 || orgId == 0) {
            Log.d(TAG, "sync skipped. user not yet login");
            DialogUtils.showpDialog(this, R.string.please_login);
            finish();
            return;
        }

        if (!SharedPref.getBoolean("initialAccountSync")) {

            Log.d(TAG, "initialAccountSync");
            handler.post(() -> {
                hl_text.setText(R.string.sync_account_data);
                progressBar.setProgress(0);
            });
            requestAccountSync();

        } else if (!SharedPref.getBoolean("initialUsersSync")) {

            Log.d(TAG, "initialUsersSync");
            handler.post(() -> {
                hl_text.setText(R.string.sync_users_data);
                progressBar.setProgress(0);
            });
            requestUsersSync();

        } else if (!SharedPref.getBoolean("initialEventSync")) {

            Log.d(TAG, "initialEventSync");
            handler.post(() -> {
                hl_text.setText(R.string.sync_list_data);
                progressBar.setProgress(0);
            });
            requestEventSync();

        } else if (!SharedPref.getBoolean("initialLeadSync")) {

            Log.d(TAG, "initialLeadSync");
            handler.post(() -> {
                hl_text.setText(R.string.sync_leads_data);
                progressBar.setProgress(0);
            });
            requestLeadSync();

        } else {

            Log.d(TAG, "syncCompleted");
            syncCompletedOpenHomeScreen();

        }
    }

    private void alertNoNetwork() {
        // Posted to the UI thread because this can be reached from a stage's network check or from
        // the error listener. The dialog cannot be cancelled, so the user has to pick either
        // Retry, which reruns the current stage, or Settings.
        runOnUiThread(() -> new MaterialDialog.Builder(this)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .title(getResources().getString(R.string.no_network_available))
                .content(getResources().getString(R.string.data_not_sync) + " " +
                        getResources().getString(R.string.check_internet_connection) + ".")
                .positiveText(getResources().getString(R.string.open_setting))
                .negativeText(getResources().getString(R.string.retry))
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    analytics.logEvent("Sync_Retry", null);
                    startInitialSync();
                })
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    analytics.logEvent("Sync_Net_Enable", null);
                    // On Android 10 (Q) and later this opens the internet connectivity panel;
                    // older versions fall back to the full settings screen.
                    String settingsAction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            ? Settings.Panel.ACTION_INTERNET_CONNECTIVITY
                            : Settings.ACTION_SETTINGS;
                    startActivityForResult(new Intent(settingsAction), REQUEST_NET_CONNECTION);
                }).show());
    }

    /**
     * Only a JSONException is recorded to Crashlytics; other errors are only logged. The full
     * stack trace text is used both for the summary view and as the EXTRA_BUG_REPORT handed to
     * SupportActivity.
     */
    private void dialogCrashSummary(Exception e) {
        Log.e(TAG, e.getMessage(), e);
        if (e instanceof JSONException)
            FirebaseCrashlytics.getInstance().recordException(e);
        final String summary = ExceptionUtils.getStackTrace(e);
        runOnUiThread(() -> new MaterialDialog.Builder(this)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .title(R.string.data_sync_error)
                .content(R.string.data_sync_error_content)
                .neutralText(R.string.retry)
                .onNeutral((dialog, which) -> {
                    dialog.dismiss();
                    analytics.logEvent("Sync_Retry", null);
                    startInitialSync();
                })
                .positiveText(R.string.contact_support)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    Intent sendIntent = new Intent(getApplicationContext(), SupportActivity.class);
                    sendIntent.putExtra(Intent.EXTRA_BUG_REPORT, summary);
                    startActivity(sendIntent);
                })
                .negativeText(R.string.view_summary)
                .onNegative((dialog, which) -> new MaterialDialog.Builder(this)
                        .title(R.string.view_summary)
                        .content(summary)
                        .positiveText(R.string.close)
                        .negativeText(R.string.share_support_team)
                        .onNegative((dialog1, which1) -> {
                            Intent sendIntent = new Intent(getApplicationContext(), SupportActivity.class);
                            sendIntent.putExtra(Intent.EXTRA_BUG_REPORT, summary);
                            startActivity(sendIntent);
                        }).show()).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the settings screen retries the current
        // stage.
        if (requestCode == REQUEST_NET_CONNECTION)
            startInitialSync();

    }


    private void requestAccountSync() {
        if (!PhoneUtils.isNetworkAvailable(this)) {
            alertNoNetwork();
            return;
        }
        // Unlike the later stages, this response is handled directly in the listener rather than
        // on the executor.
        String url = "visitor/syncAccountFirst?organizationId=" + orgId;
        // The listener has to be set before the request because restUtil holds one response
        // listener, and each stage replaces it.
        restUtil.setResponseListener(result -> {
            try {
                final JSONObject accountResp = (JSONObject) result;
                Account.updateCurrentAccount(accountResp);
                // A missing or null "lstages" is treated as an empty list, so the account stage
                // still completes.
                final JSONArray lstagesArr = accountResp.isNull("lstages") ? new JSONArray() : accountResp.optJSONArray("lstages");
                for (int i = 0; i < lstagesArr.length(); i++) {
                    LeadStage lStage = LeadStage.getInstance(lstagesArr.optJSONObject(i).toString());
                    dbHandler.addOrUpdateLeadStage(lStage);
                }
                // Set only after every lead stage has been stored; if anything throws, the flag
                // stays false and a retry repeats the whole stage.
                SharedPref.setBoolean("initialAccountSync", true);
                startInitialSync();
            } catch (Exception e) {
                dialogCrashSummary(e);
            }
        });
        restUtil.requestJSONObject(Request.Method.GET, url);
    }

    public void requestUsersSync() {
        if (!PhoneUtils.isNetworkAvailable(this)) {
            alertNoNetwork();
            return;
        }
        String url = "user/userByOrganization?organizationId=" + Account.getOrganizationId();
        // Parsing and database writes are handed to the executor so the loop does not block the
        // main thread.
        restUtil.setResponseListener(result -> executor.execute(() -> {
            try {
                final JSONArray usersArr = (JSONArray) result;
                progressBar.setMax(usersArr.length());
                for (int i = 0; i < usersArr.length(); i++) {
                    User user = User.getInstance(usersArr.getJSONObject(i));
                    // Entries that User.getInstance cannot build are skipped, and the stage still
                    // completes.
                    if (user == null)
                        continue;
                    // A status of 1 removes the user locally; otherwise an existing row is
                    // updated, and a new one is inserted.
                    if (user.getStatus() == 1) {
                        dbHandler.deleteUser(user);
                    } else if (dbHandler.getUser(user.getId()) != null) {
                        dbHandler.updateUser(user);
                    } else {
                        dbHandler.addUser(user);
                    }
                    // When the logged-in user appears in the list, the stored current user is
                    // refreshed from that record.
                    if (userId == user.getId())
                        Account.updateCurrentUser(user);
                    final int curpos = i;
                    progressBar.post(() -> progressBar.setProgress(curpos));
                }
                SharedPref.setBoolean("initialUsersSync", true);
                startInitialSync();
            } catch (Exception e) {
                dialogCrashSummary(e);
            }
        }));
        restUtil.requestJSONArray(Request.Method.GET, url);
    }

    private void requestEventSync() {
        if (!PhoneUtils.isNetworkAvailable(this)) {
            alertNoNetwork();
            return;
        }
        final String lastSyncTime = SharedPref.getLastSyncTime();
        // The stored time is URL-encoded so its characters cannot break the query string.
        String url = "visitor/syncEventsFirst?organizationId=" + orgId + "&lastSyncTime=" + URLEncoder.encode(lastSyncTime);
        restUtil.setResponseListener(result -> executor.execute(() -> {
            try {
                final JSONObject syncResp = (JSONObject) result;
                final JSONArray eventsArr = syncResp.isNull("events") ? new JSONArray() : syncResp.optJSONArray("events");
                progressBar.setMax(eventsArr.length());
                for (int i = 0; i < eventsArr.length(); i++) {
                    // Per-event try: an event that fails to parse or store is only printed and
                    // skipped. Only a failure of the response as a whole reaches the outer catch
                    // and the error dialog.
                    try {
                        Event event = new Event(eventsArr.optJSONObject(i));
                        dbHandler.syncEventData(event);
                        final int curpos = i;
                        progressBar.post(() -> progressBar.setProgress(curpos));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SharedPref.setBoolean("initialEventSync", true);
                startInitialSync();
            } catch (Exception e) {
                dialogCrashSummary(e);
            }
        }));
        restUtil.requestJSONObject(Request.Method.GET, url);
    }

    private void requestLeadSync() {
        if (!PhoneUtils.isNetworkAvailable(this)) {
            alertNoNetwork();
            return;
        }
        // These two values form the paging cursor. Each lead page saves new values, so the next
        // request, or a restart, continues after the last stored batch.
        final int lastSyncId = SharedPref.getInitialLastSyncId();
        final String lastSyncTime = SharedPref.getLastSyncTime();
        String url = "visitor/syncLeadsFirst?organizationId=" + orgId +
                "&lastSyncTime=" + URLEncoder.encode(lastSyncTime) +
                "&lastSyncId=" + lastSyncId;
        restUtil.setResponseListener(new LeadSyncResponseListener());
        restUtil.requestJSONObject(Request.Method.GET, url);
    }

    /**
     * Sets the overall initial-sync flag and opens HomeActivity; finishAffinity closes this
     * activity along with those below it in the task.
     */
    private void syncCompletedOpenHomeScreen() {
        handler.post(() -> {
            hl_text.setText(R.string.data_sync_completed);
            SharedPref.setInitialSync(true);
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finishAffinity();
        });
    }

    /**
     * An auth failure is treated as the login being used elsewhere: account data and preferences
     * are cleared, and the ids are zeroed so any later startInitialSync call exits. NEW_TASK with
     * CLEAR_TASK puts DuplicateLoginActivity alone in a fresh task.
     */
    private void onErrorResponse(VolleyError error) {
        Log.e(TAG, "onErrorResponse: " + error.getMessage(), error);
        if (error instanceof AuthFailureError) {
            userId = 0;
            orgId = 0;
            Account.clear();
            Account.setUserStatus("duplicate");
            SharedPref.clear();
            Intent i = new Intent(this, DuplicateLoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else if (error instanceof NetworkError) {
            alertNoNetwork();
        } else {
            dialogCrashSummary(error);
        }
    }

    /**
     * Handles one page of leads per response and either requests the next page or marks the stage
     * done.
     */
    private class LeadSyncResponseListener implements Response.Listener {
        @Override
        public void onResponse(Object result) {
            executor.execute(() -> {
                try {
                    JSONObject responseObj = (JSONObject) result;
                    // The server's total visitor count sets the progress bar maximum and is the
                    // denominator of the percentage below.
                    int visitorCount = responseObj.optInt("visitorCount", 0);
                    progressBar.post(() -> progressBar.setMax(visitorCount));

                    if (responseObj.has("syncvisitors")) {
                        JSONObject syncVisitOBJ = responseObj.getJSONObject("syncvisitors");
                        int count = syncVisitOBJ.optInt("count");
                        // The secondary progress marks where this page will end. For example, 200
                        // visitors already stored plus a page count of 50 gives 250.
                        final int alreadySynced = dbHandler.syncedVisitorCount();
                        progressBar.post(() -> progressBar.setSecondaryProgress(alreadySynced + count));
                        if (syncVisitOBJ.has("visitors")) {
                            JSONArray visitorArr = syncVisitOBJ.getJSONArray("visitors");
                            for (int i = 0; i < visitorArr.length(); i++) {
                                try {
                                    JSONObject visitorObj = visitorArr.getJSONObject(i);
                                    Visitor visitor = new Visitor(visitorObj);
                                    dbHandler.syncVisitorData(visitor);
                                    // Recounted from the database after each insert, so progress
                                    // reflects rows actually stored. For example, 125 of 500 gives
                                    // 25.0, which "#.#" shows as "25%", while 1 of 3 shows as
                                    // "33.3%".
                                    final int curpos = dbHandler.syncedVisitorCount();
                                    final double percent = 100.0 * ((double) curpos / visitorCount);
                                    handler.post(() -> {
                                        progressBar.setProgress(curpos);
                                        tvPercentage.setText(new DecimalFormat("#.#").format(percent) + "%");
                                        tvCount.setText(curpos + "/" + visitorCount);
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The cursor is saved even when count is 0, so the last values the server
                        // sends are kept.
                        final int lastSyncId = syncVisitOBJ.optInt("lastSyncId", 0);
                        final String lastSyncTime = syncVisitOBJ.optString("lastSyncTime", "");
                        SharedPref.setInitialLastSyncId(lastSyncId);
                        SharedPref.setLastSyncTime(lastSyncTime);
                        SharedPref.setLocalSyncTime(DateUtils.now());
                        // More batches pending: request the next page
                        if (count > 0) {
                            requestLeadSync();
                            return;
                        }
                    }
                    // Reached only when no further page is needed; startInitialSync then finds all
                    // four flags set and opens the home screen.
                    SharedPref.setBoolean("initialLeadSync", true);
                    startInitialSync();
                } catch (Exception e) {
                    dialogCrashSummary(e);
                }
            });
        }
    }
}
