package app.util;

import android.text.TextUtils;

import app.ui.helpers.ValueParser;

/**
 * Reads amounts, counts and currency signs from the text of input fields.
 */
public class CurrencyUtil {

    /**
     * The sign inside the parentheses of a currency text such as "USD($)"; "" when there is none.
     */
    public static String getCurrencySign(String currency) {
        if (TextUtils.isEmpty(currency) || currency.indexOf('(') < 0 || currency.indexOf(')') < currency.indexOf('(')) {
            return "";
        }
        return ValueParser.extractInsideParens(currency);
    }

    public static double parse(String value) {
        return ValueParser.parseDouble(value);
    }

    public static double parseAmount(String value) {
        return ValueParser.parseDouble(value);
    }

    public static double parseDouble(String value) {
        return ValueParser.parseDouble(value);
    }

    public static double toDouble(String value) {
        return ValueParser.parseDouble(value);
    }

    public static float parseScale(String value) {
        return ValueParser.parseFloat(value);
    }

    public static int parseInt(String value) {
        return ValueParser.parseIntOrZero(value);
    }

    public static int toInt(String value) {
        return ValueParser.parseIntOrZero(value);
    }

    public static int parseDecimalPlace(String value) {
        return ValueParser.parseIntOrZero(value);
    }
}
