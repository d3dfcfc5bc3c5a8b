/*
 * Reformats date and time strings from a fixed source pattern (yyyy-MM-dd, yyyy-MM-dd HH:mm, HH:mm
 * or HH:mm:ss) into a caller-chosen output, and forwards number formatting to
 * app.ui.helpers.FormatUtils. Sources are parsed in Locale.US where a locale is given, and most
 * outputs use LocaleHolder's locale. On a parse failure each parsing method records the exception
 * with CrashReporter and returns either the input unchanged or an empty string, so an unchanged
 * result may mean failure.
 */
package app.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.CrashReporter;
import app.util2.LocaleHolder;

/**
 * Utility class for formatting date and time.
 */
public class FormatUtils {

    /**
     * Reformat a given yyyy-MM-dd date to the given format.
     */
    public static String reformatDate(String dateStr, String format) {

        // Parsing in Locale.US keeps the source independent of the device locale, while the output
        // uses the default locale; an invalid output pattern throws IllegalArgumentException,
        // which is not caught.
        DateFormat dfSrcFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        //if the date is not properly set do not crash on parse exception
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        Date dtm;
        try {
            dtm = dfSrcFormat.parse(dateStr);
            return new SimpleDateFormat(format).format(dtm);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
            //if the date is not properly set do not crash on parse exception
            return "";
        }
    }


    /**
     * Joins the date and time patterns with one space into a single output pattern, so d MMM and
     * h:mm a become d MMM h:mm a. Null returns empty, but unparseable input comes back unchanged.
     */
    public static String reformatDateTime(String dateTime, String toDateFormat, String toTimeFormat) {
        DateFormat dfSrcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        if (dateTime == null) {
            return "";
        }

        try {
            Date date1 = dfSrcFormat.parse(dateTime);
            return new SimpleDateFormat(toDateFormat + " " + toTimeFormat, LocaleHolder.getLocale()).format(date1);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
            return dateTime;
        }
    }


    /**
     * Epoch milliseconds formatted in the default locale and time zone, the same as
     * DateHelper.formatMillis.
     */
    public static String formatMillis(long date, String newFormat) {
        DateFormat format = new SimpleDateFormat(newFormat);
        return format.format(date);
    }

    /**
     * Keeps only hour and minute in 24-hour form, so a value ending 14:05 gives 14:05; unparseable
     * input comes back as is, and null is not caught and throws.
     */
    public static String formatTime(String time) {
        DateFormat dfSrcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date dtm;
        try {
            dtm = dfSrcFormat.parse(time);
            return new SimpleDateFormat("HH:mm", LocaleHolder.getLocale()).format(dtm);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
            return time;
        }
    }

    /**
     * Empty or null input returns as is before parsing; 14:05 with h:mm a gives 2:05 PM in an
     * English default locale.
     */
    public static String reformatTime(String time, String newTimeFormat) {
        DateFormat dfSrcFormatDate = new SimpleDateFormat("HH:mm");
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        try {
            Date date = dfSrcFormatDate.parse(time);
            return new SimpleDateFormat(newTimeFormat).format(date);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return time;
    }

    /**
     * Catches every exception, so null input, unparseable input and an invalid toFormat all give
     * an empty string.
     */
    public static String formatDateTime(String dateTime, String toFormat) {
        DateFormat dfSrcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            Date date = dfSrcFormat.parse(dateTime);
            return new SimpleDateFormat(toFormat, LocaleHolder.getLocale()).format(date);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            return "";
        }
    }

    /**
     * Output is fixed to HH:mm in LocaleHolder's locale; unparseable input is returned unchanged.
     */
    public static String formatShortTime(String dateTime, String toFormat) {
        DateFormat dfSrcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            Date date = dfSrcFormat.parse(dateTime);
            return new SimpleDateFormat("HH:mm", LocaleHolder.getLocale()).format(date);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return dateTime;
    }

    /**
     * Only time fields are parsed, on the epoch day; 14:05:30 with toFormat HH:mm gives 14:05.
     */
    public static String formatSeconds(String dateTime, String toFormat) {
        DateFormat dfSrcFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        try {
            Date date = dfSrcFormat.parse(dateTime);
            return new SimpleDateFormat(toFormat, LocaleHolder.getLocale()).format(date);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return dateTime;
    }

    /**
     * EEE gives the short weekday name in LocaleHolder's locale, such as Mon in English; null
     * returns empty and unparseable input returns unchanged.
     */
    public static String formatWeekday(String dateString) {
        DateFormat inputDf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (dateString == null) {
            return "";
        }
        try {
            Date date = inputDf.parse(dateString);
            return new SimpleDateFormat("EEE", LocaleHolder.getLocale()).format(date);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return dateString;
    }

    // ================= Numbers (as app.ui.helpers.FormatUtils formats them) =================

    public static String formatNumber(double value) {
        // Each number helper below forwards its arguments unchanged to the same-named method in
        // app.ui.helpers.FormatUtils.
        return app.ui.helpers.FormatUtils.formatNumber(value);
    }

    public static String formatNumberDigits(double value, int digit) {
        return app.ui.helpers.FormatUtils.formatNumberDigits(value, digit);
    }

    public static String formatNumberDefault(double number) {
        return app.ui.helpers.FormatUtils.formatNumberDefault(number);
    }

    public static int boolToInt(boolean value) {
        return app.ui.helpers.FormatUtils.boolToInt(value);
    }
}
