/*
 * Application base that applies the saved locale to the base context and again on each
 * configuration change. On create it initializes Firebase, CrashReporter and ClickLogger. If any
 * of these throws, CrashReporter is initialized again with its flag set to false and the exception
 * is logged. Subclasses supply the id passed to CrashReporter.
 */
package com.dormevo.product;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import util.ClickLogger;
import app.util2.CrashReporter;
import util.LocaleHelper;

import com.google.firebase.FirebaseApp;

public abstract class ProductApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleHelper.applyLocale(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            FirebaseApp.initializeApp(this);
            CrashReporter.init(this, true, getAppId());
            ClickLogger.init(this);
        } catch (Exception e) {
            CrashReporter.init(this, false, getAppId());
            CrashReporter.logException(e);
        }

    }

    /**
     * Subclasses supply the id passed to CrashReporter.
     */
    protected abstract String getAppId();

}
