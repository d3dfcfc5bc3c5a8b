package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.ixvovex.R;

import store.PurchaseStore;

/**
 * Opens the screens of the FeatureUtil generation: the main screen of the order mode, the
 * settings, and the features that a store purchase unlocks. A purchased feature is one whose
 * product id PurchaseStore holds; nothing else unlocks it.
 *
 * Screens are named by class name, so this class does not need every screen it opens.
 */
public class FeatureUtil {

    /**
     * The order mode setting: which main screen the app opens after login.
     */
    public static final String PREF_ORDER_MODE = "prefOrderMode";

    public static final String ORDER_MODE_TABLE_SERVICE = "0";
    public static final String ORDER_MODE_QUICK_SERVICE = "1";
    public static final String ORDER_MODE_RETAIL = "2";

    private static final String PACKAGE = "com.dormevo.ixvovex.";

    /**
     * The main screen of the order mode: table service opens the table map, quick service and
     * retail their order screens. An unknown mode counts as table service.
     */
    public static String getMainScreen(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String mode = preferences.getString(PREF_ORDER_MODE, ORDER_MODE_TABLE_SERVICE);
        if (ORDER_MODE_QUICK_SERVICE.equals(mode)) {
            return PACKAGE + "OrderTakeQuickServiceActivity";
        } else if (ORDER_MODE_RETAIL.equals(mode)) {
            return PACKAGE + "OrderTakeRetailActivity";
        }
        return PACKAGE + "OrderTableActivity";
    }

    public static void openMainScreen(Activity activity) {
        Intent intent = screen(activity, getMainScreen(activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The main screen after an order was paid or saved.
     */
    public static void openDefaultScreen(Activity activity) {
        openMainScreen(activity);
    }

    /**
     * The session timed out: every screen is closed and the login screen opens.
     */
    public static void onIdleTimeout(Context context) {
        openLogin(context);
    }

    /**
     * The server no longer accepts this session (another login, a disabled account): every screen
     * is closed and the login screen opens.
     */
    public static void openLogin(Context context) {
        Intent intent = screen(context, PACKAGE + "LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void handleInvalidStatus(Context context) {
        openLogin(context);
    }

    public static void handleAccountError(Context context) {
        openLogin(context);
    }

    /**
     * Leaves the app for the device's home screen.
     */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Starts the app again from its launcher screen with a new task, as after a restore.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "SettingActivity"));
    }

    public static void openSettingsPage(Activity activity) {
        openSettings(activity);
    }

    public static void openSettingsScreen(Activity activity) {
        openSettings(activity);
    }

    public static void openTaxSettings(Activity activity) {
        openSettings(activity);
    }

    public static void openTaxPage(Activity activity) {
        openSettings(activity);
    }

    public static void openAboutPage(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "AboutActivity"));
    }

    // ---- Features that a purchase unlocks ----

    /**
     * True only when the store purchase of the feature's product is recorded on this device.
     * source names the place that asks; it unlocks nothing.
     */
    public static boolean isFeatureEnabled(String feature, Context context, String source) {
        return PurchaseStore.isPurchased(context, feature);
    }

    public static boolean hasFeature(String feature, Context context, String source) {
        return isFeatureEnabled(feature, context, source);
    }

    public static boolean isPurchased(String feature, Context context, String source) {
        return isFeatureEnabled(feature, context, source);
    }

    public static boolean isUnlocked(String feature, Context context, String source) {
        return isFeatureEnabled(feature, context, source);
    }

    public static boolean isModuleInstalled(String feature, Context context, String source) {
        return isFeatureEnabled(feature, context, source);
    }

    public static boolean isModuleEnabled(String feature, Context context, String source) {
        return isFeatureEnabled(feature, context, source);
    }

    /**
     * Opens the screen of a purchased feature. Without the purchase the locked-feature dialog
     * shows instead.
     */
    public static void openFeature(String feature, Class<? extends Activity> screen, Activity activity) {
        if (isFeatureEnabled(feature, activity, null)) {
            activity.startActivity(new Intent(activity, screen));
        } else {
            showFeatureLocked(activity, feature);
        }
    }

    public static void openFeatureActivity(String feature, Class<? extends Activity> screen, Activity activity) {
        openFeature(feature, screen, activity);
    }

    /**
     * Tells that the feature needs its purchase and offers the purchase screen.
     */
    public static void showFeatureLocked(Context context, String feature) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.featureLockedTitle)
                .setMessage(R.string.featureLockedMessage)
                .setPositiveButton(R.string.featureLockedPurchase,
                        (dialog, which) -> openPurchase(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showFeatureUnavailable(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void showUnlock(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void showPurchaseDialog(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void showFeatureDialog(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void showFeaturePurchase(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void showModuleDialog(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void promptUpgrade(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void promptFeature(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    public static void requestFeature(Context context, String feature) {
        showFeatureLocked(context, feature);
    }

    /**
     * Opens the purchase screen directly.
     */
    public static void openFeaturePage(Context context, String feature) {
        openPurchase(context);
    }

    public static void openInStore(Context context, String feature) {
        openPurchase(context);
    }

    static void openPurchase(Context context) {
        context.startActivity(screen(context, PACKAGE + "PurchaseActivity"));
    }

    static Intent screen(Context context, String className) {
        return new Intent().setClassName(context, className);
    }
}
