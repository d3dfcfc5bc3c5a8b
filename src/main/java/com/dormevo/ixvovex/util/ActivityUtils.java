package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.journeyapps.barcodescanner.ScanOptions;
import java.util.ArrayList;

import androidx.activity.result.ActivityResultLauncher;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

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
        FeatureUtil.openScreen4(activity);
    }

    public static void openTableMap(Activity activity) {
        FeatureUtil.openScreen9(activity);
    }

    /**
     * The next quick service order, after the last one was paid.
     */
    public static void openNextOrder(Activity activity) {
        FeatureUtil.openScreen4(activity);
    }

    // ---- Orders ----

    public static void openOrder(Activity activity, Order order, boolean ordered) {
        FeatureUtil.openOrderEditor(activity, order, ordered);
    }

    public static void openOrderResult(Activity activity, Order order, boolean ordered) {
        FeatureUtil.openOrderEditor(activity, order, ordered);
    }

    public static void editOrder(Activity activity, Order order) {
        FeatureUtil.editOrder(activity, order);
    }

    /**
     * The payment screen of the order.
     */
    public static void openCheckout(Activity activity, Order order) {
        activity.startActivity(FeatureUtil.paymentIntent(activity, order));
    }

    /**
     * The table view follows the sent items: the table screen reloads its tables (the broadcast
     * its table list listens to). The kitchen displays are sent the order by the order screen.
     */
    public static void syncOrderItems(Activity activity, List<OrderItem> orderItems) {
        Intent intent = new Intent("broadcastKDSCook");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * The kitchen displays follow the items of the split orders.
     */
    public static void handleOrderItems(Activity activity, List<OrderItem> orderItems) {
        FeatureUtil.checkOrderItems(activity, orderItems);
    }

    /**
     * The kitchen displays follow the voided items.
     */
    public static void processVoidedItems(Activity activity, List<OrderItem> orderItems) {
        FeatureUtil.checkOrderItems(activity, orderItems);
    }

    /**
     * The payment screen, which hands the paid or changed order back to the order screen.
     */
    public static void startPayment(Activity activity, ActivityResultLauncher<Intent> launcher, Order order) {
        launcher.launch(FeatureUtil.paymentIntent(activity, order));
    }

    /**
     * The item picker, with the ids already picked ("bundleItemPicker") and the location or field
     * id it picks for ("bundleLocationId"); the picked items come back to the launcher.
     */
    public static void startItemPicker(Activity activity, ActivityResultLauncher<Intent> launcher,
                                       long[] pickedIds, long locationId) {
        Intent intent = new Intent(activity, com.dormevo.ixvovex.MgrItemPickerActivity.class);
        intent.putExtra("bundleItemPicker", pickedIds);
        intent.putExtra("bundleLocationId", locationId);
        launcher.launch(intent);
    }

    public static void openSettings(Activity activity) {
        FeatureUtil.openSettings(activity);
    }

    public static void restartApp(Activity activity) {
        FeatureUtil.restartApp(activity);
    }

    public static void openTaxSettings(Activity activity) {
        FeatureUtil.openTaxSettings(activity);
    }

    public static void openExtraSettings(Activity activity) {
        FeatureUtil.openSettings(activity);
    }

    public static void openDeviceSettings(Activity activity) {
        activity.startActivity(FeatureUtil.screen(activity, PACKAGE + "SettingDeviceActivity"));
    }

    /**
     * The screen is built again, so it shows what a changed setting or purchase allows.
     */
    public static void restartActivity(Activity activity) {
        activity.recreate();
    }

    /**
     * Opens another installed app, or its store page when it is not installed.
     */
    public static void launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the store page on this device; nothing is opened.
        }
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

    /**
     * Use mode "0": this device does not send an order again; a message says so.
     */
    public static void showUseModeDialog(Activity activity) {
        FeatureUtil.showDialogMessage(activity, activity.getString(com.dormevo.ixvovex.R.string.msgUseModeResend));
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

    /**
     * Takes the focus, and with it the selection and the soft keyboard, off the given view or,
     * for null, off the view that holds the focus.
     */
    public static void clearSelection(Activity activity, android.view.View view) {
        android.view.View focused = view != null ? view : activity.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    // ---- E-mail ----

    public static void emailFile(Activity activity, String path, String[] to, String subject) {
        FeatureUtil.sendEmailWithAttachment(activity, path, to, subject);
    }

    public static void sendEmail(Activity activity, String path, String[] to, String subject) {
        FeatureUtil.sendEmailWithAttachment(activity, path, to, subject);
    }

    public static void sendEmailWithAttachment(Activity activity, String path, String[] to, String subject) {
        FeatureUtil.sendEmailWithAttachment(activity, path, to, subject);
    }

    public static void shareFileByEmail(Activity activity, String path, String[] to, String subject) {
        FeatureUtil.sendEmailWithAttachment(activity, path, to, subject);
    }

    public static void shareFile(Activity activity, String to, String path) {
        FeatureUtil.sendEmail(activity, to, path);
    }

    /**
     * A display changed the state of an order: every kitchen display is sent the current,
     * modified and cancelled orders again (action 3 of the display service).
     */
    public static void notifyOrdersChanged(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, PACKAGE + "KDSSendOrderService");
        intent.putExtra("kdsAction", 3);
        context.startService(intent);
    }

    // ---- Printing and devices ----

    /**
     * Hands a print job to PrintingIntentService: actionType picks what is printed on which
     * printer (0 and 1 receipt, 2 and 3 labels, 4 to 6 kitchen, 7 and 8 order tickets, 9 payment
     * slip, 10 bill).
     */
    private static void print(Context context, int actionType, Order order, OrderPayment payment,
                              List<OrderItem> orderItems, boolean reprint) {
        Bundle bundle = new Bundle();
        bundle.putInt("actionType", actionType);
        bundle.putParcelable("bundleOrder", order);
        bundle.putParcelable("bundleOrderPayment", payment);
        bundle.putParcelableArrayList("bundleOrderItem", new ArrayList<>(orderItems));
        bundle.putBoolean("isReprint", reprint);
        Intent intent = FeatureUtil.screen(context, PACKAGE + "PrintingIntentService");
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void printOrderByType(Context context, Order order, List<OrderItem> orderItems,
                                        int actionType, boolean reprint) {
        print(context, actionType, order, null, orderItems, reprint);
    }

    public static void printPaymentTicket(Context context, Order order, OrderPayment payment,
                                          List<OrderItem> orderItems, int actionType, boolean reprint) {
        print(context, actionType, order, payment, orderItems, reprint);
    }

    /**
     * The labels of the items on the label printer (action 2).
     */
    public static void printItemLabels(Context context, List<OrderItem> orderItems) {
        Order order = new Order();
        order.setOrderItems(orderItems);
        print(context, 2, order, null, orderItems, false);
    }

    public static void showUnsupportedOrderType(Context context) {
        FeatureUtil.showDialogMessage(context, context.getString(com.dormevo.ixvovex.R.string.msgUnsupportedOrderType));
    }

    /**
     * Sends the drawer commands of the printer setting to its printer, whatever its connection.
     */
    public static void openCashDrawer(Context context, POSPrinterSetting printerSetting) {
        new task.PrintTask(new com.dormevo.ixvovex.PrinterSettingTask(context, printerSetting), context)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Checks the printer's connection; the result is broadcast with the setting.
     */
    public static void broadcastPrinterSetting(Context context, POSPrinterSetting setting, boolean retry) {
        FeatureUtil.applyPrinterSetting(context, setting, retry);
    }

    /**
     * A display that was switched on is sent the open orders (any action other than 1 and 3 of
     * the display service goes to the one display).
     */
    public static void notifyKitchenDisplay(Context context, KitchenDisplay display) {
        Intent intent = FeatureUtil.screen(context, PACKAGE + "KDSSendOrderService");
        intent.putExtra("kdsAction", 0);
        intent.putExtra("kitchenDisplay", display);
        context.startService(intent);
    }

    public static void openCustomerDisplay(Activity activity) {
        openDeviceSettings(activity);
    }

    /**
     * The camera scanner; the launcher receives the scanned code.
     */
    public static void startScan(ActivityResultLauncher<ScanOptions> launcher) {
        FeatureUtil.launchScanner(launcher);
    }

    // ---- Session ----

    /**
     * The server no longer accepts this device's data (status 10 or 11): the session ends and
     * the login screen opens.
     */
    public static void clearData(Context context) {
        handleInvalidStatus(context);
    }

    public static void resetData(Context context) {
        handleInvalidStatus(context);
    }
}
