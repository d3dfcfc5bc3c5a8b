package app.util2;

import android.content.res.Resources;

import app.ui.helpers.DateUtils;

/**
 * Pieces of the stored date formats.
 */
public class DateFormatUtil {

    /**
     * A day or month with a leading zero: 7 gives "07", 12 gives "12".
     */
    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * The date pattern to show dates in: the stored date format setting when it is a pattern,
     * otherwise (a language code) the stored default "yyyy-MM-dd".
     */
    public static String getPattern(Resources resources, String dateFormat) {
        return dateFormat != null && dateFormat.contains("yy") ? dateFormat : "yyyy-MM-dd";
    }

    public static String getDatePattern(Resources resources, String dateFormat) {
        return getPattern(resources, dateFormat);
    }

    public static String getDateFormat(Resources resources, String dateFormat) {
        return getPattern(resources, dateFormat);
    }

    /**
     * Millis of a stored "yyyy-MM-dd HH:mm" date-time.
     */
    public static long toMillis(String dateTime) {
        return DateUtils.toMillis(dateTime);
    }
}
