/*
 * Classifies integer status codes. 0, 2, 4, 6, 8, 9 and 16 are rejected; every other value,
 * negatives included, is allowed.
 */
package app.ui.helpers;

import app.util2.LanguageUtils;

public class StatusCodes extends LanguageUtils {

	public static boolean isAllowedCode(int paypalStatusCode) {

		if(paypalStatusCode ==2
		        || paypalStatusCode ==0
				|| paypalStatusCode ==8
				|| paypalStatusCode ==6
				|| paypalStatusCode ==16
				|| paypalStatusCode ==9
				|| paypalStatusCode ==4
				) {
			return false;
		} else {
			return true;
		}

	}

}
