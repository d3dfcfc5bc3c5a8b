package app.util;

public class PaddingUtils {

    /**
     * Add a zero to the left if the given integer is lower than 10 and above zero.
     */
    public static String padZero(int x) {
        // Zero and negatives stay unpadded: 0 gives "0", 5 gives "05", -3 gives "-3".
        return (x < 10 && x > 0) ? "0" + x : x + "";
    }
}
