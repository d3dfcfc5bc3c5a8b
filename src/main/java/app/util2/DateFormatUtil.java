package app.util2;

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
}
