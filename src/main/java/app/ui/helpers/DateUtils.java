package app.ui.helpers;

import app.util.PaddingUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A new SimpleDateFormat is made on every call because instances are not thread-safe and must not
 * be shared. Formats given Locale.US always print ASCII digits. The others use the default locale.
 * All of them parse and print in the default time zone unless a zone is set.
 */
public class DateUtils {

    /**
     * Adds a specified number of days to the current date.
     *
     * @param days The number of days to add to the current date (can be positive or negative).
     * @return The new date as a String in the format "yyyy-MM-dd".
     */
    public static String getDateAfterDays(int days) {
        // Calendar.add rolls over into the next month or year. For example, 30 days after the 15th
        // of a 31-day month is the 14th of the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(calendar.getTime());
    }

    public static String addDaysToDate(String date, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar calendar = Calendar.getInstance();
        try {
            // If the date cannot be parsed, the calendar stays at the current time and no days are
            // added. The result is then today's date, and the exception is only reported.
            calendar.setTime(sdf.parse(date));
            calendar.add(Calendar.DATE, days);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return sdf.format(calendar.getTime());
    }

    /**
     * Uses the default time zone and locale, and the result has no seconds.
     */
    public static String formatTimestamp(long timestamp) {
        // Convert timestamp to Date object
        Date date = new Date(timestamp);

        // Create SimpleDateFormat object with desired format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Format the Date object into a string
        return sdf.format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm" as local wall time and returns the same instant in UTC, in the same
     * format. On any failure the input is returned unchanged.
     */
    public static String localToUtcString(String input) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            // Parse the local time string
            sdf.setTimeZone(TimeZone.getDefault());
            Date date = sdf.parse(input);

            // Convert to UTC string
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(date);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return input;
    }

    /**
     * Adds a specified number of days to today's date.
     *
     * @param days The number of days to add to today's date (can be positive or negative).
     * @return The new date as a String in the format "yyyy-MM-dd".
     */
    public static String getDateAfterDaysFromNow(int days) {
        // Gives the same result as getDateAfterDays for the same argument.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * Calculates the number of days between two dates.
     *
     * @param firstDate  The first date in "yyyy-MM-dd" format.
     * @param secondDate The second date in "yyyy-MM-dd" format.
     * @return The number of days between the two dates. Positive if firstDate is earlier, negative if firstDate is later.
     * @throws ParseException If the date strings are not in the expected format.
     */
    public static int daysBetween(String firstDate, String secondDate) throws ParseException {
        // Throws ParseException to the caller instead of reporting it, unlike most methods here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date1 = sdf.parse(firstDate);
        Date date2 = sdf.parse(secondDate);

        // Integer division truncates toward zero. For example, a first date one week before the
        // second gives 604,800,000 / 86,400,000 = 7.
        long differenceInMillis = date2.getTime() - date1.getTime();
        return (int) (differenceInMillis / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns 0 on parse failure, which is the same value as for two equal times.
     */
    public static double hoursBetween(String firstDate, String secondDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        try {
            Date date1 = sdf.parse(firstDate);
            Date date2 = sdf.parse(secondDate);

            long milliseconds = date2.getTime() - date1.getTime();
            // Floating-point division keeps fractions. For example, 10:00 to 11:30 gives 5,400,000
            // / 3,600,000 = 1.5.
            return milliseconds / (60 * 60 * 1000.0);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return 0;
    }

    /**
     * Throws on unparseable input. The result is negative when secondDate is earlier, and 10:00 to
     * 11:30 gives 90.
     */
    public static int minutesBetween(String firstDate, String secondDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        Date date1 = sdf.parse(firstDate);
        Date date2 = sdf.parse(secondDate);
        long milliseconds = date2.getTime() - date1.getTime();
        return (int) (milliseconds / (60 * 1000));
    }

    /**
     * Generates a date-time range consisting of the current date based on the provided time range.
     * <p>
     * This function takes a start time, an end time, and generates corresponding date-time values
     * with respect to the current date.
     *
     * @param startTime Start time of the time range in the format "HH:mm".
     * @param endTime   End time of the time range in the format "HH:mm".
     * @return An array containing date-time values with respect to the current date.
     */
    public static String[] getOvernightRange(String startTime, String endTime) {
        // Turns an "HH:mm" range into dated "yyyy-MM-dd HH:mm" start and end strings, picked by
        // where the current time falls.
        String start, end;
        String today = TimeUtils.getToday();

        // Tried first, so a range that does not cross midnight and contains now stays on today.
        if (isNowInTimeRange(startTime, endTime)) {
            start = today + " " + startTime;
            end = today + " " + endTime;

        } else if (isNowInTimeRange(startTime, "23:59")) {
            start = today + " " + startTime;
            end = getNextDay(today) + " " + endTime;
        } else if (isNowInTimeRange("00:00", endTime)) {
            start = getPreviousDay(today) + " " + startTime;
            end = today + " " + endTime;
        } else {
            start = getPreviousDay(today) + " " + startTime;
            end = TimeUtils.getDayEnd();
        }
        return new String[]{start, end};
    }


    /**
     * Parses in the default time zone. On failure the exception is only printed and the current
     * time in millis is returned.
     */
    public static long toMillis(String strDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(strDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Parses and converts the given date and time strings into milliseconds.
     *
     * @param date The date string in the format "yyyy-MM-dd".
     * @param time The time string in the format "HH:mm".
     * @return The time in milliseconds from January 1, 1970 (Unix epoch) using the local time zone.
     */
    public static long toMillisFromParts(String date, String time) {
        // On failure the exception is only printed and the current time in millis is returned.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();

        try {
            // Combine date and time into a single string and parse it
            calendar.setTime(dateFormat.parse(date + " " + time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    public static String addMinutes(String timestamp, int minutesToAdd) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(timestamp));
            // Calendar.add carries into hours and days, so 23:50 plus 20 minutes is 00:10 on the
            // next date. On parse failure the current time is returned.
            calendar.add(Calendar.MINUTE, minutesToAdd);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Adds a specified number of days to a date.
     *
     * @param dateStr The date string in the format "yyyy-MM-dd".
     * @param days    The number of days to add.
     * @return The new date as a String in the format "yyyy-MM-dd".
     */
    public static String addDays(String dateStr, int days) {
        // Behaves the same as addDaysToDate: an unparseable date yields today's date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateStr));
            calendar.add(Calendar.DATE, days);
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return sdf.format(calendar.getTime());
    }

    /**
     * Get date string of the current period
     *
     * @param type 1 yearly, 2 monthly, 4 a single day
     * @return the start date and end date string of specific period
     */
    public static String[] getPeriodRangeNow(int type) {
        // Offset 0 selects the period that contains today.
        return getPeriodRange(null, type, 0);
    }


    /**
     * Get date string of a specific period +- some time, from specific date
     *
     * @param dateFrom, get period from this date, is date is null, get from current system date
     * @param type      1 yearly, 2 monthly, 4 a single day counted from today
     * @param offset    the number of type, current type is 0, can be negative.
     * @return the start date and end date string of specific period
     */
    public static String[] getPeriodRange(String dateFrom, int type, int offset) {
        String[] range = new String[2];

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();

        try {
            if (dateFrom != null) {
                // A null or unparseable dateFrom leaves the calendar on the current date.
                calendar.setTime(sdf.parse(dateFrom));
            }
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }

        if (1 == type) {
            // The year is shifted before YEAR is read, so offset -1 gives the first and last day
            // of the previous year.
            calendar.add(Calendar.YEAR, offset);
            range[0] = calendar.get(Calendar.YEAR) + "-01-01";
            range[1] = calendar.get(Calendar.YEAR) + "-12-31";
        } else if (2 == type) {
            // Calendar.add clamps the day to the target month's length, so the 31st plus one month
            // stays in the next month instead of skipping it.
            calendar.add(Calendar.MONTH, offset);
            // MONTH is zero-based, hence the +1. Only the month is zero-padded.
            String month = PaddingUtils.padZero(calendar.get(Calendar.MONTH) + 1);

            range[0] = calendar.get(Calendar.YEAR) + "-" + month + "-01";
            // getActualMaximum gives 28 to 31 for the month, including February in a leap year.
            range[1] = calendar.get(Calendar.YEAR) + "-" + month + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        } else if (4 == type) {
            // Type 4 ignores dateFrom and always counts offset days from today.
            range[0] = range[1] = getDateAfterDaysFromNow(offset);
        }
        // Any other type returns both elements as null.
        return range;
    }

    /**
     * Checks if a given date and time is after the current date and time.
     *
     * @param date The date in the format "yyyy-MM-dd".
     * @param time The time in the format "HH:mm".
     * @return True if the provided date and time is after the current system date and time, false otherwise.
     */
    public static boolean isAfterNow(String date, String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date currentTime = new Date();  // Current datetime
            // The parsed time is the start of the minute, so "10:15" counts as after now only
            // until 10:15:00. Unparseable input gives false.
            Date parsedTime = sdf.parse(date + " " + time);  // Parse the provided date and time

            return parsedTime.compareTo(currentTime) > 0;
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            return false;
        }
    }

    /**
     * Checks if the provided timeStr1 is not before timeStr2.
     *
     * @param timeStr1 The first time in the format "HH:mm".
     * @param timeStr2 The second time in the format "HH:mm".
     * @return True if timeStr1 is not before timeStr2, false otherwise.
     */
    public static boolean isTimeNotBefore(String timeStr1, String timeStr2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            // Both times parse onto the same base day, so only the time of day is compared. Equal
            // times return true.
            Date time1 = sdf.parse(timeStr1);
            Date time2 = sdf.parse(timeStr2);

            return time1.compareTo(time2) >= 0;
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            return false;
        }
    }

    /**
     * Compares two date strings and checks if the first date string is not after the second date string.
     *
     * @param dateStr1 The date string in the format "yyyy-MM-dd".
     * @param dateStr2 The date string in the format "yyyy-MM-dd".
     * @return Returns true if the first date is not after the second date, otherwise false.
     */
    public static boolean isDateNotAfter(String dateStr1, String dateStr2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date1 = sdf.parse(dateStr1);
            Date date2 = sdf.parse(dateStr2);

            // Equal dates return true, and unparseable input returns false.
            return date1.compareTo(date2) <= 0;
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            return false;
        }
    }

    /**
     * Checks if a given date and time (to the end of its minute) is before the present moment.
     *
     * @param date The date in the format "yyyy-MM-dd".
     * @param time The time in the format "HH:mm".
     * @return True if the provided date and time is before the current moment, false otherwise.
     */
    public static boolean isBeforeNow(String date, String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date currentTime = new Date();  // Current date and time
            // Appending ":59" moves the check to the last second of the minute. "10:15" counts as
            // before now only after 10:15:59, so the current minute is never reported as past.
            Date parsedTime = sdf.parse(date + " " + time + ":59");  // Parse the provided date and time

            return parsedTime.compareTo(currentTime) < 0;  // Returns true if parsedTime is before currentTime
        } catch (Exception e) {
            CrashReporter.recordException2(e);
            // Handle parsing exceptions or invalid input values
            return false;
        }
    }

    public static boolean isDateTimeInAppRange(String dateTimeFrom, String dateTimeTo) {
        // TimeUtils.getCurrentTime() must return "yyyy-MM-dd HH:mm", otherwise the parse in
        // isInDateTimeRange fails and the result is false.
        String now = TimeUtils.getCurrentTime();
        return isInDateTimeRange(dateTimeFrom, dateTimeTo, now);
    }

    /**
     * check current time is in the time rang.
     */
    public static boolean isNowInTimeRange(String timeFrom, String timeTo) {
        // Now is cut to the minute, so the end minute counts as inside for all of its 60 seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date time = new Date();
        String timeNow = sdf.format(time);
        return isInTimeRange(timeFrom, timeTo, timeNow);
    }

    /**
     * check time is in the date and time rang.
     */
    public static boolean isInDateTimeRange(String dateFrom, String dateTo, String dateTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

            Date check = sdf.parse(dateTime);
            Date startTime = sdf.parse(dateFrom);
            Date endTime = sdf.parse(dateTo);
            // Both bounds are inclusive. If dateFrom is after dateTo, only the exact bound values
            // match.
            return (check.after(startTime) && check.before(endTime)) ||
                    check.equals(startTime) ||
                    check.equals(endTime);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return false;
    }

    /**
     * check time is in the time rang.
     */
    public static boolean isInTimeRange(String timeFrom, String timeTo, String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            Date check = sdf.parse(time);
            Date startTime = sdf.parse(timeFrom);
            Date endTime = sdf.parse(timeTo);
            // Both ends are inclusive and the compare stays within one day. A range across
            // midnight such as 22:00–06:00 matches only at 22:00 and 06:00, so getOvernightRange
            // checks each side of midnight separately.
            return (check.after(startTime) && check.before(endTime)) ||
                    check.equals(startTime) ||
                    check.equals(endTime);
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
        return false;
    }

    /**
     * Adds one day to the given date and time.
     *
     * @param dateTimeStr The date and time string in "yyyy-MM-dd HH:mm" format.
     * @return The new date and time string after adding one day in "yyyy-MM-dd HH:mm" format.
     */
    public static String addOneDay(String dateTimeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(dateTimeStr));
            // Adding a calendar day keeps the wall-clock time. On parse failure the current time
            // is returned.
            calendar.add(Calendar.DATE, 1); // Add one day
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }

        return sdf.format(calendar.getTime());
    }

    public static String getNextDay(String dateStr) {
        return addDaysToDate(dateStr, 1); // Add 1 day
    }

    public static String getPreviousDay(String dateStr) {
        return addDaysToDate(dateStr, -1); // Subtract 1 day
    }

    /**
     * The current date and time in the stored "yyyy-MM-dd HH:mm" format.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    public static String getCurrentDateTime() {
        return now();
    }

    /**
     * Shows a stored "yyyy-MM-dd HH:mm" date-time in the given pattern.
     */
    public static String format(String dateTime, String pattern) {
        return app.util.FormatUtils.formatDateTime(dateTime, pattern);
    }

    public static String currentDateTime() {
        return now();
    }

    /**
     * The current date and time in the stored "yyyy-MM-dd HH:mm" format.
     */
    public static String getCurrentTime() {
        return now();
    }

    public static String currentTime() {
        return now();
    }

    /**
     * The current moment with seconds, as transactions store it.
     */
    public static String currentTimeMillis() {
        return TimeUtils.getTransactionTime();
    }

    public static String getCurrentDate() {
        return TimeUtils.getToday();
    }

    public static String getDate() {
        return TimeUtils.getToday();
    }

    public static String today() {
        return TimeUtils.getToday();
    }

    public static String currentDate() {
        return TimeUtils.getToday();
    }

    public static String currentDateString() {
        return TimeUtils.getToday();
    }

    /**
     * The current time of day, "HH:mm".
     */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * A stamp for file names, "yyyyMMddHHmmss".
     */
    public static String getTimestamp() {
        return TimeUtils.getTimestamp();
    }

    public static String getFileTimestamp() {
        return TimeUtils.getFileTimestamp();
    }

    /**
     * Today as "yyyyMMdd", the front of a daily file name.
     */
    public static String getDatePrefix() {
        return TimeUtils.getDateCode();
    }

    /**
     * An id from the current time in millis.
     */
    public static long newId() {
        return System.currentTimeMillis();
    }

    public static String nextDay(String date) {
        return getNextDay(date);
    }

    public static String[] getDateRange(int type) {
        return getPeriodRangeNow(type);
    }

    /**
     * A business day that closes at or before the time it opens ("HH:mm") runs past midnight.
     */
    public static boolean isCrossDay(String timeIn, String timeOut) {
        return isTimeNotBefore(timeIn, timeOut);
    }

    public static String reformatDateTime(String dateTime, String dateFormat, String timeFormat) {
        return app.util.FormatUtils.reformatDateTime(dateTime, dateFormat, timeFormat);
    }

    /**
     * A start date ("yyyy-MM-dd") not after the end date.
     */
    public static boolean isValidDateRange(String startDate, String endDate) {
        return isDateNotAfter(startDate, endDate);
    }

    /**
     * A daily start time ("HH:mm") after its end time.
     */
    public static boolean isInvalidTimeRange(String startTime, String endTime) {
        return !isTimeNotBefore(endTime, startTime);
    }

    public static boolean isDateTimeInRange(String dateFrom, String dateTo, String dateTime) {
        return isInDateTimeRange(dateFrom, dateTo, dateTime);
    }

    public static boolean isTimeInRange(String timeFrom, String timeTo, String time) {
        return isInTimeRange(timeFrom, timeTo, time);
    }

    /**
     * A date and time not yet past (the current minute counts as not past).
     */
    public static boolean isValidDateTime(String date, String time) {
        return !isBeforeNow(date, time);
    }

    /**
     * A date and time already past (the minute itself counts as not past).
     */
    public static boolean isEqual(String date, String time) {
        return isBeforeNow(date, time);
    }

    // ================= Calendar views =================

    private static Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            CrashReporter.recordException2(e);
        }
        return calendar;
    }

    /**
     * The month of a "yyyy-MM-dd" date, 0 for January as Calendar counts.
     */
    public static int getMonth(String date) {
        return parseDate(date).get(Calendar.MONTH);
    }

    public static int getYear(String date) {
        return parseDate(date).get(Calendar.YEAR);
    }

    /**
     * "yyyy-MM-dd" of a year, a month counted from 1 and a day; a month or day outside its range
     * rolls into the year or month next to it.
     */
    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static boolean isWeekend(String date) {
        int day = parseDate(date).get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * The first day of the week that holds date; weekStart is Calendar's day of week
     * (Calendar.SUNDAY to Calendar.SATURDAY).
     */
    public static String getFirstDayOfWeek(String date, int weekStart) {
        Calendar calendar = parseDate(date);
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        calendar.add(Calendar.DATE, -back);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static int getWeekOfYear(String date, int weekStart) {
        Calendar calendar = parseDate(date);
        calendar.setFirstDayOfWeek(weekStart);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The week of the year under the date format's convention: with the ISO order "yyyy-MM-dd" a
     * week belongs to the year that holds four of its days, otherwise the first week is the one
     * that holds January 1.
     */
    public static int getFormattedWeekOfYear(String date, String dateFormat, int weekStart) {
        Calendar calendar = parseDate(date);
        calendar.setFirstDayOfWeek(weekStart);
        calendar.setMinimalDaysInFirstWeek(dateFormat != null && dateFormat.startsWith("yyyy") ? 4 : 1);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
