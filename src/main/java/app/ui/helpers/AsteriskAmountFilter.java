package app.ui.helpers;

import android.text.InputFilter;
import android.text.Spanned;

public class AsteriskAmountFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {
		final int MAX_DECIMAL = 2;

		// Only text that already holds an asterisk is checked; anything else passes through
		// unchanged.
		if (dest.toString().contains("*")) {
			try {
				String destStr = dest.toString();
				String afterDot = destStr.substring(destStr.indexOf("*") + 1);
				// The dstart check limits this to edits after the asterisk, so digits can still be
				// inserted before it.
				if (afterDot.length() == MAX_DECIMAL + 1 && dstart > destStr.indexOf("*")) {// no more input after the asterisk once three characters follow it
					return "";
				}
				// only whole numbers may be entered
				Integer.valueOf("" + source);
			} catch (NumberFormatException nfe) {
				// Returning an empty string drops the typed characters.
				return "";
			}
		}
		return source;
	}

}
