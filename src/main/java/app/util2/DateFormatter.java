package app.util2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatDateTime(long milliSecond) {
        String dateString;
        Date date = new Date(milliSecond);
        // Uses the default time zone. For example, 0 gives 1970-01-01 00:00 only under UTC.
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateString = simple.format(date);
        return dateString;
    }
}
