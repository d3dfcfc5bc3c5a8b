/*
 * Gives the take-order screens one class of static calls for opening, printing, notifying and
 * closing. Each is a single pass-through to FeatureUtil, Navigator, ActivityUtils or
 * Activity.finish. Several methods come in pairs with the same body, such as openOrder and
 * startTakeOrder, so either name reaches the same code.
 */
package app.pos.feature;

import android.app.Activity;

import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

import app.order.util.SettingsStore;
import helper.Navigator;

/**
 * The navigation of the take-order screens. It leads where FeatureUtil leads: the same order
 * screens, settings and purchase gate.
 */
public class SessionUtil {

    public static void openOrder(Activity activity, Order order, boolean ordered) {
        FeatureUtil.openOrderEditor(activity, order, ordered);
    }

    public static void startTakeOrder(Activity activity, Order order, boolean ordered) {
        FeatureUtil.openOrderEditor(activity, order, ordered);
    }

    public static void openRefund(Activity activity, String label) {
        Navigator.openRefund(activity, label);
    }

    public static void openSettings(Activity activity, int page) {
        Navigator.openSettings(activity, page);
    }

    /**
     * Arguments are passed on in the order FeatureUtil.openFeature takes them: feature name, then
     * target screen class, then the calling activity.
     */
    public static void startFeatureActivity(String feature, Class<? extends Activity> screen, Activity activity) {
        FeatureUtil.openFeature(feature, screen, activity);
    }

    public static void openCustomerManagement(Activity activity) {
        Navigator.openCustomers(activity);
    }

    public static void openDatabase(Activity activity) {
        Navigator.openDatabase(activity);
    }

    public static void openTaxReport(Activity activity) {
        Navigator.openTaxReport(activity);
    }

    /**
     * The kitchen displays are told of the sent items.
     */
    public static void syncOrderItems(Activity activity, List<OrderItem> orderItems) {
        FeatureUtil.checkOrderItems(activity, orderItems);
    }

    public static void notifyItemsChanged(Activity activity, List<OrderItem> orderItems) {
        FeatureUtil.checkOrderItems(activity, orderItems);
    }

    /**
     * printOrderItems and printKitchenOrder both hand every argument, including actionType and
     * reprint, to ActivityUtils.printOrderByType unchanged. Which printout is made depends on
     * actionType, not on which name is called.
     */
    public static void printOrderItems(Activity activity, Order order, List<OrderItem> orderItems, int actionType, boolean reprint) {
        ActivityUtils.printOrderByType(activity, order, orderItems, actionType, reprint);
    }

    public static void printKitchenOrder(Activity activity, Order order, List<OrderItem> orderItems, int actionType, boolean reprint) {
        ActivityUtils.printOrderByType(activity, order, orderItems, actionType, reprint);
    }

    /**
     * The order screen closes; the screen that opened it shows again.
     */
    public static void finishOrder(Activity activity) {
        activity.finish();
    }

    public static void finishTakeOrder(Activity activity) {
        activity.finish();
    }

    /**
     * A new order of the same type opens after the current one was closed.
     */
    public static void startNewOrder(Activity activity, Order order, SettingsStore settings) {
        // The new order is built from the current order's type alone and opened with ordered set
        // to false. No other field of the current order is carried over.
        FeatureUtil.openOrderEditor(activity, FeatureUtil.newOrder(activity, order.getOrderType()), false);
    }
}
