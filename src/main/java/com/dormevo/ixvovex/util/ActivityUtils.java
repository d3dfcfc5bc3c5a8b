package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.content.Context;

/**
 * The navigation of the ActivityUtils generation. It leads where FeatureUtil leads: the same main
 * screen, login screen and purchase gate.
 */
public class ActivityUtils {

    private static final String PACKAGE = "com.dormevo.ixvovex.";

    // ---- Main screens ----

    public static void openHome(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void returnToHome(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void goHome(Activity activity) {
        FeatureUtil.goHome(activity);
    }

    /**
     * The table service screen. mode is the table layout the caller shows; the screen reads it
     * from the settings itself.
     */
    public static void openTableLayout(Activity activity, int mode) {
        activity.startActivity(FeatureUtil.screen(activity, PACKAGE + "OrderTableActivity"));
    }

    public static void openQuickService(Activity activity) {
        activity.startActivity(FeatureUtil.screen(activity, PACKAGE + "OrderTakeQuickServiceActivity"));
    }

    public static void openSettings(Activity activity) {
        FeatureUtil.openSettings(activity);
    }

    public static void restartApp(Activity activity) {
        FeatureUtil.restartApp(activity);
    }

    // ---- Back to the login screen ----

    public static void restartLogin(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void logout(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void exitToLogin(Context context) {
        FeatureUtil.openLogin(context);
    }

    /**
     * Statuses 10 and 11: the server ended this session.
     */
    public static void handleStatusError(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void handleAuthError(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void handleInvalidStatus(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void handleAccountStatus(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void handleAccessDenied(Context context) {
        FeatureUtil.openLogin(context);
    }

    public static void handleConnectionLoss(Context context) {
        FeatureUtil.openLogin(context);
    }

    // ---- Features that a purchase unlocks ----

    public static boolean hasFeature(String feature, Context context, String source) {
        return FeatureUtil.isFeatureEnabled(feature, context, source);
    }

    public static boolean isFeatureEnabled(String feature, Context context, String source) {
        return FeatureUtil.isFeatureEnabled(feature, context, source);
    }

    public static boolean isFeatureAvailable(String feature, Context context, String source) {
        return FeatureUtil.isFeatureEnabled(feature, context, source);
    }

    public static boolean isFeatureUnlocked(String feature, Context context, String source) {
        return FeatureUtil.isFeatureEnabled(feature, context, source);
    }

    public static boolean isModuleInstalled(String feature, Context context, String source) {
        return FeatureUtil.isFeatureEnabled(feature, context, source);
    }

    public static void openFeatureActivity(String feature, Class<? extends Activity> screen, Activity activity) {
        FeatureUtil.openFeature(feature, screen, activity);
    }

    public static void startFeatureActivity(String feature, Class<? extends Activity> screen, Activity activity) {
        FeatureUtil.openFeature(feature, screen, activity);
    }

    public static void showFeatureLocked(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void showFeatureRequired(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void showFeatureDisabled(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void showFeatureUpgrade(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void promptFeature(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void promptFeatureUnlock(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void requestFeature(Context context, String feature) {
        FeatureUtil.showFeatureLocked(context, feature);
    }

    public static void openModuleStore(Context context, String feature) {
        FeatureUtil.openPurchase(context);
    }
}
