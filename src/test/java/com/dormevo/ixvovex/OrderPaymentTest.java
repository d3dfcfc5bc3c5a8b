package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.util.DataInitializer;
import com.dormevo.ixvovex.util.DebouncedClickListener;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.DatabaseManager;
import app.dao.OrderDao;
import app.dao.OrderPaymentDao;

/**
 * The payment screen as the order screen opens it: the amount typed on its keypad is paid in cash,
 * the order is stored as paid with its payment, and the change is what the cash exceeds the total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderPaymentTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // The manager is a process-wide singleton that an earlier test may have opened.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The pay button's 700 ms window is static too: a tap in the test before would drop ours.
        Field lastClick = DebouncedClickListener.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        new DataInitializer(context).init();
        DatabaseManager.setListener(new DatabaseUpgrader(context));
        db = DatabaseManager.getInstance().openDatabase();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /** A new take-out order of one item at 10, on the payment screen. */
    private OrderPaymentActivity openPayment() {
        return openPayment(new Order());
    }

    private OrderPaymentActivity openPayment(Order order) {
        order.setOrderType(1);
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(10);
        order.getOrderItems().add(soup);
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void tap(OrderPaymentActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void cashAboveTheTotalPaysTheOrderAndGivesChange() {
        OrderPaymentActivity activity = openPayment();
        tap(activity, R.id.btnAmt2, R.id.btnAmt0, R.id.btnPay);

        Order stored = new OrderDao(db).getOrder(1);
        assertEquals(1, stored.getStatus());
        assertEquals(10, stored.getAmount(), 0.001);
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(1, payments.size());
        assertEquals(10, payments.get(0).getAmount(), 0.001);
        assertEquals(20, payments.get(0).getPaidAmt(), 0.001);
        assertEquals(10, payments.get(0).getChangeAmt(), 0.001);
    }

    @Test
    public void partPaymentsAreKeptUntilTheRestIsPaid() throws InterruptedException {
        OrderPaymentActivity activity = openPayment();
        tap(activity, R.id.btnAmt4, R.id.btnPay);
        // Nothing is stored yet; the screen tells what is still to pay and offers it.
        assertNull(new OrderDao(db).getOrder(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6"));
        // The pay button drops a second tap within 700 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(800);
        tap(activity, R.id.btnPay);

        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(2, payments.size());
        assertEquals(10, payments.get(0).getAmount() + payments.get(1).getAmount(), 0.001);
    }

    @Test
    public void emptyAmountIsRefused() {
        OrderPaymentActivity activity = openPayment();
        tap(activity, R.id.btnAmt0, R.id.btnPay);

        assertEquals(activity.getString(R.string.msgEmptyAmount), ShadowToast.getTextOfLatestToast());
        assertNull(new OrderDao(db).getOrder(1));
    }

    @Test
    public void gratuityGoesWithThePaymentNotTheSale() {
        Order order = new Order();
        order.setGratuityAmount(2);
        OrderPaymentActivity activity = openPayment(order);
        // The amount offered is the total with the gratuity: 12.
        tap(activity, R.id.btnPay);

        OrderPayment payment = new OrderPaymentDao(db).getPayments(1).get(0);
        assertEquals(10, payment.getAmount(), 0.001);
        assertEquals(2, payment.getGratuityAmount(), 0.001);
        assertEquals(0, payment.getChangeAmt(), 0.001);
    }
}
