/*
 * Reads the device call log through the ContentResolver and turns each row into a serializable
 * record of number, cached name, date, duration, type and phone account. getAllCallLogs folds the
 * rows into one entry per number, carrying that number's newest call and a count of its calls.
 * getCallLogsByNumber returns each row for one number, newest first. The static helpers turn a
 * call type or a duration into display text and delete the rows for one number or for all numbers.
 * Both readers catch any exception, print it and return the list they had built so far.
 */
package com.ralderio.evh.hellodial;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;

import io.cytalor.dialer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Implements Serializable so that a record can travel in a fragment's argument Bundle; every field
 * is a primitive or a String.
 */
public class CallLogInfo implements Serializable {
    private String number = "";
    private String name = "";
    private int id = 0;
    private long date = 0L;
    private long duration = 0L;//in sec
    private int type = 0;
    /**
     * Only getAllCallLogs sets this, so records from the cursor constructor or from
     * getCallLogsByNumber keep 0.
     */
    private int logCount = 0;
    private int phoneAccountId = 0;

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * All seven columns must be in the projection, or getColumnIndexOrThrow throws
     * IllegalArgumentException; logCount is left at 0.
     */
    public CallLogInfo(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));
        this.number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
        this.name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
        this.date = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
        this.duration = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
        this.type = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
        this.phoneAccountId = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.PHONE_ACCOUNT_ID));
    }

    /**
     * Builds a record that holds only a number; every other field keeps its default of an empty
     * name and zero date, duration, type and ids.
     */
    public CallLogInfo(String number) {
        this.number = number;
    }

    /**
     * Returns one record per distinct number, ordered by that number's most recent call, newest
     * first.
     */
    public static List<CallLogInfo> getAllCallLogs(Context context) {
        List<CallLogInfo> list = new ArrayList<>();
        Cursor callLogs = null;
        try {
            String[] columns = {CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.PHONE_ACCOUNT_ID};

            Bundle queryArgs = new Bundle();
            // Every row comes back, with no grouping by NUMBER, so the map below counts each
            // number's calls and keeps its newest.
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    new String[]{CallLog.Calls.DATE});

            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

            // one entry per number, counting how many logs it has
            Map<String, CallLogInfo> map = new TreeMap<>();
            callLogs = context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            columns, queryArgs, null);
            // Rows arrive newest first, so the first row seen for a number is its newest call and
            // is the one stored; later rows only raise its logCount. For example, rows A at 10:05,
            // B at 10:00 and A at 09:00 give A with count 2 and date 10:05, then B with count 1.
            if (callLogs != null && callLogs.moveToFirst()) {
                do {
                    CallLogInfo log = new CallLogInfo(callLogs);
                    if (map.containsKey(log.getNumber())) {
                        CallLogInfo mapLog = map.get(log.getNumber());
                        mapLog.logCount += 1;
                    } else {
                        log.setLogCount(1);
                        map.put(log.getNumber(), log);
                    }

                } while (callLogs.moveToNext());
                // The TreeMap orders its values by number, so they are sorted again by date;
                // comparing t2 to t gives newest first.
                list.addAll(map.values().stream().sorted((t, t2) -> {
                    return (Long.valueOf(t2.date)).compareTo(Long.valueOf(t.date));
                }).collect(Collectors.toList()));
            }
        } catch (Exception e) {
            // Any failure, such as a missing column, leaves the list empty, because the list is
            // only filled after the loop has finished.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (callLogs != null)
                callLogs.close();
        }
        return list;
    }

    /**
     * Returns every row whose stored number equals the argument exactly, newest first, so the same
     * number written another way does not match. logCount stays 0 on these records.
     */
    public static List<CallLogInfo> getCallLogsByNumber(Context context, String number) {
        List<CallLogInfo> list = new ArrayList<>();
        Cursor callLogs = null;
        try {
            String[] columns = {CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.PHONE_ACCOUNT_ID};
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "number = ?");
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    new String[]{number});
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    new String[]{CallLog.Calls.DATE});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            callLogs = context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            columns, queryArgs, null);
            if (callLogs != null && callLogs.moveToFirst()) {
                do {
                    list.add(new CallLogInfo(callLogs));
                } while (callLogs.moveToNext());
            }
        } catch (Exception e) {
            // Unlike getAllCallLogs, rows read before a failure stay in the returned list.
            e.printStackTrace();
        } finally {
            if (callLogs != null)
                callLogs.close();
        }
        return list;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Any type other than outgoing or missed, such as a rejected or blocked call, maps to IN.
     */
    public String toCallTypeCode() {
        if (type == CallLog.Calls.OUTGOING_TYPE) {
            return "OUT";
        } else if (type == CallLog.Calls.MISSED_TYPE) {
            return "MISSED";
        }
        return "IN";
    }

    /**
     * Returns a localized label, and every type other than outgoing and missed falls back to the
     * incoming label.
     */
    public static String toCallTypeString(Context context, int type) {
        if (type == CallLog.Calls.OUTGOING_TYPE) {
            return context.getString(R.string.outgoing);
        } else if (type == CallLog.Calls.MISSED_TYPE) {
            return context.getString(R.string.missed_call);
        } else if (type == CallLog.Calls.INCOMING_TYPE) {
            return context.getString(R.string.incoming);
        }
        return context.getString(R.string.incoming);
    }

    @Override
    public String toString() {
        return number;
    }

    public String toDurationString() {
        return toDurationString(duration);
    }

    /**
     * Splits the seconds into zero-padded hours, minutes and seconds: 3725 gives 1 hour, 3725 %
     * 3600 = 125 gives 2 minutes, and 5 seconds remain, so the result is "01:02:05". Hours above
     * 99 simply print more digits, and Locale.ENGLISH keeps the digits ASCII whatever the device
     * locale.
     */
    public static String toDurationString(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public int getLogCount() {
        return logCount;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public int getPhoneAccountId() {
        return phoneAccountId;
    }

    public void setPhoneAccountId(int phoneAccountId) {
        this.phoneAccountId = phoneAccountId;
    }

    /**
     * Deletes each row whose NUMBER equals the argument and returns how many rows went; the call
     * log provider requires WRITE_CALL_LOG for this.
     */
    public static int deleteCallLogsByNumber(Context context, String number) {
        return context.getContentResolver()
                .delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[]{number});
    }

    /**
     * A null selection removes every row in the call log, and the return value is the number of
     * rows deleted.
     */
    public static int deleteAllCallLogs(Context context) {
        return context.getContentResolver()
                .delete(CallLog.Calls.CONTENT_URI, null, null);
    }

}
