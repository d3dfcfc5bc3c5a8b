package helper;

import android.app.Activity;

import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Order;

/**
 * The navigation of the table list screen. It leads where FeatureUtil leads: the same order
 * screens, settings, login screen and purchase gate.
 */
public class Navigator {

    private static final String PACKAGE = "com.dormevo.ixvovex.";

    private static void open(Activity activity, String screen) {
        activity.startActivity(new android.content.Intent().setClassName(activity, PACKAGE + screen));
    }

    public static void logout(Activity activity) {
        FeatureUtil.openLogin(activity);
    }

    /**
     * page names the settings page the caller comes from; the settings open on their main page.
     */
    public static void openSettings(Activity activity, int page) {
        FeatureUtil.openSettings(activity);
    }

    public static void openFeature(String feature, Class<? extends Activity> screen, Activity activity) {
        FeatureUtil.openFeature(feature, screen, activity);
    }

    public static void openCustomers(Activity activity) {
        open(activity, "OpCustomerListActivity");
    }

    public static void openDatabase(Activity activity) {
        open(activity, "DatabaseActivity");
    }

    public static void openDelivery(Activity activity) {
        open(activity, "OpDeliveryManageActivity");
    }

    public static void openSettlementHistory(Activity activity) {
        open(activity, "ReceiptListActivity");
    }

    public static void openTaxReport(Activity activity) {
        open(activity, "ReportTaxActivity");
    }

    public static void openUnpaidOrders(Activity activity) {
        open(activity, "OpUnpaidOrderActivity");
    }

    public static void openVoidReport(Activity activity) {
        open(activity, "ReportVoidActivity");
    }

    // ---- New orders ----

    /**
     * A bar tab (type 3) under the tab name.
     */
    public static void openTab(Activity activity, String tabName) {
        openNewOrder(activity, 3, tabName);
    }

    /**
     * A take-out order (type 1) under the shared order code.
     */
    public static void openTakeOut(Activity activity, String orderCode) {
        openNewOrder(activity, 1, orderCode);
    }

    /**
     * A refund starts as a paid take-out order with id -1, the label as its name and reason.
     */
    public static void openRefund(Activity activity, String label) {
        Order order = newOrder(activity, 1, label);
        order.setStatus(4);
        order.setId(-1L);
        order.setRefundReason(label);
        order.setGoActivityNumber(1);
        FeatureUtil.openOrderEditor(activity, order, false);
    }

    private static void openNewOrder(Activity activity, int orderType, String name) {
        FeatureUtil.openOrderEditor(activity, newOrder(activity, orderType, name), false);
    }

    private static Order newOrder(Activity activity, int orderType, String name) {
        Order order = FeatureUtil.newOrder(activity, orderType);
        order.setTableName(name);
        return order;
    }
}
