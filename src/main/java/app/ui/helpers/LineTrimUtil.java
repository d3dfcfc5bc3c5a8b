package app.ui.helpers;

/**
 * Utility for removing a trailing newline character from strings.
 */
public class LineTrimUtil {

	/**
	 * Strips one trailing newline character from the given string if present.
	 */
	public static String stripTrailingNewline(String inputLine) {
		// Only one '\n' is removed: "a\n\n" becomes "a\n", and a '\r' before it stays.
		if (inputLine.length() > 0 && inputLine.charAt(inputLine.length() - 1) == '\n') {
			return (String) inputLine.subSequence(0, inputLine.length() - 1);
		}
		return inputLine;
	}

}
