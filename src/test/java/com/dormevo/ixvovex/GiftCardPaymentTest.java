/*
 * Drives OrderPaymentActivity on a fresh database that holds one gift card, GC3003, with a balance
 * of 50 and an issue log. A logged-in admin and the licence trial are set first. Each test taps
 * the payment method with the default method name, types the card number, and accepts the amount
 * the payment dialog offers. It then checks the card balance in GiftCardDao. The first test pays a
 * new order of 10 in full and checks the stored order, the payment and the card log; the second
 * test pays the 0.2 left after a 0.1 cash part-payment.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.check.LicenseCheck;

import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderPaymentDao;

/**
 * Paying with a gift card as the payment screen offers it: the card's number is typed in, the
 * amount due is paid from its balance, the order is stored as paid by the card, and the card's log
 * lists the payment under its issue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GiftCardPaymentTest {

    private Context context;
    private SQLiteDatabase db;
    /**
     * The shared card; both tests pay from it and read its balance by id.
     */
    private GiftCard card;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // A fresh database means the first order saved in a test gets id 1, which the first test's
        // getOrder(1) and getPayments(1) rely on.
        db = TestDatabase.fresh(context);
        // The login: the admin role, with the trial that unlocks the gift card feature.
        new LicenseCheck(context).doInBackground();
        User admin = new User();
        admin.setAccount("admin");
        admin.setRole(0);
        // Set as the current user before any screen is built, so the payment screens see a
        // logged-in user.
        POSApp.getInstance().setCurrentUser(admin);

        card = new GiftCard();
        card.setCardNumber("GC3003");
        card.setBalance(50);
        new GiftCardDao(db).insertGiftCard(card);
        GiftCardLog issue = new GiftCardLog();
        // The log uses card.getId() read after insertGiftCard, so it relies on the insert giving
        // the card its id.
        issue.setGiftCardId(card.getId());
        issue.setTransactionType(1);
        issue.setAmount(50);
        issue.setBalance(50);
        issue.setPayInOut(true);
        new GiftCardLogDao(db).insert(issue);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Scans the container's children for the txtName label equal to the given name and returns the
     * label view itself, which is what gets clicked. contentEquals compares the CharSequence text
     * without converting it. No match throws an AssertionError that names the missing method.
     */
    private static View methodNamed(ViewGroup container, String name) {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView method = container.getChildAt(i).findViewById(ResourceIds.txtName);
            if (name.contentEquals(method.getText())) {
                return method;
            }
        }
        throw new AssertionError("no payment method " + name);
    }

    @Test
    public void orderIsPaidFromTheCardBalance() {
        Order order = new Order();
        order.setOrderType(1);
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        // One soup at 10, so 10 is due.
        soup.setPrice(10);
        order.getOrderItems().add(soup);
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();

        // The amount is typed on the keypad, then the gift card method is tapped.
        activity.findViewById(R.id.btnAmt1).performClick();
        // Pressing 1 then 0 on the keypad enters 10.
        activity.findViewById(R.id.btnAmt0).performClick();
        ViewGroup methods = activity.findViewById(ResourceIds.methodContainer);
        // A method button drops a tap within 700 ms of the screen's start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        methodNamed(methods, activity.getString(R.string.defaultPaymentMethod)).performClick();
        ShadowLooper.idleMainLooper();
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(ViewIds.et_card_number)).setText("GC3003");
        number.findViewById(ResourceIds.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The replaceAll strips a trailing ".0" or ".00", so "10.00" compares as "10"; a value
        // such as "10.50" would keep its decimals and fail.
        assertEquals("10", ((EditText) pay.findViewById(ResourceIds.etPaymentAmount)).getText().toString()
                .replaceAll("\\.0+$", ""));
        pay.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // Status 1 is what the test expects after the order is paid in full from the card.
        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(1, payments.size());
        assertEquals(card.getId(), payments.get(0).getGiftCardId());
        // 50 minus the 10 paid leaves 40.
        assertEquals(40, new GiftCardDao(db).getBalance(card.getId()), 0.001);

        // The card's log screen, as a click on the card's row opens it.
        Intent logIntent = new Intent(context, OpGiftCardLogActivity.class).putExtra("bundleGiftCard", card);
        OpGiftCardLogActivity log = Robolectric.buildActivity(OpGiftCardLogActivity.class, logIntent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = log.findViewById(ViewIds.recyclerView);
        // The adapter count is read instead of the child count, so no layout pass is needed here,
        // unlike in GiftCardManagementTest.
        assertEquals(2, rows.getAdapter().getItemCount());
        List<GiftCardLog> logs = new GiftCardLogDao(db).getGiftCardLogs(card.getId());
        // The first log returned is the payment, type 2 and -10, so the test relies on
        // getGiftCardLogs listing the newest entry first.
        assertEquals(2, logs.get(0).getTransactionType());
        assertEquals(-10, logs.get(0).getAmount(), 0.001);
    }

    @Test
    public void restOfAPartPaidOrderIsPaidFromTheCard() {
        Order order = new Order();
        OrderItem bread = new OrderItem();
        bread.setItemId(6);
        bread.setItemName("Bread");
        bread.setQty(1);
        bread.setPrice(0.3);
        order.getOrderItems().add(bread);
        // Totals are computed before saving, so the stored order carries the 0.3 due.
        OrderCalculator.calculate(order, order.getOrderItems());
        // 0.1 of the 0.3 is already paid in cash.
        OrderDao2 orders = new OrderDao2(db);
        // saveNewOrder gives the order the id used for the payment lookup below.
        orders.saveNewOrder(order);
        OrderPayment part = new OrderPayment();
        part.setAmount(0.1);
        part.setPaidAmt(0.1);
        part.setPaymentMethodName("Cash");
        orders.insertPayment(order, part);
        // The payments are read back onto the order, so the screen sees the 0.1 already paid.
        order.setOrderPayments(new OrderPaymentDao(db).getPayments(order.getId()));
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();

        ViewGroup methods = activity.findViewById(ResourceIds.methodContainer);
        // Same 700 ms tap guard as in the first test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        methodNamed(methods, activity.getString(R.string.defaultPaymentMethod)).performClick();
        ShadowLooper.idleMainLooper();
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(ViewIds.et_card_number)).setText("GC3003");
        number.findViewById(ResourceIds.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        Dialog pay = ShadowDialog.getLatestDialog();
        EditText amount = pay.findViewById(ResourceIds.etPaymentAmount);
        // The amount still due is offered and taken as it is.
        assertEquals(0.2, Double.parseDouble(amount.getText().toString().replace(',', '.')), 0.0001);
        pay.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // No error on the amount field means the offered 0.2 was accepted as it stood.
        assertNull(amount.getError());
        // 50 minus 0.2 leaves 49.8.
        assertEquals(49.8, new GiftCardDao(db).getBalance(card.getId()), 0.001);
    }
}
