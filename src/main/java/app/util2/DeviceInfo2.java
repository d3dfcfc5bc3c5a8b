/*
 * Builds a flat map of device and account details as display-ready strings. Screen, locale and
 * build facts come from the system. Database version, store, purchase, account, user and email
 * come from the default shared preferences, where a missing key shows as an empty string or "0".
 * Each call returns a new HashMap, so the keys come back in no fixed order.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.res.BooleanResources;

public class DeviceInfo2 {

    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String,String> map = new HashMap<>();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Density times the 160 baseline gives the dpi as a float, so a density of 2.0 gives
        // "dpi=320.0".
        map.put("Display", size.x + "x" + size.y + ", dpi=" + dm.density * DisplayMetrics.DENSITY_DEFAULT);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // prefLang holds the numeric language id as text, not a locale code; LocaleManager writes
        // "-1" when no language is chosen.
        String prefLang = sp.getString("prefLang", "");
        map.put("Locale", String.format("default=%s, choose=%s", Locale.getDefault(), prefLang));

        map.put("Tablet", String.valueOf(context.getResources().getBoolean(BooleanResources.TABLET)));

        map.put("DatabaseVersion", sp.getInt("prefDBVersion", 0) + "");

        map.put("Support GoogleAppStore", sp.getString("prefGoogleAppStore", ""));
        map.put("Purchase", sp.getString("prefPurchaseSku", ""));

        map.put("AccountId", sp.getLong("prefAccountId", 0L) + "");
        map.put("UserId", sp.getString("prefUserId", ""));
        map.put("Email", sp.getString("prefLoginEmail", ""));

        map.put("DarkMode", DarkModeUtils.isDarkMode(context) + "");
        map.put("PhoneModel", Build.MODEL);
        map.put("AndroidVersion", Build.VERSION.SDK_INT + "");
        map.put("AppVersion", AppUtils.getVersionName(context));

        return map;
    }
}
