package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dormevo.pos.bean.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.DatabaseManager;
import app.dao.OrderDao2;
import com.dormevo.ixvovex.util.DateTimeHelper;

/**
 * The receipts list as the sales menu opens it: a search over the business day lists the orders
 * paid in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptListTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void paidOrderOfTheDayIsListed() {
        Order order = new Order();
        order.setStatus(1);
        order.setAmount(12.5);
        order.setEndTime(DateTimeHelper.getBusinessHoursRange()[0]);
        OrderDao2 orders = new OrderDao2(DatabaseManager.getInstance().openDatabase());
        orders.saveNewOrder(order);
        // A new order has no end time; paying it writes one.
        orders.updateOrderEndTime(order);

        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("1", ((TextView) activity.findViewById(ViewIds.txtCount)).getText().toString());
    }
}
