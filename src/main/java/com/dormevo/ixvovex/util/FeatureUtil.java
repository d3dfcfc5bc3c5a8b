package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import com.dormevo.ixvovex.R;
import com.journeyapps.barcodescanner.ScanOptions;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Reservation;

import java.io.File;

import app.ui.helpers.LicenseManager;
import app.util.TimeUtils;
import helper.Navigator;
import store.PurchaseStore;

import java.util.List;

/**
 * Opens the screens of the FeatureUtil generation: the main screen of the order mode, the
 * settings, and the features that a store purchase unlocks. During the trial every feature is
 * open; after it a feature opens only when PurchaseStore holds its product id.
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
        if (!intent.getComponent().getClassName().endsWith("OrderTableActivity")) {
            // The order screens of quick service and retail close at once without an order.
            putOrder(intent, newOrder(activity, ORDER_TYPE_QUICK_SERVICE), false);
        }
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
        Navigator.openTaxReport(activity);
    }

    public static void openAboutPage(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "AboutActivity"));
    }

    // ---- Orders ----

    static final int ORDER_TYPE_QUICK_SERVICE = 8;

    /**
     * A new order of the given type for one person, taken by the signed-in user now.
     */
    public static Order newOrder(Context context, int orderType) {
        Order order = new Order();
        order.setOrderType(orderType);
        order.setPersonNum(1);
        order.setWaiterName(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_user_account", ""));
        order.setOrderTime(TimeUtils.now());
        order.setTransactionTime(TimeUtils.getTransactionTime());
        return order;
    }

    /**
     * The order screen of an order: dine-in (0) and bar tab (3) the table order screen, take-out
     * (1) and online (10) orders the take-out screen, delivery (2) and pickup (7) the delivery
     * screen, and quick service (8) the quick service or, in retail mode, the retail screen.
     */
    static String getOrderScreen(Context context, Order order) {
        switch (order.getOrderType()) {
            case 1:
            case 10:
                return PACKAGE + "OrderTakeoutActivity";
            case 2:
            case 7:
                return PACKAGE + "OrderTakeDeliveryActivity";
            case ORDER_TYPE_QUICK_SERVICE:
                String mainScreen = getMainScreen(context);
                return mainScreen.endsWith("OrderTableActivity") ? PACKAGE + "OrderTakeQuickServiceActivity" : mainScreen;
            default:
                return PACKAGE + "OrderTakeActivity";
        }
    }

    /**
     * The extras an order screen reads: the order, whether its items were already sent, and its
     * type.
     */
    static Intent putOrder(Intent intent, Order order, boolean ordered) {
        intent.putExtra("bundleOrder", order);
        intent.putExtra("bundleOrdered", ordered);
        intent.putExtra("bundleOrderType", order.getOrderType());
        return intent;
    }

    static Intent orderIntent(Context context, Order order, boolean ordered) {
        return putOrder(screen(context, getOrderScreen(context, order)), order, ordered);
    }

    static Intent paymentIntent(Context context, Order order) {
        return screen(context, PACKAGE + "OrderPaymentActivity").putExtra("bundleOrder", order);
    }

    /**
     * Opens the order screen of the order; ordered tells that its items were already sent.
     */
    public static void openOrderEditor(Activity activity, Order order, boolean ordered) {
        activity.startActivity(orderIntent(activity, order, ordered));
    }

    public static void startOrder(Activity activity, Order order, boolean ordered) {
        openOrderEditor(activity, order, ordered);
    }

    public static void editOrder(Activity activity, Order order) {
        openOrderEditor(activity, order, true);
    }

    public static void openOrderEdit(Activity activity, Order order) {
        openOrderEditor(activity, order, true);
    }

    public static void startOrderActivity(Activity activity, ActivityResultLauncher<Intent> launcher, Order order, boolean ordered) {
        launcher.launch(orderIntent(activity, order, ordered));
    }

    /**
     * The item picker, with the ids already picked checked; a location id above 0 offers only
     * the items of that location. The picked items come back to the launcher.
     */
    public static void startItemPicker(Activity activity, ActivityResultLauncher<Intent> launcher, long[] pickedIds, long locationId) {
        launcher.launch(screen(activity, PACKAGE + "MgrItemPickerActivity")
                .putExtra("bundleItemPicker", pickedIds)
                .putExtra("bundleLocationId", locationId));
    }

    /**
     * The inventory item picker, with the items of an operation ticked; a location id above 0
     * offers only the items of that location. The picked inventory items come back to the launcher.
     */
    public static void startItemPicker(Activity activity, ActivityResultLauncher<Intent> launcher, List<InventoryOperationItem> items, long locationId) {
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getItemId();
        }
        launcher.launch(screen(activity, PACKAGE + "InventoryItemPickerActivity")
                .putExtra("pickID", ids)
                .putExtra("location", locationId));
    }

    /**
     * A dine-in order at the reserved table for the reserved guests and customer.
     */
    public static void startReservationOrder(Activity activity, Reservation reservation) {
        Order order = newOrder(activity, 0);
        order.setTableId(reservation.getTableId());
        order.setTableName(reservation.getTableName());
        order.setPersonNum(reservation.getGuestNumber());
        if (reservation.getCustomer() != null) {
            order.setCustomer(reservation.getCustomer());
        }
        openOrderEditor(activity, order, false);
    }

    public static void openSplitOrder(Activity activity, Order order) {
        activity.startActivity(screen(activity, PACKAGE + "OpSplitOrderActivity").putExtra("bundleOrder", order));
    }

    /**
     * From the payment screen: the order screen opens for the order and hands the changed order
     * back.
     */
    public static void launchPayment(Activity activity, ActivityResultLauncher<Intent> launcher, Order order) {
        launcher.launch(orderIntent(activity, order, true));
    }

    /**
     * The bill of the order: the payment screen prints it and hands the order back.
     */
    public static void printOrder(Activity activity, ActivityResultLauncher<Intent> launcher, Order order) {
        launcher.launch(paymentIntent(activity, order));
    }

    /**
     * The kitchen displays follow the sent items: the display service sends the open orders to
     * every display and sounds on the displays that the items go to.
     */
    public static void checkOrderItems(Activity activity, List<OrderItem> orderItems) {
        StringBuilder soundIds = new StringBuilder();
        for (OrderItem orderItem : orderItems) {
            if (!TextUtils.isEmpty(orderItem.getKitchenDisplayIds())) {
                soundIds.append(orderItem.getKitchenDisplayIds()).append(",");
            }
        }
        Intent intent = screen(activity, PACKAGE + "KDSSendOrderIntentService");
        intent.putExtra("kdsAction", 1);
        intent.putExtra("kitchenDisplaySound", soundIds.toString());
        activity.startService(intent);
    }

    public static void markItemsOrdered(Activity activity, List<OrderItem> orderItems) {
        checkOrderItems(activity, orderItems);
    }

    public static void showOrderItems(Activity activity, List<OrderItem> orderItems) {
        checkOrderItems(activity, orderItems);
    }

    /**
     * An order with no items left is not kept open: its screen closes for the main screen.
     */
    public static void clearEmptyOrder(Activity activity) {
        openMainScreen(activity);
        activity.finish();
    }

    /**
     * The camera scanner; the launcher receives the scanned code.
     */
    public static void launchScanner(ActivityResultLauncher<ScanOptions> launcher) {
        launcher.launch(new ScanOptions());
    }

    // ---- After a payment (the order's go-activity number) ----

    public static void openScreen1(Activity activity) {
        openMainScreen(activity);
    }

    public static void openScreen3(Activity activity) {
        openMainScreen(activity);
    }

    /**
     * Quick service: its order screen with a new order.
     */
    public static void openScreen4(Activity activity) {
        Order order = newOrder(activity, ORDER_TYPE_QUICK_SERVICE);
        activity.startActivity(orderIntent(activity, order, false).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * The unpaid orders, where the order was picked.
     */
    public static void openScreen5(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "OpUnpaidOrderActivity"));
    }

    public static void openScreen6(Activity activity) {
        openMainScreen(activity);
    }

    /**
     * The table map.
     */
    public static void openScreen9(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "OrderTableActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void openScreenWithId(Activity activity, long tableId) {
        openScreen9(activity);
    }

    // ---- Other screens ----

    /**
     * The delivery customer search, filled with a name or number.
     */
    public static void openCustomer(Activity activity, String text) {
        activity.startActivity(screen(activity, PACKAGE + "OpDeliveryCustomerActivity").putExtra("incomingNumber", text));
    }

    public static void openGiftCard(Activity activity, GiftCard card) {
        activity.startActivity(screen(activity, PACKAGE + "OpGiftCardLogActivity").putExtra("bundleGiftCard", card));
    }

    /**
     * The settings, whose changes the caller reloads when they close.
     */
    public static void openForResult(Activity activity, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(screen(activity, PACKAGE + "SettingActivity"));
    }

    public static void openDataSync(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "DatabaseActivity"));
    }

    public static void openMenuManager(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "MgrItemActivity"));
    }

    public static void openOrderDetails(Activity activity) {
        activity.startActivity(screen(activity, PACKAGE + "OpUnpaidOrderActivity"));
    }

    public static void openPrinterSetup(Activity activity) {
        openSettings(activity);
    }

    /**
     * Another user signs in with a PIN: the login screen.
     */
    public static void openPinScreen(Activity activity) {
        openLogin(activity);
    }

    /**
     * The shift or business day was closed: the user signs out.
     */
    public static void onOperationClosed(Activity activity) {
        openLogin(activity);
    }

    public static void afterCloseShift(Activity activity) {
        openLogin(activity);
    }

    public static void showDialogMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showTextDialog(Context context, String message) {
        showDialogMessage(context, message);
    }

    // ---- E-mail ----

    /**
     * Offers the e-mail apps a message to the given addresses with the file attached. The file is
     * handed over through the app's file provider.
     */
    public static void sendEmailWithAttachment(Activity activity, String path, String[] to, String subject) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void sendEmail(Activity activity, String path, String[] to, String subject) {
        sendEmailWithAttachment(activity, path, to, subject);
    }

    public static void sendFileByEmail(Activity activity, String path, String[] to, String subject) {
        sendEmailWithAttachment(activity, path, to, subject);
    }

    /**
     * The file attached to a message for one address; an empty address leaves the recipient
     * to the user. The file name is the subject.
     */
    public static void sendEmail(Activity activity, String to, String path) {
        String[] recipients = to.isEmpty() ? new String[0] : new String[]{to};
        sendEmailWithAttachment(activity, path, recipients, new File(path).getName());
    }

    // ---- Features that a purchase unlocks ----

    /**
     * True during the trial, and after it only when the store purchase of the feature's product is
     * recorded on this device. source names the place that asks; it unlocks nothing.
     */
    public static boolean isFeatureEnabled(String feature, Context context, String source) {
        return new LicenseManager(context).isInTrial() || PurchaseStore.isPurchased(context, feature);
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

    /**
     * Checks the printer's connection in the background; PrinterConnectionService broadcasts the
     * result ("broadcastPrinterConn") with the setting. retry marks a check after the setting was
     * corrected, so a success then saves it.
     */
    public static void applyPrinterSetting(Context context, POSPrinterSetting setting, boolean retry) {
        Intent intent = screen(context, PACKAGE + "PrinterConnectionService");
        intent.putExtra("bundlePrinter", setting);
        intent.putExtra("bundleRetry", retry);
        ContextCompat.startForegroundService(context, intent);
    }

    static void openPurchase(Context context) {
        context.startActivity(screen(context, PACKAGE + "PurchaseActivity"));
    }

    static Intent screen(Context context, String className) {
        return new Intent().setClassName(context, className);
    }

    // ---- Printing, displays and files ----

    public static void printOrderItems(Activity activity, Order order, List<OrderItem> orderItems, int actionType, boolean reprint) {
        ActivityUtils.printOrderByType(activity, order, orderItems, actionType, reprint);
    }

    public static void printReceipt(Activity activity, Order order, OrderPayment payment, List<OrderItem> orderItems, int actionType, boolean reprint) {
        ActivityUtils.printPaymentTicket(activity, order, payment, orderItems, actionType, reprint);
    }

    public static void enableDisplay(Context context, KitchenDisplay display) {
        ActivityUtils.notifyKitchenDisplay(context, display);
    }

    public static void openItemPicker(Activity activity, ActivityResultLauncher<Intent> launcher, List<Long> pickedIds, long locationId) {
        long[] ids = new long[pickedIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = pickedIds.get(i);
        }
        startItemPicker(activity, launcher, ids, locationId);
    }

    /**
     * The system file picker; the launcher receives the file chosen.
     */
    public static void pickFile(Activity activity, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        launcher.launch(intent);
    }

    /**
     * Offers the file at path to the apps that store files (a cloud drive), under the given name;
     * the launcher hears when that is done.
     */
    public static void exportFile(Activity activity, ActivityResultLauncher<Intent> launcher, String name, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, name);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        launcher.launch(Intent.createChooser(intent, name));
    }
}
