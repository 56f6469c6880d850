package com.ralderio.evh.hellodial;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

/**
 * The phone's call log and contacts for the tests: one in-memory table per authority, with the
 * columns the app reads (call_log: CallLog.Calls; com.android.contacts: the Phone data rows).
 */
public class PhoneProvider extends ContentProvider {

    private SQLiteDatabase db;
    /** While set, queries off the main thread wait for it, as on a slow phone. */
    static volatile CountDownLatch held;
    /** The last cursor handed out, to see that its reader closed it. */
    static volatile Cursor last;

    /** Registers a call log and a contacts provider, both empty. */
    public static void register() {
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, subscription_id TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, data4 TEXT, display_name TEXT,"
                + " contact_id INTEGER, account_type_and_data_set TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return "call_log".equals(uri.getAuthority()) ? "calls" : "data";
    }

    private static void waitIfHeld() {
        CountDownLatch wait = held;
        if (wait != null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                wait.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        waitIfHeld();
        return last = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** As the phone's providers from Android R on, a query naming group columns gets one row per group. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        String[] group = queryArgs == null ? null : queryArgs.getStringArray(ContentResolver.QUERY_ARG_GROUP_COLUMNS);
        if (group == null)
            return super.query(uri, projection, queryArgs, signal);
        waitIfHeld();
        String[] sort = queryArgs.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        return db.query(table(uri), projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), String.join(",", group), null,
                sort == null ? null : String.join(",", sort));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
