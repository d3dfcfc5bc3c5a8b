/*
 * Limits a numeric text field to a set number of decimal places, with '.' or ',' as the separator.
 * Returning null keeps an edit and returning "" drops it; a separator typed into an empty field
 * comes back as "0" plus that separator. Deletions and edits that replace a selection pass
 * unchecked.
 */
package app.util2;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {
    private final int decimalPlaces;

    public DecimalInputFilter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd,
                               Spanned dest, int destStart, int destEnd) {
        if (source.length() == 0) {
            return null;
        }
        if (destEnd - destStart > 0) {
            return null;
        }
        if (decimalPlaces == 0) {
            if (source.equals(".") || source.equals(",")) {
                return "";
            }
            return null;
        }
        // Text as it would read after the edit, used only to spot a field that holds nothing but a
        // separator.
        String result = dest.subSequence(0, destStart) + source.toString()
                + dest.subSequence(destEnd, dest.length());
        if (result.equals(".") || result.equals(",")) {
            return "0" + source;
        }

        // position of the decimal separator already in the text, -1 if none
        int dotIndex = -1;
        int resultLength = dest.length();
        for (int i = 0; i < resultLength; ++i) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotIndex = i;
                break;
            }
        }
        if ( dotIndex > 0 ) {
            String typed = source.subSequence(sourceStart, sourceEnd).toString();
            if (typed.indexOf('.') >= 0 || typed.indexOf(',') >= 0) {
                return "";
            }
            if (destEnd <= dotIndex) {
                return null;
            }
            // The count includes the separator, so it equals the number of decimals after one more
            // digit is added. With 2 places, "1.2" gives 2 and the digit is accepted, while "1.23"
            // gives 3 and the digit is rejected.
            int decimalCount = resultLength - dotIndex;
            if (decimalCount > decimalPlaces) {
                return "";
            }
        }
        return null;
    }
}
