package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class NumberFormatter {

    /**
     * Formats the original amount with at most 2 decimal digits and thousands separators.
     * Uses the default locale.
     *
     * @param originalAmount
     * @return Formatted amount
     */
    public static String formatDecimal(double originalAmount) {
        return formatDecimalDigits(originalAmount, 2);
    }

    /**
     * Generic decimal digit formatter with rounding of the input number.
     * always adds the separator of thousands. Uses the default locale.
     *
     * (Note that the output does not display trailing zeros after decimal point.)
     *
     * @param original
     * @param maxDigits If the number of decimal digits exceeds the max, it will be
     *                  rounded with DecimalFormat's default rounding mode
     * @return Formatted number
     */
    public static String formatDecimalDigits(double original, int maxDigits) {
        // setMaximumFractionDigits overrides the single # in the pattern; in an English locale,
        // 1234.567 with 2 gives "1,234.57" and 2.0 gives "2".
        DecimalFormat nf = new DecimalFormat("#,###,##0.#");
        nf.setMaximumFractionDigits(maxDigits);
        return nf.format(original);
    }

    public static int parseIntOrZero(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Non-numeric text throws NumberFormatException; only null and empty give 0.
            return Integer.parseInt(s);
        }
        return 0;
    }

}
