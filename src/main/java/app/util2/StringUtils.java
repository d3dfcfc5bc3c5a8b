/*
 * Helpers that clean up small strings: they strip one comma or semicolon from either end, or join
 * all lines into one string.
 */
package app.util2;

import android.text.TextUtils;

import java.util.Scanner;

public class StringUtils {

    /**
     * Only one leading comma or semicolon is removed, so ",,a" becomes ",a". Null and empty
     * strings are returned unchanged.
     */
    public static String removeLeadingSeparator(String str) {
        if(!TextUtils.isEmpty(str) && (str.charAt(0)==',' || str.charAt(0)==';')) {
            return str.substring(1);
        }
        return str;
    }

    /**
     * Only the last character is checked, so "a;b;" becomes "a;b". Null and empty strings are
     * returned unchanged.
     */
    public static String removeTrailingSeparator(String str) {
        if(TextUtils.isEmpty(str)) {
            return str;
        } else {
            int i = str.length() -1;
            if(str.charAt(i)==',' || str.charAt(i)==';') {
                return str.substring(0,i);
            }
            return str;
        }
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". Null or empty input returns an
     * empty string rather than null.
     */
    public static String joinLines(String str) {
        if(!TextUtils.isEmpty(str)) {
            Scanner scanner = new Scanner(str);
            StringBuilder sb = new StringBuilder();

            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine());
            }

            return sb.toString();
        }
        return "";
    }
}
