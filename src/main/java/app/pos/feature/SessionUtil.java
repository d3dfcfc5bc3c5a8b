package app.pos.feature;

import android.app.Activity;

import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Order;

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
}
