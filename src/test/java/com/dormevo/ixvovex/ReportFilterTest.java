/*
 * Seeds two orders in the business day, adds the filter page over the report list screen and
 * clicks its search button, then reads the reports handed to the detail fragment. The amounts 12.5
 * and 7.5 must come back as a daily sales report whose items total 20.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dormevo.ixvovex.fragment.ReportDetailFragment;
import com.dormevo.ixvovex.fragment.ReportFilterFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.dao.DatabaseManager;
import app.dao.OrderDao2;

/**
 * The report filter page in the report screen: the reports it asks for, through its report
 * presenter, come back as the report detail of the paid orders of the day.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterTest {

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask's background work at once on the calling thread, so idling the main
        // looper is enough for a query to finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Drops the executor override so the next test starts with the default executor.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void filterPageLoadsTheDailySalesOfThePaidOrders() {
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        // Clearing the order table first leaves only the two seeded orders in the day, so the
        // total is exactly 12.5 + 7.5 = 20.
        DatabaseManager.getInstance().openDatabase().delete("rest_order", null, null);
        OrderDao2 orders = new OrderDao2(DatabaseManager.getInstance().openDatabase());
        for (double amount : new double[]{12.5, 7.5}) {
            Order order = new Order();
            order.setStatus(1);
            order.setAmount(amount);
            order.setEndTime(dayStart);
            orders.saveNewOrder(order);
            // saveNewOrder leaves the end time unset; this second call writes the end time that
            // places the order in the day.
            orders.updateOrderEndTime(order);
        }
        new AppSettings(RuntimeEnvironment.getApplication())
                .putBoolean("prefReportCompany_pref_report_discount", true);
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ReportFilterFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        Fragment filter = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        filter.requireView().findViewById(ResourceIds.btn_search).performClick();
        ShadowLooper.idleMainLooper();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(ResourceIds.B3);
        assertTrue(String.valueOf(detail), detail instanceof ReportDetailFragment);
        // The detail fragment receives its reports as a parcelable list under the key
        // bundleReport.
        List<Report> reports = detail.requireArguments().getParcelableArrayList("bundleReport");
        assertEquals("Daily sales", reports.get(0).getName());
        double total = 0;
        for (ReportItem item : reports.get(0).getReportItems()) {
            total += item.getAmount();
        }
        assertEquals(20, total, 0.001);
    }
}
