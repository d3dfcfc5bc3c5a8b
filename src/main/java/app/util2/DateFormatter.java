package app.util2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String formatDateTime(long milliSecond) {
        String dateString;
        Date date = new Date(milliSecond);
        // Uses the default time zone. For example, 0 gives 1970-01-01 00:00 only under UTC.
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateString = simple.format(date);
        return dateString;
    }

    /**
     * Formats a stored "yyyy-MM-dd HH:mm" date and time with the date and time patterns of the
     * settings, joined by a space. A value that does not parse is returned as it is.
     */
    public static String format(String dateTime, String dateFormat, String timeFormat) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateTime);
            return new SimpleDateFormat(dateFormat + " " + timeFormat).format(date);
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * Formats the date part, "yyyy-MM-dd", of a stored date or date and time with the given
     * pattern. A value that does not parse is returned as it is.
     */
    public static String format(String date, String pattern) {
        try {
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat(pattern).format(day);
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDateTime(String dateTime, String dateFormat, String timeFormat) {
        return format(dateTime, dateFormat, timeFormat);
    }

    public static Calendar getToday() {
        return Calendar.getInstance();
    }

    /**
     * A stored "yyyy-MM-dd" date as a Calendar at midnight. A value that does not parse gives
     * today.
     */
    public static Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            CrashReporter.recordError(e);
        }
        return calendar;
    }

    /**
     * Milliseconds as a stored "yyyy-MM-dd" date.
     */
    public static String formatDate(long milliSecond) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(milliSecond));
    }
}
