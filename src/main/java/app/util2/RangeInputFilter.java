/*
 * Keeps an integer field within inclusive bounds that are given as strings; a bound that does not
 * parse makes the constructor throw NumberFormatException. An edit is kept only if the whole text
 * after it parses and lies in range, and any other edit gets an empty replacement. Deletions still
 * go through because their empty source already equals that replacement.
 */
package app.util2;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    private final int minValue, maxValue;

    public RangeInputFilter(String min, String max) {
        minValue = Integer.parseInt(min);
        maxValue = Integer.parseInt(max);
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may come in either order, so (12, 1) accepts the same values as (1, 12).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            int input = Integer.parseInt(source.toString());
            if ( dest.length() > 0 ) {
                // Checks the text as it reads after the edit. With a 1 to 12 range and "1" present, appending "5" gives
                // 15 (rejected) and "2" gives 12 (accepted).
                int input2 = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                input = input2;
            }
            if (isInRange(minValue, maxValue, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) { }
        return "";
    }
}
