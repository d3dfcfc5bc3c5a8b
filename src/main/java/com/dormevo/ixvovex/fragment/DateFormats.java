package com.dormevo.ixvovex.fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the stored dates ("yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm") in the date pattern of the
 * settings. The language id is kept for the callers; the pattern alone decides the display. A value
 * that does not parse is returned as it is.
 */
public class DateFormats {

    private static String reformat(String value, String storedPattern, String displayPattern) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(storedPattern, Locale.US).parse(value);
            return new SimpleDateFormat(displayPattern, Locale.getDefault()).format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * A stored date and time in the date pattern followed by the time.
     */
    public static String format(String dateTime, String language, String datePattern) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm", datePattern + " HH:mm");
    }

    /**
     * A stored date and time in the given pattern, e.g. "yyyy_MM_dd" for a file name.
     */
    public static String format(String dateTime, String pattern) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm", pattern);
    }

    public static String formatWithPattern(String dateTime, String pattern) {
        return format(dateTime, pattern);
    }

    public static String formatDateTime(String dateTime, String language, String datePattern) {
        return format(dateTime, language, datePattern);
    }

    public static String localize(String dateTime, String language, String datePattern) {
        return format(dateTime, language, datePattern);
    }

    /**
     * A stored "yyyy-MM-dd" date in the medium date style.
     */
    public static String formatDate(String date, String language) {
        if (date == null) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A stored "HH:mm" time; the date pattern does not change how a time reads.
     */
    public static String formatTime(String time, String datePattern) {
        return reformat(time, "HH:mm", "HH:mm");
    }
}
