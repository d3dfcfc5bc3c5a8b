package app.context;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {
    private static Boolean cachedInstantApp;
    private static Context appContext;

    /**
     * Returns whether the app runs as an instant app; the result is cached per application context.
     */
    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A cached answer counts only for the same application context instance; any other context
        // recomputes it.
        if (appContext != null && cachedInstantApp != null && appContext == applicationContext) {
            return cachedInstantApp;
        }


        cachedInstantApp = null;

        if (PlatformVersion.isAtLeastO()) {
            cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
        } else {
            // before O, look for the instant apps runtime class
            try {
                // Before O, the app counts as an instant app when the instant apps runtime class
                // can be loaded.
                context.getClassLoader()
                        .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");

                cachedInstantApp = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedInstantApp = Boolean.FALSE;
            }
        }

        // Stored last, so if the check throws, the cache stays empty and the next call recomputes.
        appContext = applicationContext;
        return cachedInstantApp;
    }
}
