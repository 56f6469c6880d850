/*
 * Converts dates between java.util.Date, java.time types and text in a few fixed patterns, shifts
 * timestamp text between the device zone and UTC, builds relative and elapsed-time strings from
 * app resources, and opens Android date and time pickers bound to a TextView. The string helpers
 * parse with SimpleDateFormat in Locale.ENGLISH and, on failure, print the stack trace and return
 * "" or null instead of throwing. The picker methods keep a machine-readable value in the TextView
 * tag (TIME_STAMP or DATE_STAMP) and a FORMAT_LONG_DATE or FORMAT_LONG_DATE_TIME label in its
 * text; the tag is parsed again on the next open to preset the dialog. The relative-time methods
 * and pickers reach resources through AppController.getInstance(), so the application object must
 * already exist.
 */
package com.ralderio.evh.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.widget.TextView;

import com.ralderio.evh.AppController;
import com.ralderio.evh.dbhelper.SharedPref;

import io.cytalor.dialer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DurationFormatUtils;

public class DateUtils {
    /**
     * Shared pattern strings; each formatter built in this class pairs them with Locale.ENGLISH,
     * so MMM parses and prints English month abbreviations whatever the device language is.
     */
    public static final String DATE_STAMP = "yyyy-MM-dd";
    public static final String FORMAT_LONG_DATE = "dd-MMM-yyyy";
    public static final String FORMAT_LONG_DATE_TIME = "dd-MMM-yyyy HH:mm";
    public static final String FORMAT_FULL_DATE_TIME = "MMM dd, yyyy hh:mm aa";
    /**
     * TIME_STAMP is the form stored in picker tags and the only form the UTC conversions and
     * stringToDate accept; it carries no zone marker.
     */
    public static final String TIME_STAMP = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * Midnight is taken as a wall-clock time and then placed in the device zone; if midnight falls
     * in a daylight-saving gap, ZonedDateTime moves it forward by the gap length instead of
     * failing.
     */
    public static Date toDate(LocalDate date) {
        return Date.from(date.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The result depends on the device zone: epoch millisecond 0 gives day 1 of 1970 in UTC but
     * the last day of 1969 in a zone five hours behind.
     */
    public static LocalDate toLocalDate(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }


    /**
     * Parses yyyy-MM-dd as midnight in the device zone. SimpleDateFormat is lenient by default, so
     * a day past the end of a month rolls into the next month, and text after the date part is
     * ignored. Any failure yields null.
     */
    public static Date toDate(String date) {
        try {
            return new SimpleDateFormat(DATE_STAMP, Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Date in the device zone, formatted as DATE_STAMP.
     */
    public static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern(DATE_STAMP, Locale.ENGLISH));
    }


    /**
     * Input must be TIME_STAMP; the seconds are dropped in the output. Unlike toLongDate there is
     * no blank check up front, so empty or null input reaches the catch and returns "".
     */
    public static String toLongDateTime(String dateTime) {
        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH);
            SimpleDateFormat newFormat = new SimpleDateFormat(FORMAT_LONG_DATE_TIME, Locale.ENGLISH);

            return newFormat.format(oldFormat.parse(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns DATE_STAMP into dd-MMM-yyyy, returning "" both when TextUtils.isNotNull rejects the
     * input and when parsing fails.
     */
    public static String toLongDate(String date) {
        if (TextUtils.isNotNull(date)) {
            try {
                SimpleDateFormat oldFormat = new SimpleDateFormat(DATE_STAMP, Locale.ENGLISH);
                SimpleDateFormat newFormat = new SimpleDateFormat(FORMAT_LONG_DATE, Locale.ENGLISH);

                return newFormat.format(oldFormat.parse(date));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }


    /**
     * Reverse of toLongDate: reads dd-MMM-yyyy with English month abbreviations and writes
     * yyyy-MM-dd.
     */
    public static String toDateStamp(String dateTime) {
        try {
            SimpleDateFormat oldFormat = new SimpleDateFormat(FORMAT_LONG_DATE, Locale.ENGLISH);
            SimpleDateFormat newFormat = new SimpleDateFormat(DATE_STAMP, Locale.ENGLISH);
            return newFormat.format(oldFormat.parse(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Current wall-clock time in the device zone, formatted as TIME_STAMP.
     */
    public static String now() {
        LocalDateTime now = LocalDateTime.now();
        return now.format(DateTimeFormatter.ofPattern(TIME_STAMP, Locale.ENGLISH));
    }

    /**
     * An invalid pattern makes DateTimeFormatter.ofPattern throw IllegalArgumentException; it is
     * not caught here.
     */
    public static String now(String format) {
        LocalDateTime now = LocalDateTime.now();

        return now.format(DateTimeFormatter.ofPattern(format, Locale.ENGLISH));

    }

    /**
     * Gives the same textual shape as now(), so the text alone cannot tell a UTC value from a
     * local one; utcToLocal expects this form.
     */
    public static String nowUtc() {
        LocalDateTime localDateTime = LocalDateTime.now(ZoneId.of("UTC"));

        return localDateTime.format(DateTimeFormatter.ofPattern(TIME_STAMP, Locale.ENGLISH));
    }

    public static String nowUtc(String format) {
        LocalDateTime localDateTime = LocalDateTime.now(ZoneId.of("UTC"));

        return localDateTime.format(DateTimeFormatter.ofPattern(format, Locale.ENGLISH));
    }

    /**
     * One formatter is used twice: it parses in the device zone, then its zone is switched to UTC
     * before formatting, so the same instant is re-rendered. With the device at UTC+05:30, a
     * 10:00:00 input becomes 04:30:00 on the same day. Switching the zone before parsing would
     * return the input unchanged.
     */
    public static String localToUtc(String date) {
        if (TextUtils.isNotNull(date)) {
            try {
                SimpleDateFormat utcFormat = new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH);
                utcFormat.setTimeZone(TimeZone.getDefault());
                Date localDate = utcFormat.parse(date);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return utcFormat.format(localDate);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * A Date is already an absolute instant, so only the output zone needs setting.
     */
    public static String localToUtc(Date date) {
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    /**
     * Mirror of localToUtc(String): parse as UTC, switch the zone to the device default, format.
     * With the device at UTC+02:00, 08:00:00 becomes 10:00:00.
     */
    public static String utcToLocal(String date) {

        if (TextUtils.isNotNull(date)) {
            try {
                SimpleDateFormat utcFormat = new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date localDate = utcFormat.parse(date);
                utcFormat.setTimeZone(TimeZone.getDefault());
                return utcFormat.format(localDate);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the instant that the UTC text names; a Date holds no zone, so it only reads as local
     * time once it is formatted in the default zone.
     */
    public static Date utcToLocalDate(String date) {
        if (TextUtils.isNotNull(date)) {
            try {
                SimpleDateFormat utcFormat = new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return utcFormat.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Parses TIME_STAMP in the device zone. Returns null for blank or unparseable input, so
     * callers that call getTime() on the result must handle the null.
     */
    public static Date stringToDate(String date) {
        if (TextUtils.isNotNull(date)) {
            try {
                return new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH).parse(date);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public static String dateToString(Date date) {
        try {
            return new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The source text must be TIME_STAMP. Any exception, including an invalid target pattern,
     * gives "".
     */
    public static String dateTimeFormatter(String date, String dateFormat) {
        if (TextUtils.isNotNull(date) && TextUtils.isNotNull(dateFormat)) {
            try {
                SimpleDateFormat oldFormat = new SimpleDateFormat(TIME_STAMP, Locale.ENGLISH);
                SimpleDateFormat newFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                return newFormat.format(oldFormat.parse(date));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static String dateTimeFormatter(Date date, String dateFormat) {
        if (date != null && TextUtils.isNotNull(dateFormat)) {
            try {
                SimpleDateFormat newFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                return newFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }
        return "";
    }

    /**
     * Only a ParseException is caught here, so an invalid pattern in oldFormat or newFormat throws
     * IllegalArgumentException to the caller.
     */
    public static String dateTimeFormatter(String date, String oldFormat, String newFormat) {
        String converted = "";
        if (TextUtils.isNotNull(date) && TextUtils.isNotNull(oldFormat) && TextUtils.isNotNull(newFormat)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(newFormat, Locale.ENGLISH);
            SimpleDateFormat sourceFormat = new SimpleDateFormat(oldFormat, Locale.ENGLISH);

            try {
                Date parsed = sourceFormat.parse(date);
                converted = simpleDateFormat.format(parsed);
            } catch (ParseException pe) {
                pe.printStackTrace();
                converted = "";
            }
        }
        return converted;
    }

    /**
     * A missing or unparseable date makes stringToDate return null, and the getTime() call then
     * throws into the catch, which returns "". Times within one minute either side of now are
     * shown as R.string.now before the finer buckets of getRelativeTimeString are tried.
     */
    public static String getTimeAgo(String date, int flags) {
        if (TextUtils.isNull(date)) return "";
        try {
            long time = DateUtils.stringToDate(date).getTime();

            if (Math.abs(System.currentTimeMillis() - time) < android.text.format.DateUtils.MINUTE_IN_MILLIS) {
                return AppController.getInstance().getString(R.string.now);
            } else {
                return getRelativeTimeString(time, System.currentTimeMillis(), flags);
            }
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Passes flags 0, so the month and year branches of getRelativeTimeString choose the
     * unabbreviated plurals.
     */
    public static String getRelationTime(String date) {
        if (TextUtils.isNull(date)) return "";
        try {
            long time = DateUtils.stringToDate(date).getTime();
            return getRelativeTimeString(time, System.currentTimeMillis(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String getRelativeTimeString(long time, long now, int flags) {
        // A time equal to now counts as past, but that case never reaches the plural branches
        // because a zero duration returns R.string.now first.
        boolean past = now >= time;
        long duration = Math.abs(now - time);
        // Abbreviated plurals are chosen when either abbreviation flag is set. The flags are also
        // passed unchanged to the platform formatter in the shorter buckets.
        boolean abbrev = (flags & (android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE
                | android.text.format.DateUtils.FORMAT_ABBREV_ALL)) != 0;

        Resources r = AppController.getInstance().getResources();
        // months are counted as 30 days, years as 52 weeks
        if (duration < android.text.format.DateUtils.SECOND_IN_MILLIS) {
            return r.getString(R.string.now);
        } else if (duration < android.text.format.DateUtils.MINUTE_IN_MILLIS) {
            // Up to 30 days, the platform builds the text and the resolution argument sets the
            // smallest unit it reports, for example minutes for a 40-minute gap.
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.SECOND_IN_MILLIS, flags).toString();

        } else if (duration < android.text.format.DateUtils.HOUR_IN_MILLIS) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.MINUTE_IN_MILLIS, flags).toString();

        } else if (duration < android.text.format.DateUtils.DAY_IN_MILLIS) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.HOUR_IN_MILLIS, flags).toString();

        } else if (duration < android.text.format.DateUtils.WEEK_IN_MILLIS) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.DAY_IN_MILLIS, flags).toString();

        } else if (duration < android.text.format.DateUtils.DAY_IN_MILLIS * 30) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.WEEK_IN_MILLIS, flags).toString();

        } else if (duration < android.text.format.DateUtils.WEEK_IN_MILLIS * 52) {
            // Floor division: 45 days gives count 1, and 363 days gives 12. Past or future and
            // abbreviation together select one of four plural resources.
            int count = (int) (duration / (android.text.format.DateUtils.DAY_IN_MILLIS * 30));
            return r.getQuantityString(
                    past ? (abbrev ? R.plurals.month_ago_abbrev : R.plurals.month_ago) :
                            (abbrev ? R.plurals.month_in_abbrev : R.plurals.month_in),
                    count,
                    count);
        } else {
            // 52 weeks is 364 days, so 400 days gives count 1 and 728 days gives 2.
            int count = (int) (duration / (52 * android.text.format.DateUtils.WEEK_IN_MILLIS));
            return r.getQuantityString(
                    past ? (abbrev ? R.plurals.year_ago_abbrev : R.plurals.year_ago) :
                            (abbrev ? R.plurals.year_in_abbrev : R.plurals.year_in),
                    count,
                    count);

        }


    }

    /**
     * Uses the same bucket thresholds as getRelativeTimeString, without direction and without
     * platform text: each unit comes from a plural resource with a floored count. For example, 90
     * minutes gives 1 hour and 10 days gives 1 week.
     */
    public static String getRelativeTimeDuration(long time, long now) {
        long duration = Math.abs(now - time);

        Resources r = AppController.getInstance().getResources();
        if (duration < android.text.format.DateUtils.SECOND_IN_MILLIS) {
            return r.getString(R.string.now);
        } else if (duration < android.text.format.DateUtils.MINUTE_IN_MILLIS) {
            int count = (int) (duration / android.text.format.DateUtils.SECOND_IN_MILLIS);
            return r.getQuantityString(R.plurals.second_count, count, count);

        } else if (duration < android.text.format.DateUtils.HOUR_IN_MILLIS) {
            int count = (int) (duration / (android.text.format.DateUtils.MINUTE_IN_MILLIS));
            return r.getQuantityString(R.plurals.minute_count, count, count);
        } else if (duration < android.text.format.DateUtils.DAY_IN_MILLIS) {
            int count = (int) (duration / (android.text.format.DateUtils.HOUR_IN_MILLIS));
            return r.getQuantityString(R.plurals.hour_count, count, count);
        } else if (duration < android.text.format.DateUtils.WEEK_IN_MILLIS) {
            int count = (int) (duration / (android.text.format.DateUtils.DAY_IN_MILLIS));
            return r.getQuantityString(R.plurals.day_count, count, count);

        } else if (duration < android.text.format.DateUtils.DAY_IN_MILLIS * 30) {
            int count = (int) (duration / (android.text.format.DateUtils.WEEK_IN_MILLIS));
            return r.getQuantityString(R.plurals.week_count, count, count);

        } else if (duration < android.text.format.DateUtils.WEEK_IN_MILLIS * 52) {
            int count = (int) (duration / (android.text.format.DateUtils.DAY_IN_MILLIS * 30));
            return r.getQuantityString(R.plurals.month_count, count, count);
        } else {
            int count = (int) (duration / (android.text.format.DateUtils.WEEK_IN_MILLIS * 52));
            return r.getQuantityString(R.plurals.year_count, count, count);
        }

    }

    /**
     * The date-only input is parsed as midnight in the device zone, while now includes the current
     * time of day, so the one-week test measures from that midnight. Nearer dates get platform
     * relative text at day resolution; farther ones fall back to dd-MMM-yyyy. A null from toDate
     * is caught and gives "".
     */
    public static String getRelativeDays(String dateString) {
        if (TextUtils.isNull(dateString)) return "";
        try {
            Date date = DateUtils.toDate(dateString);
            long time = date.getTime();
            long now = System.currentTimeMillis();

            if (Math.abs(now - time) < android.text.format.DateUtils.WEEK_IN_MILLIS) {
                return android.text.format.DateUtils.getRelativeTimeSpanString(time, now, android.text.format.DateUtils.DAY_IN_MILLIS).toString();
            } else {
                return DateUtils.dateTimeFormatter(date, FORMAT_LONG_DATE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Opens a date dialog that blocks days before today, then a time dialog in 12- or 24-hour mode
     * according to SharedPref.isTimePicker24(). setMinDate only limits the day, so a past hour
     * picked today is caught by the later check, which shows a toast and leaves the tag and text
     * unchanged. Both callbacks write into the same Calendar, which was preset from the TIME_STAMP
     * tag when one parses. The dialog months are 0-based like Calendar.MONTH, so they pass
     * straight through.
     */
    public static void dateTimePicker(TextView textView) {
        Calendar dateTime = Calendar.getInstance();
        Date date = null;
        if (textView.getTag() == null) {
            date = null;
        } else {
            date = stringToDate(textView.getTag().toString());
        }

        if (date != null) {
            dateTime.setTime(date);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(textView.getContext(), (view, year, month, day) -> {
            new TimePickerDialog(textView.getContext(), (view1, hourOfDay, minute) -> {
                dateTime.set(year, month, day, hourOfDay, minute, 0);
                if (dateTime.getTimeInMillis() <= System.currentTimeMillis()) {
                    DialogUtils.showToastLong(textView.getContext(), R.string.select_future_time);
                } else {
                    // The tag keeps the TIME_STAMP form so the next call can parse it back through
                    // stringToDate.
                    textView.setTag(dateToString(dateTime.getTime()));
                    textView.setText(dateTimeFormatter(dateTime.getTime(), FORMAT_LONG_DATE_TIME));
                }

            }, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), SharedPref.isTimePicker24()).show();


        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();


    }

    /**
     * Unlike dateTimePicker, the tag is read and written as DATE_STAMP, and no date range is set
     * on the dialog.
     */
    public static void datePicker(TextView textView) {
        Calendar dateTime = Calendar.getInstance();
        Date date = null;

        if (textView.getTag() == null) {
            date = null;
        } else {
            date = toDate(textView.getTag().toString());
        }

        if (date != null) {
            dateTime.setTime(date);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(textView.getContext(), (datePicker, year, month, day) -> {
            // The time is set to 00:00:00 so the stored day does not depend on the hour at which
            // the dialog was opened.
            dateTime.set(year, month, day, 0, 0, 0);
            textView.setTag(dateTimeFormatter(dateTime.getTime(), DATE_STAMP));
            textView.setText(dateTimeFormatter(dateTime.getTime(), FORMAT_LONG_DATE));

        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Same flow as datePicker, but setMaxDate disables days after today; today itself can still be
     * chosen.
     */
    public static void datePickerPastDays(TextView textView) {
        Calendar dateTime = Calendar.getInstance();
        Date date = null;

        if (textView.getTag() == null) {
            date = null;
        } else {
            date = toDate(textView.getTag().toString());
        }

        if (date != null) {
            dateTime.setTime(date);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(textView.getContext(), (datePicker, year, month, day) -> {
            dateTime.set(year, month, day, 0, 0, 0);
            textView.setTag(dateTimeFormatter(dateTime.getTime(), DATE_STAMP));
            textView.setText(dateTimeFormatter(dateTime.getTime(), FORMAT_LONG_DATE));

        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    /**
     * Same flow as datePicker, but setMinDate disables days before today.
     */
    public static void datePickerFeatureDays(TextView textView) {
        Calendar dateTime = Calendar.getInstance();
        Date date = null;

        if (textView.getTag() == null) {
            date = null;
        } else {
            date = toDate(textView.getTag().toString());
        }

        if (date != null) {
            dateTime.setTime(date);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(textView.getContext(), (datePicker, year, month, day) -> {
            dateTime.set(year, month, day, 0, 0, 0);
            textView.setTag(dateTimeFormatter(dateTime.getTime(), DATE_STAMP));
            textView.setText(dateTimeFormatter(dateTime.getTime(), FORMAT_LONG_DATE));

        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    /**
     * Pattern is mm:ss under one hour, otherwise HH:mm:ss. For example, 125000 ms gives 02:05 and
     * 3725000 ms gives 01:02:05. With no day field in the pattern, DurationFormatUtils puts every
     * whole hour in HH, so 25 hours prints as 25:00:00.
     */
    public static String formatDuration(long duration) {
        return DurationFormatUtils.formatDuration(duration, (duration < android.text.format.DateUtils.HOUR_IN_MILLIS) ? "mm:ss" : "HH:mm:ss");
    }

}
