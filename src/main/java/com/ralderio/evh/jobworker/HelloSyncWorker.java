/*
 * Queues background sync jobs with WorkManager and runs them. Each static entry point enqueues a
 * one-time request whose tag names the job and which waits for a network connection. doWork later
 * runs as a foreground data-sync job, lets one worker per process sync at a time through the
 * shared isWorking flag, and maps the request's tag to a sequence of DataProcessor calls. Nothing
 * is synced unless a user and organization id are set, the initial sync is marked done and the
 * user status is not "duplicate".
 */
package com.ralderio.evh.jobworker;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DataProcessor;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.notification.NotificationUtils;

public class HelloSyncWorker extends Worker
{
    /**
     * Each constant is both the tag on a request and its unique work name, so doWork can tell
     * which job it runs and requests for the same job queue in one chain.
     */
    private static final String POST_EVENT = "hello_sync_post_event";
    private static final String POST_VISITOR = "hello_sync_post_visitor";
    private static final String PUT_VISITOR = "hello_sync_put_visitor";
    private static final String GET_ACCOUNT = "hello_sync_get_account";
    private static final String GET_SYNC = "hello_sync_get_sync";
    private static final String GET_VISITOR = "hello_sync_get_visitor";
    private static final String SYNC_NOW = "hello_sync_now";
    private static final String LOGOUT = "hello_logout";

    /**
     * Static, so it only guards workers running in this process; set and cleared by doWork under
     * the class lock, and volatile so other threads read it at once.
     */
    private static volatile boolean isWorking;
    /**
     * Enqueues the request even while a worker is running: its own worker then waits for the
     * running sync to end (see doWork), so the request is not dropped.
     */
    private static boolean scheduleOneTimeWork(String tagString)
    {
        // Only logs; the request below is enqueued in either case.
        if (isWorking())
        {
            Log.d("HelloSyncWorker","queued behind a running sync: "+ tagString);
        }

        Log.d("HelloSyncWorker","scheduled: "+ tagString);

        WorkManager workManager = WorkManager.getInstance(AppController.getInstance().getApplicationContext());

        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiresDeviceIdle(false)
                .setRequiredNetworkType(NetworkType.CONNECTED);

        OneTimeWorkRequest newRequest = new OneTimeWorkRequest.Builder(HelloSyncWorker.class)
                .addTag(tagString)
                .setConstraints(constraintsBuilder.build())
                .build();

        // APPEND_OR_REPLACE chains the new request after unfinished work of the same name, or
        // starts a new chain if that work failed or was cancelled, so two quick calls to
        // syncPostEvent run one after the other rather than together.
        workManager.enqueueUniqueWork(tagString, ExistingWorkPolicy.APPEND_OR_REPLACE, newRequest);

        // Always true; no path returns anything else.
        return true;
    }



    /**
     * Cancels every job the app has queued in WorkManager, not only those of this worker.
     */
    public static void cancelAll()
    {
        WorkManager workManager = WorkManager.getInstance(AppController.getInstance().getApplicationContext());
        workManager.cancelAllWork();
    }

    public static void cancelByTag(String... workTags)
    {
        WorkManager workManager = WorkManager.getInstance(AppController.getInstance().getApplicationContext());
        for (String tag: workTags)
        {
            workManager.cancelAllWorkByTag(tag);
        }
    }

    /**
     * Leaves GET_ACCOUNT, GET_VISITOR and LOGOUT requests queued; the five cancelled ones are
     * pushes or pulls that a SYNC_NOW run also performs.
     */
    public static void cancelSyncNowTags()
    {
        cancelByTag(SYNC_NOW, POST_EVENT,POST_VISITOR, PUT_VISITOR, GET_SYNC);
    }

    public static void syncNow()
    {
        cancelSyncNowTags();
        scheduleOneTimeWork(SYNC_NOW);
    }

    public static void syncGet()
    {
        scheduleOneTimeWork(GET_SYNC);
    }

    public static void syncAccount()
    {
        scheduleOneTimeWork(GET_ACCOUNT);
    }

    public static void syncPostEvent()
    {
        scheduleOneTimeWork(POST_EVENT);
    }
    public static void syncPostVisitor()
    {
        scheduleOneTimeWork(POST_VISITOR);
    }
    public static void syncPutVisitor()
    {
        scheduleOneTimeWork(PUT_VISITOR);
    }
    public static void syncGetVisitor()
    {
        scheduleOneTimeWork(GET_VISITOR);
    }

    public static void logout()
    {
        scheduleOneTimeWork(LOGOUT);
    }

    public static boolean isWorking()
    {
        return isWorking;
    }

    public HelloSyncWorker(Context context, WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public Result doWork()
    {
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        // The foreground notification takes the id after the last one NotificationUtils reports.
        int notificationId = notificationUtils.getLastNotificationId();
        notificationId += 1;

        int type = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        Notification notification = notificationUtils.backgroundSyncNotification();

        // The ForegroundInfo form with a service type needs API 29 (Q); older devices get the form
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // Runs before the lock below, so a worker that then returns retry has already been
            // moved to the foreground with this notification.
            setForegroundAsync(new ForegroundInfo(notificationId, notification, type));
        } else
        {
            setForegroundAsync(new ForegroundInfo(notificationId, notification));
        }

        notificationUtils.getNextNotificationId();

        // A second worker that starts while one is running asks WorkManager to retry it later, so
        // its job runs once the running sync has ended. Checked and set in one step, so two
        // workers starting together can't both pass.
        synchronized (HelloSyncWorker.class)
        {
            if (isWorking())
            {
                return Result.retry();
            }

            isWorking = true;
        }
        try
        {
            Log.d("HelloSyncWorker","doWork working for: "+ getTags());

            DataProcessor dataProcessor = new DataProcessor(getApplicationContext());

            if (Account.getUserId() > 0 && Account.getOrganizationId() > 0 && SharedPref.getInitialSync() && !Account.getUserStatus().equals("duplicate"))
            {
                // WorkManager also adds the worker class name to getTags, which matches none of
                // these; only the first matching tag in this order is handled, so a request
                // carrying two job tags would run one branch.
                if (getTags().contains(LOGOUT))
                {
                    dataProcessor.logout();
                }
                else if (getTags().contains(GET_ACCOUNT))
                {
                    dataProcessor.getAccount();
                }
                else if (getTags().contains(POST_EVENT))
                {
                    dataProcessor.postAllEvent();
                }
                else if (getTags().contains(POST_VISITOR))
                {
                    dataProcessor.postAllVisitor();
                }
                else if (getTags().contains(PUT_VISITOR))
                {
                    dataProcessor.putAllVisitor();
                }
                else if (getTags().contains(GET_VISITOR))
                {
                    dataProcessor.getAllVisitors();
                }
                else if (getTags().contains(GET_SYNC))
                {
                    // The start's sync: the pulls of SYNC_NOW, without its pushes.
                    dataProcessor.getAccount();
                    dataProcessor.getUsers();
                    dataProcessor.getAllSmsTemplate();
                    dataProcessor.getAllVisitors();
                    dataProcessor.getAllCustomerGroups();
                    dataProcessor.getAllProducts();
                    dataProcessor.getAllTags();
                }
                else if (getTags().contains(SYNC_NOW))
                {
                    // Account, users and templates are fetched first; local events and visitors
                    // are pushed before getAllVisitors, so the pulled visitor list comes after
                    // those writes.
                    dataProcessor.getAccount();
                    dataProcessor.getUsers();
                    dataProcessor.getAllSmsTemplate();

                    dataProcessor.postAllEvent();
                    dataProcessor.postAllVisitor();
                    dataProcessor.putAllVisitor();
                    dataProcessor.getAllVisitors();

                    dataProcessor.getAllCustomerGroups();
                    dataProcessor.getAllProducts();
                    dataProcessor.getAllTags();
                    // postUBT runs only in a full sync.
                    dataProcessor.postUBT();

                }
            }
            else
            {
                // The job still ends with success, so a signed-out run is not retried.
                Log.d("HelloSyncWorker","doWork skipped for " + getTags() + ". User not logged in.");
            }
            Log.d("HelloSyncWorker","doWork worked for: " + getTags());
        }
        finally
        {
            // Also when a DataProcessor call throws, so later syncs are not refused
            isWorking = false;
        }
        // Reached only when no DataProcessor call throws; a thrown exception propagates out of
        // doWork instead of returning a result.
        return Result.success();
    }
}
