/*
 * Reads typed app settings from the preferences object held by PreferenceStore.
 */
package app.util;

import android.content.Context;

import app.util2.PreferenceStore;

/**
 * Class for reading app settings.
 */
public class AppSettings extends PreferenceStore {

    public AppSettings(Context context) {
        super(context);
    }

    /**
     * Stored as a string; a missing key yields 1, and a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public int getFirstDayOfWeek() {
        return Integer.parseInt(preferences.getString("prefFirstDayOfWeek", "1"));
    }
}
