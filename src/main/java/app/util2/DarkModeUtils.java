/*
 * Reports night mode by masking the current configuration's uiMode with UI_MODE_NIGHT_MASK and
 * comparing the result with UI_MODE_NIGHT_YES. An undefined night mode counts as not dark.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;

public class DarkModeUtils {

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
