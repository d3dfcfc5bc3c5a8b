/*
 * Builds a dialog titled with the app name whose message is the installed version name, with a
 * single OK button that only closes it.
 */
package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.dormevo.ixvovex.R;

/**
 * The change-log entry of the system information: a dialog naming the installed version.
 */
public class ChangeLog {

    private final Activity activity;

    /**
     * The activity serves both the package lookup and the dialog's window.
     */
    public ChangeLog(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog createDialog() {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves the message empty, so the dialog still opens.
            version = "";
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.appName)
                .setMessage(version)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
