package app.util;

import app.ui.helpers.FormatUtils;

/**
 * The number formats that screens show: plain numbers keep at most one decimal (or the given
 * number), amounts keep at most two decimals with thousands separators.
 */
public class NumberUtils {

    public static String formatNumber(double value) {
        return FormatUtils.formatNumber(value);
    }

    public static String formatNumber(double value, int digits) {
        return FormatUtils.formatNumberDigits(value, digits);
    }

    public static String formatNumberDigits(double value, int digits) {
        return FormatUtils.formatNumberDigits(value, digits);
    }

    public static String formatNumberDefault(double value) {
        return FormatUtils.formatNumberDefault(value);
    }

    public static String format(double value) {
        return FormatUtils.formatNumber(value);
    }

    public static String format(double value, int digits) {
        return FormatUtils.formatNumberDigits(value, digits);
    }

    /**
     * A quantity keeps at most two decimals, so 1.0 gives "1" and 0.125 gives "0.12".
     */
    public static String formatQuantity(double quantity) {
        return FormatUtils.formatNumberDigits(quantity, 2);
    }

    public static String formatQty(double quantity) {
        return formatQuantity(quantity);
    }

    public static String formatDecimal(double value, int digits) {
        return NumberFormatter.formatDecimalDigits(value, digits);
    }

    public static String formatAmount(double amount) {
        return NumberFormatter.formatDecimal(amount);
    }

    public static String formatAmount(double amount, int digits) {
        return NumberFormatter.formatDecimalDigits(amount, digits);
    }

    public static String formatAmountWithDecimals(double amount, int digits) {
        return NumberFormatter.formatDecimalDigits(amount, digits);
    }

    public static int booleanToInt(boolean value) {
        return FormatUtils.boolToInt(value);
    }

    public static int parseIntOrZero(String s) {
        return NumberFormatter.parseIntOrZero(s);
    }
}
