package app.order.util;

import android.app.Activity;

import helper.Navigator;

/**
 * Opens the database screen, where a database file is imported or restored.
 */
public class ImportHelper {

    /**
     * finishCaller closes the screen that asked for the import once the database screen is open.
     */
    public static void showImport(Activity activity, boolean finishCaller) {
        Navigator.openDatabase(activity);
        if (finishCaller) {
            activity.finish();
        }
    }
}
