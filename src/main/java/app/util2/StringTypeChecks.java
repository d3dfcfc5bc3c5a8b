/*
 * Checks whether a string parses as a boolean, int or float, and treats a NumberFormatException
 * from the standard parsers as false.
 */
package app.util2;

public class StringTypeChecks {
    public static boolean isBooleanString(String value) {
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
    }

    public static boolean isIntegerString(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFloatString(String value) {
        try {
            // Also accepts exponents and NaN, so "1e3" passes here but not as an integer.
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
