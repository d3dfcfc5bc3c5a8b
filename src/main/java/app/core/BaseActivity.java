/*
 * Runs application startup: after the parent's onCreate it stores the runtime class's simple name
 * in the static screenName, then initializes Firebase, crash reporting and analytics in that
 * order; if any step throws, crash reporting is enabled and the exception is recorded.
 */
package app.core;

import android.content.res.Configuration;

import bin.ghost.ShellApplication;

import com.google.firebase.FirebaseApp;

import app.util2.AnalyticsHelper;
import app.util2.CrashReporter;
import app.util2.LocaleManager;

public abstract class BaseActivity extends ShellApplication {
    protected static String screenName;

    public BaseActivity() {
        super(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The locale is applied before the parent handles the new configuration.
        LocaleManager.wrapContext(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenName = getClass().asSubclass(getClass()).getSimpleName();

        try {
            FirebaseApp.initializeApp(this);
            CrashReporter.enableCrashReporting(this);
            AnalyticsHelper.init(this);
        } catch (Exception e){
            CrashReporter.enableCrashReporting(this);
            CrashReporter.recordException(e);
        }
    }
}
