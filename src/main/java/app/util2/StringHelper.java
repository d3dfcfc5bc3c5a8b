package app.util2;

import android.text.TextUtils;

import java.util.Scanner;

public class StringHelper {

    /**
     * Remove a leading ',' or ';' separator if any.
     */
    public static String stripLeadingSeparator(String value) {
        // Only one separator is removed, so ",;a" becomes ";a"; null and "" are returned
        // unchanged.
        if (!TextUtils.isEmpty(value) && (value.charAt(0) == ',' || value.charAt(0) == ';')) {
            return value.substring(1);
        }
        return value;
    }

    /**
     * Join multi-line text into a single line by removing line breaks.
     */
    public static String joinLines(String text) {
        // Lines are concatenated with no separator: "a\nb" gives "ab"; null gives "".
        if (TextUtils.isEmpty(text)) return "";
        Scanner scanner = new Scanner(text);
        StringBuilder builder = new StringBuilder();
        while (scanner.hasNextLine()) {
            builder.append(scanner.nextLine());
        }
        return builder.toString();
    }
}
