/*
 * Parses, shifts, compares and formats date strings, mostly in yyyy-MM-dd or yyyy-MM-dd HH:mm
 * form, using SimpleDateFormat and Calendar. Most methods record parse failures with CrashReporter
 * and return a fallback instead of throwing: an empty string, zero, false, or a value based on the
 * current time. A new formatter is built on each call, so no formatter is shared between threads.
 * Patterns built without a locale use the default locale and time zone, except minutesBetween,
 * which parses in UTC.
 */
package app.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util2.CrashReporter;
import app.util2.LocaleHolder;

public class DateHelper {

    /**
     * The long is read as epoch milliseconds and shown in the default time zone; an invalid
     * pattern makes the constructor throw IllegalArgumentException.
     */
    public static String formatMillis(long date, String newFormat) {
        DateFormat format = new SimpleDateFormat(newFormat);
        return format.format(date);
    }

    /**
     * converts the inputDate with given from format to yyyy-MM-dd HH:mm format
     * Caution is not checking Date validity.
     */
    public static String convertToDateTime(String inputDate, String fromFormat) {
        // The formatter is built before the empty check, so an invalid fromFormat throws even when
        // the input is empty.
        final SimpleDateFormat inputFormat = new SimpleDateFormat(fromFormat);

        if (TextUtils.isEmpty(inputDate)) {
            return "";
        }

        try {
            Date date = inputFormat.parse(inputDate);
            String outputFormat = "yyyy-MM-dd HH:mm";
            // Locale.US keeps the output digits ASCII whatever the device locale; an input of 2:05
            // PM parsed with h:mm a comes out with 14:05.
            return new SimpleDateFormat(outputFormat, Locale.US).format(date);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }

        return "";
    }

    /**
     * Includes seconds and uses the default locale and time zone.
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(date);
    }

    /**
     * Starts from the current date and time in LocaleHolder's locale and overwrites only hour and
     * minute, so seconds and milliseconds stay as now. Input without a colon makes indexOf return
     * -1 and substring throw, which is caught and recorded, leaving the current time. The calendar
     * is lenient, so 25:00 rolls over to 01:00 the next day.
     */
    public static Calendar parseTime(String time) {
        Calendar calendar = Calendar.getInstance(LocaleHolder.getLocale());
        try {
            int i = time.indexOf(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, i)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(i + 1)));
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return calendar;
    }

    /**
     * On a parse failure nothing is added and the current time in milliseconds is returned. A
     * value ending 23:50 plus 20 minutes gives 00:10 on the following day.
     */
    public static long addMinutes(String uiDate, int itemDuration) {
        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            calendar.setTime(dateFormat.parse(uiDate));
            calendar.add(Calendar.MINUTE, itemDuration);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * A parse failure leaves the calendar at now, so today's day of month is returned.
     */
    public static int getDayOfMonth(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return calendar.get(Calendar.DATE);
    }

    /**
     * Through getDayOfMonth's fallback, unparseable input gives true only when today is the first
     * of the month.
     */
    public static boolean isFirstDayOfMonth(String date) {
        return DateHelper.getDayOfMonth(date) == 1;
    }

    /**
     * Parsing both in UTC means daylight-saving shifts cannot change the gap; any exception,
     * including a null argument, returns 0. From 10:00 to 11:30 on the same day gives 90, and the
     * reverse order gives -90.
     */
    public static int minutesBetween(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            long differenceInMilis = endDate.getTime() - startDate.getTime();
            return DateHelper.millisToMinutes(differenceInMilis);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            return 0;
        }
    }

    /**
     * When parsing fails, the shift is still applied to the current time and formatted, so bad
     * input yields a shifted current date rather than an error.
     */
    private static String addToDate(final String currentDate, final int field, final int value, final String inputFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat, Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(currentDate));
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        // Calendar.add keeps the day valid: one month after the 31st of a month followed by a
        // 30-day month lands on the 30th.
        calendar.add(field, value);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Any string longer than 10 characters takes the date-time pattern; parse ignores trailing
     * text after a match, and the result is formatted in the chosen pattern.
     */
    public static String addMonths(String currentDate, int value) {
        if (currentDate.length() > 10) {
            String inputDateFormat = "yyyy-MM-dd HH:mm";
            return addToDate(currentDate, Calendar.MONTH, value, inputDateFormat);
        } else {
            String inputDateFormat = "yyyy-MM-dd";
            return addToDate(currentDate, Calendar.MONTH, value, inputDateFormat);
        }
    }

    public static String addDays(String currentDate, int value) {
        // Same rule as addMonths: a plain date has 10 characters, longer is date and time.
        if (currentDate.length() > 10) {
            return addToDate(currentDate, Calendar.DATE, value, "yyyy-MM-dd HH:mm");
        } else {
            return addToDate(currentDate, Calendar.DATE, value, "yyyy-MM-dd");
        }
    }

    /**
     * Swaps the arguments into isNotAfter, so the result is true when first is equal to or later
     * than second.
     */
    public static boolean isNotBefore(String first, String second) {
        return isNotAfter(second, first);
    }

    /**
     * The time-aware pattern is used only when both strings have 16 characters; otherwise only the
     * leading date is read, so the same day at different times compares as equal. Parse failures
     * return false.
     */
    private static boolean isNotAfter(String first, String second) {
        try {
            String inputFormat = "yyyy-MM-dd";
            if (first.length() == 16 && second.length() == 16) {
                inputFormat = "yyyy-MM-dd HH:mm";
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
            Date dateFirst = dateFormat.parse(first);
            Date dateSecond = dateFormat.parse(second);
            int c = dateFirst.compareTo(dateSecond);
            return c <=0;
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return false;
    }

    /**
     * Unlike minutesBetween, parses in the default time zone and returns a long. Only
     * ParseException is caught, so a null argument throws NullPointerException instead of
     * returning 0.
     */
    public static long diffInMinutes(String startDate, String endDate) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        final int MINUTE = 1000 * 60;
        try {
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            long mills = end.getTime() - start.getTime();
            return mills / MINUTE;
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return 0;
    }

    /**
     * Integer division truncates toward zero before the cast, so 119999 ms gives 1 and -60000
     * gives -1; results beyond int range wrap on the cast.
     */
    public static int millisToMinutes(long millis) {
        return (int) ((millis) / (60 * 1000L));
    }
}
