/*
 * Static entry points that route screen requests to FeatureUtil, Navigator, ActivityUtils or a
 * plain Intent. Many method names are aliases that lead to the same target, so the choice between
 * them changes nothing. The one method with logic of its own is openOrder taking an order and
 * settings: it builds a fresh order, copying table, type and table name from the given one and
 * filling the rest from the app and the settings, before FeatureUtil starts it. Screens reached
 * through open are started by class name under the package prefix.
 */
package f2;

import android.app.Activity;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

import app.util.TimeUtils;
import helper.Navigator;

/**
 * The navigation of the Op screens and the payment screen. It leads where FeatureUtil leads: the
 * main screen of the order mode, the same order screens, settings, login screen and purchase
 * gate.
 */
public class ActivityNavigator {

    /**
     * The target of open is this prefix followed by the screen's simple class name.
     */
    private static final String PACKAGE = "com.dormevo.ixvovex.";

    private static void open(Activity activity, String screen) {
        // Naming the class by string means it is resolved only when started; a wrong name fails at
        // startActivity, not at compile time.
        activity.startActivity(new android.content.Intent().setClassName(activity, PACKAGE + screen));
    }

    // ---- Main screens ----

    public static void startHome(Activity activity) {
        // startHome through openBar all make this same call; which main screen opens is decided
        // inside FeatureUtil.
        FeatureUtil.openMainScreen(activity);
    }

    public static void openHome(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void navigateToHome(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void navigateBack(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void startPos(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void startSelfOrder(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void openCashier(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    public static void openBar(Activity activity) {
        FeatureUtil.openMainScreen(activity);
    }

    /**
     * The take-out list and both table map methods each go to their own FeatureUtil screen.
     */
    public static void startTakeOutList(Activity activity) {
        FeatureUtil.openScreen6(activity);
    }

    public static void startTableMap(Activity activity) {
        FeatureUtil.openScreen9(activity);
    }

    public static void openTableMap(Activity activity) {
        FeatureUtil.openScreen9(activity);
    }

    public static void openTable(Activity activity, long tableId) {
        // The table id is passed on unchanged.
        FeatureUtil.openScreenWithId(activity, tableId);
    }

    /**
     * Quick service: its order screen with a new order.
     */
    public static void startFastPos(Activity activity) {
        // startFastPos, openTakeOut and the one-argument openOrder all share this target.
        FeatureUtil.openScreen4(activity);
    }

    public static void openTakeOut(Activity activity) {
        FeatureUtil.openScreen4(activity);
    }

    public static void openOrder(Activity activity) {
        FeatureUtil.openScreen4(activity);
    }

    /**
     * A new order at the table and of the type of the given order, taken by the signed-in user,
     * as the order screen's new order makes it.
     */
    public static void openOrder(Activity activity, Order order, AppSettings settings) {
        // Only the table, order type and table name are taken from the given order; items, amounts
        // and guest count are not copied.
        POSApp app = POSApp.getInstance();
        Order newOrder = new Order();
        newOrder.setTableId(order.getTableId());
        newOrder.setOrderType(order.getOrderType());
        // A missing default printer setting or signed-in user would throw here, before any screen
        // opens.
        newOrder.setReceiptPrinterId(app.getDefaultPrinterSetting().getId());
        newOrder.setWaiterName(app.getCurrentUser().getAccount());
        newOrder.setOrderTime(TimeUtils.getDateTime());
        // The new order always starts at one guest, whatever the source order's count.
        newOrder.setPersonNum(1);
        // The minimum charge is set only when positive; with 0 the new order keeps what the Order
        // constructor gives it.
        if (settings.getMinimumCharge() > 0) {
            newOrder.setMinimumChargeType(settings.getMinimumChargeType());
            newOrder.setMinimumChargeSet(settings.getMinimumCharge());
        }
        newOrder.setTableName(order.getTableName());
        // Order time and transaction time come from two separate calls, so they are read at two
        // moments.
        newOrder.setTransactionTime(TimeUtils.getTimestamp());
        FeatureUtil.startOrder(activity, newOrder, false);
    }

    public static void startDelivery(Activity activity) {
        open(activity, "OpDeliveryManageActivity");
    }

    public static void openPaymentHistory(Activity activity) {
        open(activity, "ReceiptListActivity");
    }

    /**
     * type is the list the caller last showed; the unpaid orders open on their first tab.
     */
    public static void startOrderList(Activity activity, int type) {
        open(activity, "OpUnpaidOrderActivity");
    }

    public static void openOrderList(Activity activity) {
        open(activity, "OpUnpaidOrderActivity");
    }

    // ---- Orders ----

    public static void openOrderEdit(Activity activity, Order order, boolean ordered) {
        // The ordered flag passes through unchanged; openReturnedOrder opens the same editor with
        // the same arguments.
        FeatureUtil.openOrderEditor(activity, order, ordered);
    }

    public static void openReturnedOrder(Activity activity, Order order, boolean ordered) {
        FeatureUtil.openOrderEditor(activity, order, ordered);
    }

    public static void startSplit(Activity activity, Order order) {
        FeatureUtil.openSplitOrder(activity, order);
    }

    public static void openSplit(Activity activity, Order order) {
        FeatureUtil.openSplitOrder(activity, order);
    }

    public static void openTab(Activity activity, String tabName) {
        // Tabs, order types, refunds, settings, customers, database, delivery and reports all go
        // through Navigator with their arguments unchanged.
        Navigator.openTab(activity, tabName);
    }

    public static void openOrderType(Activity activity, String label) {
        Navigator.openTakeOut(activity, label);
    }

    public static void startRefund(Activity activity, String label) {
        Navigator.openRefund(activity, label);
    }

    public static void openRefund(Activity activity, String label) {
        Navigator.openRefund(activity, label);
    }

    // ---- Other screens ----

    public static void startLogin(Activity activity) {
        FeatureUtil.openLogin(activity);
    }

    public static void openLoginScreen(Activity activity) {
        FeatureUtil.openLogin(activity);
    }

    public static void startSettings(Activity activity, int page) {
        Navigator.openSettings(activity, page);
    }

    public static void startSetting(Activity activity, int page) {
        Navigator.openSettings(activity, page);
    }

    public static void openSettings(Activity activity, int page) {
        Navigator.openSettings(activity, page);
    }

    public static void startFeature(String feature, Class<? extends Activity> screen, Activity activity) {
        // Both feature methods pass the feature name, screen class and activity to FeatureUtil in
        // the same order.
        FeatureUtil.openFeature(feature, screen, activity);
    }

    public static void openFeature(String feature, Class<? extends Activity> screen, Activity activity) {
        FeatureUtil.openFeature(feature, screen, activity);
    }

    public static void startCustomerManagement(Activity activity) {
        Navigator.openCustomers(activity);
    }

    public static void startCustomerManager(Activity activity) {
        Navigator.openCustomers(activity);
    }

    public static void openCustomers(Activity activity) {
        Navigator.openCustomers(activity);
    }

    public static void startDatabase(Activity activity) {
        Navigator.openDatabase(activity);
    }

    public static void openDatabase(Activity activity) {
        Navigator.openDatabase(activity);
    }

    public static void openDelivery(Activity activity) {
        Navigator.openDelivery(activity);
    }

    public static void startTaxReport(Activity activity) {
        Navigator.openTaxReport(activity);
    }

    public static void openTaxReport(Activity activity) {
        Navigator.openTaxReport(activity);
    }

    public static void openSettlementHistory(Activity activity) {
        Navigator.openSettlementHistory(activity);
    }

    public static void openVoidReport(Activity activity) {
        Navigator.openVoidReport(activity);
    }

    /**
     * The kitchen displays are told of the sent items.
     */
    public static void printOrderItems(Activity activity, List<OrderItem> orderItems) {
        // printOrderItems and updateOrderItemsView make the same call with the same list.
        FeatureUtil.checkOrderItems(activity, orderItems);
    }

    public static void updateOrderItemsView(Activity activity, List<OrderItem> orderItems) {
        FeatureUtil.checkOrderItems(activity, orderItems);
    }

    public static void navigateToKitchen(Activity activity, Order order, List<OrderItem> orderItems, int actionType, boolean reprint) {
        // The only route through ActivityUtils; every argument is passed on unchanged.
        ActivityUtils.printOrderByType(activity, order, orderItems, actionType, reprint);
    }
}
