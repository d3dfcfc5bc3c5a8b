/*
 * True for non-null text other than "null" that contains input or equals "[]" or "{}".
 */
package app.util2;

public class TextValidator {
    public static boolean containsValue(String text, String input) {
        return text != null && !text.equals("null") && (text.contains(input) || "[]".equals(text) || "{}".equals(text));
    }
}
