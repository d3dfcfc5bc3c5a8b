package com.dormevo.ixvovex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Tells a first install and an upgrade apart from a plain start by the version code stored at the
 * previous start ("licenseLastVersionCode"). The current version code is stored when the state is
 * created, so only the first LicenseState of a start after installing or upgrading sees it.
 */
public class LicenseState {

    private final int lastVersionCode;
    private final int versionCode;

    public LicenseState(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        lastVersionCode = prefs.getInt("licenseLastVersionCode", -1);
        int code;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            code = lastVersionCode;
        }
        versionCode = code;
        prefs.edit().putInt("licenseLastVersionCode", versionCode).apply();
    }

    public boolean isFirstInstall() {
        return lastVersionCode == -1;
    }

    public boolean isUpgrade() {
        return lastVersionCode != -1 && lastVersionCode < versionCode;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }
}
