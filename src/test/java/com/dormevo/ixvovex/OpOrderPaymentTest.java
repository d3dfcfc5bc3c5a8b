/*
 * Stores an order of one soup at 10 with a part payment of 4, then opens OpOrderPaymentActivity
 * with that order. The test voids the payment through the undo dialog's list and its confirmation,
 * then checks out, and expects exactly one open payment of 10. The Config qualifiers fix a 1280 by
 * 800 dp landscape screen for every test here.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.TestDatabase;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.OrderDao2;
import app.dao.OrderPaymentDao;

/**
 * The older payment screen (OpOrderPaymentActivity), opened by its intent with an order that was
 * part paid (nothing in the program leads to it): the part payment is voided from the screen's
 * payment list, and the whole amount is then paid in cash on its pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OpOrderPaymentTest {

    /**
     * Database returned by TestDatabase.fresh, used both to store the order and to read its
     * payments back.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    @Test
    public void partPaymentIsVoidedAndTheOrderPaid() {
        Context context = RuntimeEnvironment.getApplication();
        Order order = new Order();
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(10);
        order.getOrderItems().add(soup);
        // Totals are computed before the save so the stored order carries the amount due for one
        // soup at 10.
        OrderCalculator.calculate(order, order.getOrderItems());
        OrderDao2 orders = new OrderDao2(db);
        orders.saveNewOrder(order);
        OrderPayment part = new OrderPayment();
        part.setAmount(4);
        part.setPaidAmt(4);
        part.setPaymentMethodName("Cash");
        // A payment of 4 against 10 leaves 6 due. The test voids it instead of paying the rest.
        orders.insertPayment(order, part);
        // Payments are reloaded from the database, so the order put in the intent carries the
        // payment as stored.
        order.setOrderPayments(new OrderPaymentDao(db).getPayments(order.getId()));
        Intent intent = new Intent(context, OpOrderPaymentActivity.class).putExtra("bundleOrder", order);
        OpOrderPaymentActivity activity = Robolectric.buildActivity(OpOrderPaymentActivity.class, intent)
                .setup().get();
        // Advances the paused main looper clock by one second, running tasks that setup posted
        // with a delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.menu_undoPayment).performClick();
        ShadowLooper.idleMainLooper();
        // The payment list lives in the undo dialog. It is measured and laid out by hand so its
        // first row has a view holder to click.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.recycler_payments);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Confirms voiding the tapped payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // No open payment left means the 4 payment was voided rather than kept.
        assertTrue(new OrderPaymentDao(db).getOpenPayments(order.getId()).isEmpty());

        // With the only payment voided, checkout must settle the full 10 in one cash payment.
        activity.findViewById(ViewIds.btnCheckout).performClick();
        ShadowLooper.idleMainLooper();

        List<OrderPayment> payments = new OrderPaymentDao(db).getOpenPayments(order.getId());
        assertEquals(1, payments.size());
        // Compared with a 0.001 tolerance because the amount is a double.
        assertEquals(10, payments.get(0).getAmount(), 0.001);
    }
}
