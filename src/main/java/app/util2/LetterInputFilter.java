/*
 * Drops a whole typed or pasted chunk if any character in it is neither a letter nor whitespace;
 * deletions pass because the loop never runs.
 */
package app.util2;

import android.text.InputFilter;
import android.text.Spanned;

public class LetterInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!(Character.isLetter(c) || Character.isWhitespace(c))) {
                return "";
            }
        }
        return null;
    }
}
