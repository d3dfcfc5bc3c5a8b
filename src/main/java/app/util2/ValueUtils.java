/*
 * Small array lookups plus int, boolean and String conversions. Each search stops at the first
 * match and falls back to 0 when nothing matches, so a miss looks the same as a match at the first
 * position.
 */
package app.util2;

public class ValueUtils {

    public static int indexOfInt(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    public static int indexOfString(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            // Every array element must be non-null. A null value is allowed and simply never
            // matches.
            if (array[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    public static String lookupString(String[] names, int[] values, int value) {
        int position = 0;
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                position = i;
                break;
            }
        }
        // With no match, position stays 0 and names[0] is returned. names must be at least as long
        // as the matched index, or this throws ArrayIndexOutOfBoundsException.
        return names[position];
    }


    public static int indexOfIntValue(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return 0;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
