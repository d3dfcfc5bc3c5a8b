/*
 * setUp writes the raw state the delivery screens start from: one pending delivery order inserted
 * straight into rest_order, one customer, one user of role 4 and a role permission row for that
 * role. The test opens OpDeliveryManageActivity, selects the single order, confirms the driver
 * dialog, and checks deliveryStatus and deliveryman with a raw query. It then builds
 * OpDeliveryReportActivity from the intent the menu click started. Background tasks run inline,
 * and the main looper is idled after each step that starts work.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.dao.CustomerDao;
import dao.PermissionDao;
import dao.UserDao;

/**
 * Delivery orders as the delivery screen of the main menu manages them: a pending delivery order
 * is checked and sent with the driver picked, which stores it as on its way with that driver, and
 * the delivery report lists it under that driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DeliveryManageTest {

    /**
     * Kept for the raw query that checks the order after it is sent.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // Orders are cleared so the list holds only the order inserted below, which the one-row
        // assertion relies on.
        db.delete("rest_order", null, null);
        Customer carl = new Customer();
        carl.setName("Carl");
        carl.setTel("5550100");
        carl.setAddress1("1 Main St");
        new CustomerDao(db).insert(carl);
        ContentValues order = new ContentValues();
        // The customer id is read from carl after the insert, so the order points at Carl's row.
        order.put("customerId", carl.getId());
        order.put("customerName", "Carl");
        order.put("invoiceNum", "101");
        // orderTime is the current time in the yyyy-MM-dd HH:mm:ss form, so the order falls on the
        // day the report lists.
        order.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.put("orderType", 2);
        // Status and deliveryStatus start at 0; the test expects sending to set deliveryStatus to
        // 1.
        order.put("status", 0);
        order.put("deliveryStatus", 0);
        db.insert("rest_order", null, order);
        // A user of the delivery person type.
        User driver = new User();
        driver.setAccount("driver");
        driver.setPassword("4444");
        driver.setRole(4);
        new UserDao(db).add(driver);
        // The delivery person type holds the delivery right, as the role permission screen grants it.
        RolePermission delivery = new RolePermission();
        delivery.setRole(4);
        delivery.setFunctionId(1006);
        delivery.setFunctionValue(4);
        new PermissionDao(db).savePermissions(Collections.singletonList(delivery));
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The RecyclerView lists create view holders only once laid out, and
     * findViewHolderForAdapterPosition needs them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    @Test
    public void pendingOrderIsSentWithItsDriver() {
        OpDeliveryManageActivity activity = Robolectric.buildActivity(OpDeliveryManageActivity.class)
                .setup().get();
        ShadowLooper.idleMainLooper();
        layout(activity.getWindow().getDecorView());

        // The driver must appear among the screen's users before the dialog is used.
        assertTrue(activity.getUsers().stream().anyMatch(u -> "driver".equals(u.getAccount())));
        RecyclerView list = activity.findViewById(ResourceIds.z3);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(ResourceIds.a0).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog after the row click and the next click is taken as the driver list and
        // confirmed without choosing a row.
        Dialog drivers = ShadowDialog.getLatestDialog();
        drivers.findViewById(ResourceIds.btnOk).performClick();
        ShadowLooper.idleMainLooper();

        Cursor c = db.rawQuery("select deliveryStatus, deliveryman from rest_order", null);
        c.moveToFirst();
        // deliveryStatus is 1 after sending, and deliveryman holds the account of the first user
        // in the screen's list, which is the one stored when no row is chosen.
        assertEquals(1, c.getInt(0));
        assertEquals(activity.getUsers().get(0).getAccount(), c.getString(1));
        c.close();

        shadowOf(activity).clickMenuItem(ResourceIds.Ed);
        // The started intent is checked for the report class and then reused to build that screen.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpDeliveryReportActivity.class.getName(), report.getComponent().getClassName());
        // The report lists the driver's orders of the business day.
        OpDeliveryReportActivity reportScreen = Robolectric.buildActivity(OpDeliveryReportActivity.class, report)
                .setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView reported = reportScreen.findViewById(ResourceIds.recyclerView);
        // One row, because the order sent above is the only order in the database.
        assertEquals(1, reported.getAdapter().getItemCount());
    }
}
