package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.ixvovex.fragment.ReportDetailFragment;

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
import com.dormevo.ixvovex.util.DateTimeHelper;

/**
 * The company reports as the reports menu opens them: the daily sales report, checked in the list
 * and queried for the business day, sums the orders paid in it and is shown in the detail pane.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void dailySalesReportSumsThePaidOrders() {
        String dayStart = DateTimeHelper.getBusinessHoursRange()[0];
        // Only these two orders are in the period.
        DatabaseManager.getInstance().openDatabase().delete("rest_order", null, null);
        OrderDao2 orders = new OrderDao2(DatabaseManager.getInstance().openDatabase());
        for (double amount : new double[]{12.5, 7.5}) {
            Order order = new Order();
            order.setStatus(1);
            order.setAmount(amount);
            order.setEndTime(dayStart);
            orders.saveNewOrder(order);
            // A new order has no end time; paying it writes one.
            orders.updateOrderEndTime(order);
        }

        // The daily sales report (the third) is among the sections saved as checked.
        new com.dormevo.ixvovex.util.AppSettings(RuntimeEnvironment.getApplication())
                .putBoolean("prefReportCompany_pref_report_discount", true);
        ReportListActivity activity = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View picker = activity.getSupportFragmentManager().findFragmentById(ResourceIds.c3).requireView();
        picker.findViewById(R.id.queryButton).performClick();
        ShadowLooper.idleMainLooper();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(ResourceIds.B3);
        assertTrue(String.valueOf(detail), detail instanceof ReportDetailFragment);
        List<Report> reports = detail.requireArguments().getParcelableArrayList("bundleReport");
        assertEquals(1, reports.size());
        assertEquals("Daily sales", reports.get(0).getName());
        double total = 0;
        for (ReportItem item : reports.get(0).getReportItems()) {
            total += item.getAmount();
        }
        assertEquals(20, total, 0.001);
    }
}
