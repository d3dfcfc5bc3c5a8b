package datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the stored date and time strings ("yyyy-MM-dd", "HH:mm") into the display patterns of
 * the settings. A value that does not parse is returned as it is.
 */
public class DateFormatUtils {

    private static String reformat(String value, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
            return new SimpleDateFormat(toPattern).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * A stored "yyyy-MM-dd HH:mm" value in the date pattern followed by the time pattern.
     */
    public static String reformatDateTime(String dateTime, String datePattern, String timePattern) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm", datePattern + " " + timePattern);
    }

    public static String reformatDate(String date, String toPattern) {
        return reformat(date, "yyyy-MM-dd", toPattern);
    }

    public static String reformatTime(String time, String toPattern) {
        return reformat(time, "HH:mm", toPattern);
    }

    /**
     * The day of the week of a stored date, for example "Monday".
     */
    public static String formatWeekday(String date) {
        return reformat(date, "yyyy-MM-dd", "EEEE");
    }
}
