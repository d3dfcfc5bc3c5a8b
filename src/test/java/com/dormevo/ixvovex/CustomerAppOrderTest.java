/*
 * Puts orders of one customer, all ended now, into the order table and opens the customer order
 * screen on them. setUp clears rest_order after making the fresh database, so only the test's
 * orders are counted. closedOrder writes rows straight into the table, and the order with a
 * delivery arrival date is the one the pre-order box keeps. The test counts both rows, narrows the
 * list to one with the box and a search, then opens that order's detail and confirms it.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dao.CustomerDao;

/**
 * The customer order list (CustomerAppOrderFragment in CustomerAppOrderActivity), opened by its
 * intent: the orders customers closed today are listed, the pre-order box keeps those ordered
 * ahead, and a tapped order shows its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAppOrderTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        db.delete("rest_order", null, null);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private void closedOrder(String invoiceNum, Customer customer, String arriveDate) {
        ContentValues order = new ContentValues();
        order.put("invoiceNum", invoiceNum);
        order.put("customerId", customer.getId());
        order.put("customerName", customer.getName());
        // Ends the order now, so it falls inside today's list.
        order.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // A null arrival date makes an ordinary order and a set date makes a pre-order, as the
        // filter below shows.
        order.put("deliveryArriveDate", arriveDate);
        order.put("status", 1);
        order.put("amount", 12.5);
        db.insert("rest_order", null, order);
    }

    @Test
    public void customerOrdersAreListedFilteredAndShown() {
        Customer carl = new Customer();
        carl.setName("Carl");
        new CustomerDao(db).insert(carl);
        closedOrder("A1", carl, null);
        closedOrder("A2", carl, "2030-01-02");
        Context context = RuntimeEnvironment.getApplication();
        CustomerAppOrderActivity activity = Robolectric.buildActivity(CustomerAppOrderActivity.class,
                new Intent(context, CustomerAppOrderActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        ((CheckBox) activity.findViewById(R.id.cbPreOrder)).setChecked(true);
        // Ticking the box and searching leaves A2, the only order with an arrival date.
        activity.findViewById(R.id.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("A2", ((TextView) detail.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("Carl", ((TextView) detail.findViewById(R.id.customerName)).getText().toString());
        detail.findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming closes the detail and leaves the filtered list unchanged.
        assertFalse(detail.isShowing());
        assertEquals(1, list.getAdapter().getCount());
    }
}
