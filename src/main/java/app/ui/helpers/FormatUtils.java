package app.ui.helpers;

import android.content.res.Resources;

import app.common.AppConstants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FormatUtils extends ValueParser {

    /**
     * Converts a boolean value to an integer value.
     *
     * @param value The boolean value to be converted.
     * @return 1 if the boolean value is true, 0 if it is false.
     */
    public static int boolToInt(boolean value) {
        return value ? 1: 0;
    }

    /**
     * Formats the given duration in minutes into a human-readable string.
     *
     * @param resource The resource object for accessing string resources.
     * @param minutes  The duration in minutes to be formatted.
     * @return A string representation of the formatted duration, with minutes only
     *         if the duration is less than 60 minutes, otherwise with hours and minutes.
     */
    public static String formatDuration(Resources resource, int minutes) {
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;

        // Under 60 minutes only the minutes-only format is used. Values are passed as strings, so
        // both format resources must take %s.
        if (hours == 0) {
            return String.format(resource.getString(AppConstants.DURATION_MINUTES_FORMAT), String.valueOf(remainingMinutes));
        } else {
            return String.format(resource.getString(AppConstants.DURATION_HOURS_MINUTES_FORMAT), String.valueOf(hours), String.valueOf(remainingMinutes));
        }
    }

    /**
     * @param value the value want to format
     * @return the formatted value, the value will keep at most one digit after dot point.
     */
    public static String formatNumber(double value) {
        // "##0.#" always shows at least one integer digit and drops a zero fraction. For example,
        // 3.0 gives "3" and 0.25 gives "0.2" under half-even rounding. The default locale picks
        // the separator.
        DecimalFormat format = new DecimalFormat("##0.#");
        return format.format(value);
    }

    /**
     * @param value the value want to format
     * @param digit the digit after dot point
     * @return the formatted value, the value will keep at most the given digits after dot point.
     */
    public static String formatNumberDigits(double value, int digit) {
        DecimalFormat format = new DecimalFormat("##0.#");
        // The fraction limit overrides the pattern's single digit, so 3.14159 with 2 gives "3.14".
        format.setMaximumFractionDigits(digit);
        return format.format(value);
    }

    public static String formatNumberDefault(double number) {
        return formatNumberOrBlank(number, 2);
    }

    public static String formatNumberOrBlank(double number, int digit) {
        // Zero, including -0.0, gives an empty string instead of "0".
        return number != 0 ? formatNumberDigits(number, digit) : "";
    }

    /**
     * @return String to keep at most two digit after point
     */
    public static String formatPrice(double price) {
        if (price != 0) {
            // Locale.US fixes '.' as the separator on every device. Zero gives an empty string.
            DecimalFormat decimalFormat = ((DecimalFormat) NumberFormat.getNumberInstance(Locale.US));
            decimalFormat.applyPattern("###.##");
            return decimalFormat.format(price);
        }
        return "";
    }

    public static boolean isFlagSet(int value) {
        // Only exactly 1 counts as set. This is the counterpart of boolToInt.
        return value == 1;
    }

    // ================= Dates (as app.util.FormatUtils formats them) =================

    public static String reformatDate(String dateStr, String format) {
        return app.util.FormatUtils.reformatDate(dateStr, format);
    }

    public static String reformatDateTime(String dateTime, String toDateFormat, String toTimeFormat) {
        return app.util.FormatUtils.reformatDateTime(dateTime, toDateFormat, toTimeFormat);
    }

    public static String formatTime(String time) {
        return app.util.FormatUtils.formatTime(time);
    }

    public static String formatDateTime(String dateTime, String toFormat) {
        return app.util.FormatUtils.formatDateTime(dateTime, toFormat);
    }

    public static String formatWeekday(String dateString) {
        return app.util.FormatUtils.formatWeekday(dateString);
    }
}
