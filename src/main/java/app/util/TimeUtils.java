package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time in the formats the app stores: dates "yyyy-MM-dd", date-times
 * "yyyy-MM-dd HH:mm", transaction times with seconds, and compact stamps for file names and
 * document numbers.
 */
public class TimeUtils {

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // ================= Date-time =================

    public static String now() {
        return format("yyyy-MM-dd HH:mm");
    }

    public static String getCurrentDateTime() {
        return now();
    }

    public static String currentDateTime() {
        return now();
    }

    public static String getDateTime() {
        return now();
    }

    public static String getCurrentTime() {
        return now();
    }

    public static String currentTimestamp() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    public static String getTransactionTime() {
        return currentTimestamp();
    }

    /**
     * The last minute of today, "yyyy-MM-dd 23:59".
     */
    public static String getDayEnd() {
        return today() + " 23:59";
    }

    // ================= Time =================

    public static String currentTime() {
        return format("HH:mm:ss");
    }

    // ================= Date =================

    public static String today() {
        return format("yyyy-MM-dd");
    }

    public static String getToday() {
        return today();
    }

    public static String currentDate() {
        return today();
    }

    public static String getCurrentDate() {
        return today();
    }

    /**
     * Today as "yyyyMMdd", the middle part of document numbers.
     */
    public static String getDateCode() {
        return format("yyyyMMdd");
    }

    /**
     * Today's Calendar.DAY_OF_WEEK (Calendar.SUNDAY to Calendar.SATURDAY).
     */
    public static int getCurrentDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentDay() {
        return getCurrentDayOfWeek();
    }

    // ================= Stamps =================

    public static String getTimestamp() {
        return format("yyyyMMddHHmmss");
    }

    public static String getCurrentTimestamp() {
        return getTimestamp();
    }

    public static String timestamp() {
        return getTimestamp();
    }

    public static String getFileTimestamp() {
        return getTimestamp();
    }
}
