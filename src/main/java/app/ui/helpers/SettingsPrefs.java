package app.ui.helpers;

import android.content.Context;

import app.util.AppSettings;

/**
 * Typed accessors for frequently-used app preferences.
 */
public class SettingsPrefs extends AppSettings {

	public SettingsPrefs(Context context) {
		super(context);
	}

	@Override
	public int getFirstDayOfWeek() {
		// Stored as a string, so non-numeric text throws NumberFormatException.
		return Integer.parseInt(preferences.getString("prefFirstDayofWeek", "1"));
	}

	public String getDateFormat() {
		return preferences.getString("prefDateFormat", "yyyy-MM-dd");
	}

	/**
	 * @return Index of the selected theme, or -1 when the stored value is above 2.
	 */
	public int getThemeIndex() {
		int themeIndex = preferences.getInt("prefTheme", 1);
		// Negative stored values are returned unchanged; only values above 2 map to -1.
		if (themeIndex > 2) {
			themeIndex = -1;
		}
		return themeIndex;
	}

	/**
	 * @return true when the user has enabled full-screen mode.
	 */
	public boolean isFullScreen() {
		return preferences.getBoolean("prefFullScreen", true);
	}

	public boolean isUseLunar() {
		return preferences.getBoolean("prefUseLunar", false);
	}

}
