package app.ui.helpers;

import android.text.TextUtils;

import app.util2.CrashReporter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Data transformation and parsing utilities.
 * Handles extraction of substrings, parsing of numerical formats, and boolean conversion.
 */
public class ValueParser {

	/**
	 * Extracts the substring between the first '(' and the first ')'.
	 */
	public static String extractInsideParens(String s) {
		if (TextUtils.isEmpty(s)) return "";
		int lindex = s.indexOf("(");
		int rindex = s.indexOf(")");
		// "ab(cd)" gives "cd". Without '(' the text up to ')' is returned. Without ')', or with
		// ')' before '(', substring throws.
		return s.substring(lindex + 1, rindex);
	}

	/**
	 * Extracts the substring before the first '('.
	 */
	public static String extractBeforeParens(String s) {
		if (TextUtils.isEmpty(s)) return "";
		int lindex = s.indexOf("(");
		// "ab(cd)" gives "ab". Without '(' indexOf is -1 and substring throws.
		return s.substring(0, lindex);
	}

	/**
	 * Parses a string to boolean, also accepting "1" as true.
	 */
	public static boolean parseBoolean(String myValue) {
		if (myValue == null || myValue.equals("")) {
			return false;
		}

		// Boolean.parseBoolean ignores case, so "TRUE" is true. "0" and any other text give false.
		return myValue.equals("1") || Boolean.parseBoolean(myValue);
	}

	/**
	 * Converts a boolean to an integer (1 or 0).
	 */
	public static int toBit(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * Parses a string to a double using US locale, handling commas.
	 */
	public static double parseDouble(String myValue) {
		try {
			if (myValue == null || myValue.equals("") || myValue.equals(".") || myValue.equals(",")) {
				return 0;
			} else {
				DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
				// Commas become decimal points, so "1,5" reads as 1.5. However, "1,234.5" becomes
				// "1.234.5" and parses as 1.234, since parsing stops at the second point.
				return df.parse(myValue.replace(',', '.')).doubleValue();
			}
		} catch (ParseException e) {
			// Text with no leading number, such as "abc", ends here and yields 0.
			CrashReporter.recordException2(e);
			return 0;
		}
	}

	/**
	 * Parses a string to a float using US locale, handling commas.
	 */
	public static float parseFloat(String myValue) {
		try {
			if (myValue == null || myValue.equals("") || myValue.equals(".") || myValue.equals(",")) {
				return 0;
			} else {
				DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
				return df.parse(myValue.replace(',', '.')).floatValue();
			}
		} catch (ParseException e) {
			CrashReporter.recordException2(e);
			return 0;
		}
	}

	/**
	 * Parses a string to an integer, returning 0 for empty/null strings.
	 */
	public static int parseIntOrZero(String mystring) {
		if (mystring == null || mystring.equals("")) {
			return 0;
		} else {
			// Non-numeric text or surrounding spaces throw NumberFormatException.
			return Integer.parseInt(mystring);
		}
	}

	/**
	 * Parses a string to an integer, returning 0 for empty/null strings.
	 */
	public static int parseIntSafe(String mystring) {
		if (mystring == null || "".equals(mystring)) {
			return 0;
		} else {
			return Integer.parseInt(mystring);
		}
	}
}
