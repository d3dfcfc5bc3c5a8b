/*
 * Wraps the app's default SharedPreferences with typed writers and a reader for the saved language
 * id. Each writer commits one key through its own editor with apply, so the value can be read at
 * once while the disk write finishes in the background. Several related keys written this way are
 * not saved together as one unit.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class PreferenceStore {
    protected final Context context;
    protected final Resources resources;
    protected final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * prefLang is stored as text. A missing key gives -1, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getSavedLanguageId() {
        String s = preferences.getString("prefLang", String.valueOf(-1));
        int idx = Integer.parseInt(s);
        return idx;
    }

    public void remove(String key) {
        SharedPreferences.Editor e = preferences.edit();
        e.remove(key);
        e.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putString(key, value);
        e.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(key, value);
        e.apply();
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putFloat(key, value);
        e.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(key, value);
        e.apply();
    }
}
