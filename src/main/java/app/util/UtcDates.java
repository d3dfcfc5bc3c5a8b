package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Helpers for UTC date-only handling.
 */
public class UtcDates {

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static {
        // Formatting and parsing in UTC keeps these strings aligned with UTC calendars, so dates
        // don't shift by the device offset.
        dateFormat.setTimeZone(UTC);
    }

    /**
     * Format a UTC timestamp (ms) as a date string in the standard format (yyyy-MM-dd).
     *
     * Use this when converting a millisecond timestamp to a storable/displayable date string.
     */
    public static String formatUtc(long utcMillis) {
        return dateFormat.format(utcMillis);
    }

    /**
     * Get a new Calendar set to today's date (no time) in standard UTC.
     *
     * Use this when you only want the date portion, e.g. for DB filters.
     */
    public static Calendar todayCalendar() {
        // Today in UTC, which can differ from the local date near midnight.
        return truncateToDay(Calendar.getInstance(UTC));
    }

    /**
     * Set a Calendar's time to day start (no time) in standard UTC.
     *
     * Use this to truncate a Calendar (e.g. from a date picker).
     */
    public static Calendar truncateToDay(Calendar cal) {
        // force UTC and clear time
        cal.setTimeZone(UTC);
        // Clearing comes after the UTC switch, so the result is UTC midnight; HOUR_OF_DAY covers
        // afternoon times too.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Parse a date string (yyyy-MM-dd) into a Calendar in standard UTC.
     *
     * ParseException - wrap to RuntimeException.
     */
    public static Calendar parseCalendar(String isoDate) {
        // Expected format: "yyyy-MM-dd"
        try {
            Calendar cal = Calendar.getInstance(UTC);
            cal.setTime(dateFormat.parse(isoDate));
            return truncateToDay(cal);
        } catch (ParseException e) {
            // A parse failure becomes unchecked, so callers need no try block.
            throw new RuntimeException("Invalid date: " + isoDate, e);
        }
    }
}
