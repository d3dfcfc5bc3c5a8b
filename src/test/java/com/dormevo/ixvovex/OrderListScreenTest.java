/*
 * Checks the unpaid order grid of OrderListActivity against rows written straight into the
 * rest_order table. Each test inserts orders with openOrder, builds the activity from its own
 * intent, and idles the main looper so the load has run. It then reads the grid's adapter and the
 * intent that a tapped order starts.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import app.dao.OrderItemDao;

/**
 * The open order grid of the other generation (OrderListActivity), opened by its intent since no
 * screen leads to it: the open orders stored are listed, the dine-in button keeps those on a table,
 * a tapped order opens on the order screen with its lines, and a blank search leaves the grid as it
 * was.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListScreenTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Makes AsyncTask work run inline, so the grid is filled by the time setup and idling
        // return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        // Clearing rest_order leaves only the rows each test inserts, so the grid counts are
        // exact.
        db.delete("rest_order", null, null);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private long openOrder(String orderNum, long tableId, String tableName) {
        // Writes an open order as raw columns, with status 0 and orderType 0, and reuses the order
        // number as the invoice number; returns the new row id.
        ContentValues order = new ContentValues();
        order.put("orderNum", orderNum);
        order.put("invoiceNum", orderNum);
        order.put("tableId", tableId);
        order.put("tableName", tableName);
        order.put("orderType", 0);
        order.put("status", 0);
        return db.insert("rest_order", null, order);
    }

    @Test
    public void openOrdersAreListedFilteredAndOpened() {
        long twelve = openOrder("12", 3, "T3");
        // This order has table id 0 and the name Takeout, so the dine-in filter later keeps only
        // order 12 on table 3.
        openOrder("13", 0, "Takeout");
        OrderItem soup = new OrderItem();
        soup.setItemName("Soup");
        soup.setQty(1);
        OrderItem bread = new OrderItem();
        bread.setItemName("Bread");
        bread.setQty(1);
        // Both lines are attached to order 12 through its row id, so the order the grid opens
        // carries them.
        new OrderItemDao(db).insertOrderItems(Arrays.asList(soup, bread), twelve, 0);
        Context context = RuntimeEnvironment.getApplication();
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(context, OrderListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        GridView grid = activity.findViewById(R.id.unpaidGridView);
        assertEquals(2, grid.getAdapter().getCount());

        activity.findViewById(R.id.menuDineIn).performClick();
        // The dine-in button narrows the grid from 2 orders to 1.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("12", ((Order) grid.getAdapter().getItem(0)).getOrderNum());

        shadowOf(grid).performItemClick(0);
        // The tap starts OrderTakeActivity with the order, lines included, in the bundleOrder
        // parcelable extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTakeActivity.class.getName(), started.getComponent().getClassName());
        Order opened = started.getParcelableExtra("bundleOrder");
        assertEquals("12", opened.getOrderNum());
        assertEquals(2, opened.getOrderItems().size());
    }

    @Test
    public void blankSearchLeavesTheGridTappable() {
        openOrder("12", 3, "T3");
        Context context = RuntimeEnvironment.getApplication();
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(context, OrderListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        // The search runs with nothing typed; afterwards the grid still holds its one order, and a
        // tap still opens it.
        activity.findViewById(R.id.imgSearch).performClick();
        GridView grid = activity.findViewById(R.id.unpaidGridView);
        assertEquals(1, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(0);
        Order opened = shadowOf(activity).getNextStartedActivity().getParcelableExtra("bundleOrder");
        assertEquals("12", opened.getOrderNum());
    }
}
