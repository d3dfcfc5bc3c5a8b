package datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date-times as the app stores them, "yyyy-MM-dd HH:mm", read and written in the default time
 * zone. A value that cannot be read counts as the start of the epoch.
 */
public class TimeFormatter {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private static Date parse(String dateTime) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(millis));
    }

    public static String format(String dateTime, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(parse(dateTime));
    }

    /**
     * True when first is later than second.
     */
    public static boolean isAfter(String first, String second) {
        return parse(first).after(parse(second));
    }

    /**
     * True when the "yyyy-MM-dd" date is today.
     */
    public static boolean isCurrentDate(String date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()).equals(date);
    }

    public static String addDays(String dateTime, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(dateTime));
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(PATTERN, Locale.US).format(calendar.getTime());
    }
}
