/*
 * Makes random UUID strings and takes length-capped substrings.
 */
package app.ui.helpers;

import java.util.UUID;

public class StringHelper {


	public static String randomUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * finish counts characters from restart, so ("abcdef", 2, 3) gives "cde"; the end is capped at
	 * the length.
	 */
	public static String safeSubstring(String inputString, int restart, int finish) {
		return inputString.substring(restart, Math.min((finish + restart), inputString.length()));
	}

}
