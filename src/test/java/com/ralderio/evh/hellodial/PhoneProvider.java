package com.ralderio.evh.hellodial;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        CountDownLatch wait = held;
        if (wait != null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                wait.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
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
