package datetime;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The range of the date pickers: they open on any month from January 1900 on.
 */
public class CalendarProvider {

    public CalendarProvider(Context context) {
    }

    public long getStartMillis() {
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        start.clear();
        start.set(1900, Calendar.JANUARY, 1);
        return start.getTimeInMillis();
    }
}
