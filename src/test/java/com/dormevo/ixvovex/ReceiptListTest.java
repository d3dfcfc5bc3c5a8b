/*
 * Drives ReceiptListActivity against rows written straight to rest_order through the order DAOs.
 * Most tests seed orders whose end time is the first value of the business-hours range, so the
 * activity's search finds them. They then read the result from the views, the started intents, the
 * cache folder or the database. AsyncTask work runs inline, so a search or refund has finished
 * after the main looper is idled. The gratuity test uses no stored order: it opens
 * OrderPaymentDialog on an in-memory order and checks that picking a row leaves its gratuity
 * fields unchanged.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;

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

import app.dao.DatabaseManager;
import app.check.LicenseCheck;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.dialog2.OrderPaymentDialog;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The receipts list as the sales menu opens it: a search over the business day lists the orders
 * paid in it and mails them as CSV, and a paid order opened from the list is refunded once a
 * reason is given, which the order log records, and is listed as refunded; a payment picked in
 * an order's gratuity dialog keeps its gratuity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptListTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders of the first test that shared a file; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void paidOrderOfTheDayIsListed() {
        // Removing every order first makes the count depend only on this row.
        DatabaseManager.getInstance().openDatabase().delete("rest_order", null, null);
        Order order = new Order();
        order.setInvoiceNum("1001");
        order.setStatus(1);
        order.setAmount(12.5);
        // Uses the first value of the business-hours range, the window the search covers.
        order.setEndTime(DateTimeHelper.getBusinessHoursRange()[0]);
        OrderDao2 orders = new OrderDao2(DatabaseManager.getInstance().openDatabase());
        orders.saveNewOrder(order);
        // A new order has no end time; paying it writes one.
        orders.updateOrderEndTime(order);

        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();

        // The counter shows how many receipts the search found.
        assertEquals("1", ((TextView) activity.findViewById(ViewIds.txtCount)).getText().toString());

        // The listed receipts go out as a CSV file attached to a mail.
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(ResourceIds.Ld);
        // The menu item starts a chooser that wraps the mail. The mail carries the CSV file as its
        // EXTRA_STREAM, checked by the .csv ending of its uri.
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        android.content.Intent mail = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(mail.getParcelableExtra(android.content.Intent.EXTRA_STREAM).toString().endsWith(".csv"));
    }

    @Test
    public void paidOrderOpenedFromTheListIsRefundedAndLogged() {
        // The licence check of the login starts the trial; the cashier may refund receipts.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Logs in a cashier on this database, and the refund below relies on that user.
        TestDatabase.logInCashier(db, 1012);
        db.delete("rest_order", null, null);
        Order order = new Order();
        order.setOrderNum("R-1");
        order.setInvoiceNum("1002");
        order.setAmount(12.5);
        OrderItem soup = new OrderItem();
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(12.5);
        order.getOrderItems().add(soup);
        OrderDao2 orders = new OrderDao2(db);
        orders.saveNewOrder(order);
        // The items are written separately, keyed by the id the order has after saveNewOrder.
        new OrderItemDao(db).insertOrderItems(order.getOrderItems(), order.getId(), 0);
        order.setStatus(1);
        order.setEndTime(DateTimeHelper.getBusinessHoursRange()[0]);
        orders.updateOrderTotals(order);

        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        // RecyclerView creates no child views until it is measured and laid out, so this must run
        // before getChildAt. The cleared table leaves this order as row 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        androidx.fragment.app.DialogFragment actions = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog");
        actions.requireDialog().findViewById(ViewIds.btn_refund).performClick();
        // The refund button opens the reason dialog, which is the latest dialog shown.
        Dialog reason = ShadowDialog.getLatestDialog();
        // No reason given: the refund waits for one.
        reason.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(reason.isShowing());
        assertEquals(1, new OrderDao(db).getOrder(order.getId()).getStatus());
        ((EditText) reason.findViewById(R.id.noteEdt)).setText("wrong dish");
        reason.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        Order refunded = new OrderDao(db).getOrder(order.getId());
        // Status 4 is what the refund writes. The reason and a "refundOrder" event in
        // rest_log_order, keyed by order number, are checked as well.
        assertEquals(4, refunded.getStatus());
        assertEquals("wrong dish", refunded.getRefundReason());
        Cursor log = db.rawQuery("select event from rest_log_order where orderNum='R-1'", null);
        assertTrue(log.moveToFirst());
        assertEquals("refundOrder", log.getString(0));
        log.close();

        // The list shows the receipt as refunded, and its actions offer no second refund.
        list.measure(0, 0);
        // Laying the list out again rebinds the row, so it shows the changed invoice text.
        list.layout(0, 0, 1000, 1000);
        assertEquals("1002(Refunded)", ((TextView) list.getChildAt(0).findViewById(ViewIds.txtInvoiceNumber)).getText().toString());
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up again after the second click on the row.
        actions = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(android.view.View.GONE, actions.requireDialog().findViewById(ViewIds.btn_refund).getVisibility());
    }

    @Test
    public void paymentPickedInTheGratuityDialogKeepsItsGratuity() {
        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        Order order = new Order();
        // Two cash payments of 20 with ids 1 and 2; only the second gets a gratuity of 3 at 15%.
        for (int id = 1; id <= 2; id++) {
            OrderPayment payment = new OrderPayment();
            payment.setId(id);
            payment.setAmount(20);
            payment.setPaymentMethodName("Cash");
            order.getOrderPayments().add(payment);
        }
        OrderPayment second = order.getOrderPayments().get(1);
        second.setGratuityAmount(3);
        second.setGratuityPercentage(15);
        second.setGratuityName("15% Gratuity");

        OrderPaymentDialog dialog = new OrderPaymentDialog(activity, order);
        dialog.show();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Clicks the second row, the payment with the gratuity, whose name and amount must come
        // through unchanged.
        rows.getChildAt(1).performClick();

        assertEquals("15% Gratuity", second.getGratuityName());
        assertEquals(3, second.getGratuityAmount(), 0.001);
    }

    @Test
    public void refundedReceiptIsLeftOutOfTheExportedTotal() throws Exception {
        DatabaseManager.getInstance().openDatabase().delete("rest_order", null, null);
        OrderDao2 orders = new OrderDao2(DatabaseManager.getInstance().openDatabase());
        // Seeds one order with status 1 at 12.5 and one with status 4, invoice 1004, at 8. If the
        // refunded order were counted, the total would read 20.5.
        for (int status : new int[]{1, 4}) {
            Order order = new Order();
            order.setInvoiceNum("100" + status);
            order.setStatus(status);
            order.setAmount(status == 1 ? 12.5 : 8);
            order.setEndTime(DateTimeHelper.getBusinessHoursRange()[0]);
            orders.saveNewOrder(order);
            orders.updateOrderEndTime(order);
        }

        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(ResourceIds.Ld);

        // The export leaves its file in the cache folder, and the first .csv found there is read.
        java.io.File csv = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".csv"))[0];
        java.util.List<String> lines = java.nio.file.Files.readAllLines(csv.toPath());
        // Quotes are stripped and the last line is split on commas; field 15 of that totals line
        // must be 12.5.
        String[] total = lines.get(lines.size() - 1).replace("\"", "").split(",");
        assertEquals("12.5", total[15]);
    }
}
