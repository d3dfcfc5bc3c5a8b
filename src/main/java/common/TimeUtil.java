package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time in the forms the records store: "yyyy-MM-dd", "HH:mm" and
 * "yyyy-MM-dd HH:mm", plus a "yyyyMMddHHmmss" stamp for file names.
 */
public class TimeUtil {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getCurrentDate() {
        return now("yyyy-MM-dd");
    }

    public static String getCurrentTime() {
        return now("HH:mm");
    }

    public static String getCurrentDateTime() {
        return now("yyyy-MM-dd HH:mm");
    }

    public static String getTimestamp() {
        return now("yyyyMMddHHmmss");
    }
}
