/*
 * Robolectric tests of OrderPaymentActivity launched with an order in the "bundleOrder" extra.
 * They click its keypad, method buttons and dialogs, then read the stored order and payments back
 * through the DAOs. Each test gets a fresh database and inline async tasks, and the main looper is
 * drained after every click so posted work settles before the next step. Helpers build an order of
 * one discountable Soup at 10 with totals worked out; tests that need extra order fields or an
 * already stored order call the lower helpers directly. Teardown resets the executor and the test
 * database.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderPaymentDao;

/**
 * The payment screen as the order screen opens it: the amount typed on its keypad is paid in cash,
 * the order is stored as paid with its payment, and the change is what the cash exceeds the total.
 * A card method records its payment without change; card and cash share an order; service fee and
 * discount change what is due; a payment of a table order is voided from the payments list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderPaymentTest {

    /**
     * Shared by the helpers and tests; set again in every setUp.
     */
    private Context context;
    /**
     * Handle returned by TestDatabase.fresh, used by every DAO the tests read through.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Database writes started by the screen finish inside the click that starts them, so the
        // DAO reads right after a tap see them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    /** A new take-out order of one item at 10, on the payment screen. */
    private OrderPaymentActivity openPayment() {
        return openPayment(new Order());
    }

    private OrderPaymentActivity openPayment(Order order) {
        // Order type 1 is set here and not in launch, so the table order test, which calls launch
        // directly, keeps its own type.
        order.setOrderType(1);
        return launch(withSoup(order));
    }

    /**
     * The given order is changed in place and returned, so callers can set fields such as gratuity
     * before the line is added and totals are worked out.
     */
    private static Order withSoup(Order order) {
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(10);
        soup.setDiscountable(true);
        order.getOrderItems().add(soup);
        // The order screen hands on the order with its totals worked out.
        OrderCalculator.calculate(order, order.getOrderItems());
        return order;
    }

    private OrderPaymentActivity launch(Order order) {
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        // setup() takes the activity through create, start and resume; draining the looper then
        // runs whatever those steps posted.
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void tap(OrderPaymentActivity activity, int... ids) {
        // Ids are clicked in the given order with the looper drained after each, so keypad keys 2
        // then 0 build the amount 20.
        for (int id : ids) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void cashAboveTheTotalPaysTheOrderAndGivesChange() {
        OrderPaymentActivity activity = openPayment();
        // 20 is keyed against a due of 10.
        tap(activity, R.id.btnAmt2, R.id.btnAmt0, R.id.btnPay);

        // Id 1 is the first order stored in the fresh database.
        Order stored = new OrderDao(db).getOrder(1);
        // Status 1 is the value every test here checks for a fully paid order.
        assertEquals(1, stored.getStatus());
        assertEquals(10, stored.getAmount(), 0.001);
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(1, payments.size());
        assertEquals(10, payments.get(0).getAmount(), 0.001);
        assertEquals(20, payments.get(0).getPaidAmt(), 0.001);
        // Change is the paid amount minus the amount: 20 - 10 = 10.
        assertEquals(10, payments.get(0).getChangeAmt(), 0.001);
    }

    @Test
    public void partPaymentsAreKeptUntilTheRestIsPaid() throws InterruptedException {
        OrderPaymentActivity activity = openPayment();
        // Keying 4 against a total of 10 pays part and leaves 6 due.
        tap(activity, R.id.btnAmt4, R.id.btnPay);
        // Nothing is stored yet; the screen tells what is still to pay and offers it.
        assertNull(new OrderDao(db).getOrder(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6"));
        // The pay button drops a second tap within 700 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(800);
        // No keys are typed, so the offered remainder of 6 is paid.
        tap(activity, R.id.btnPay);

        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(2, payments.size());
        // The two payments together make the whole total: 4 + 6 = 10.
        assertEquals(10, payments.get(0).getAmount() + payments.get(1).getAmount(), 0.001);
    }

    @Test
    public void emptyAmountIsRefused() {
        OrderPaymentActivity activity = openPayment();
        // A single 0 key gives an amount of zero.
        tap(activity, R.id.btnAmt0, R.id.btnPay);

        assertEquals(activity.getString(R.string.msgEmptyAmount), ShadowToast.getTextOfLatestToast());
        assertNull(new OrderDao(db).getOrder(1));
    }

    @Test
    public void gratuityGoesWithThePaymentNotTheSale() {
        Order order = new Order();
        // The total stays 10; the gratuity of 2 comes on top.
        order.setGratuityAmount(2);
        OrderPaymentActivity activity = openPayment(order);
        // The amount offered is the total with the gratuity: 12.
        tap(activity, R.id.btnPay);

        OrderPayment payment = new OrderPaymentDao(db).getPayments(1).get(0);
        // The gratuity of 2 is kept apart from the payment amount of 10, and the offered 12 is
        // paid exactly, so change is 0.
        assertEquals(10, payment.getAmount(), 0.001);
        assertEquals(2, payment.getGratuityAmount(), 0.001);
        assertEquals(0, payment.getChangeAmt(), 0.001);
    }

    /** Taps the payment method button that shows the given name. */
    private static void choose(OrderPaymentActivity activity, int nameRes) {
        // Each child of the container is one method button holding a txtName label.
        ViewGroup methods = activity.findViewById(ResourceIds.methodContainer);
        String name = activity.getString(nameRes);
        // A method button drops taps within 700 ms of the screen's clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView view = methods.getChildAt(i).findViewById(ResourceIds.txtName);
            // Buttons are matched by the shown string resource text, so the lookup follows
            // whatever text the resources give the default method names.
            if (name.equals(view.getText().toString())) {
                view.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Failing here keeps a missing method from being reported as a later, less clear assertion
        // failure.
        throw new AssertionError("no method " + name);
    }

    @Test
    public void cardTakesNoMoreThanIsDue() {
        OrderPaymentActivity activity = openPayment();
        choose(activity, R.string.payCreditCardDefault);
        // 20 is keyed with card as the method, against a due of 10.
        tap(activity, R.id.btnAmt2, R.id.btnAmt0, R.id.btnPay);

        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        OrderPayment payment = new OrderPaymentDao(db).getPayments(1).get(0);
        assertEquals(1, payment.getPaymentMethodType());
        // Card records a paid amount of only the 10 due, not the 20 keyed, and gives no change.
        assertEquals(10, payment.getPaidAmt(), 0.001);
        assertEquals(0, payment.getChangeAmt(), 0.001);
    }

    @Test
    public void cardAndCashPayOneOrder() throws InterruptedException {
        OrderPaymentActivity activity = openPayment();
        choose(activity, R.string.payCreditCardDefault);
        // Card pays 4 and leaves 6 due.
        tap(activity, R.id.btnAmt4, R.id.btnPay);
        // The sleep moves the wall clock past the 700 ms in which the pay button drops taps;
        // choose moves the looper clock.
        Thread.sleep(800);
        choose(activity, R.string.payCashDefault);
        // Cash of 20 against the 6 still due gives change of 20 - 6 = 14.
        tap(activity, R.id.btnAmt2, R.id.btnAmt0, R.id.btnPay);

        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(2, payments.size());
        assertEquals(activity.getString(R.string.payCreditCardDefault), payments.get(0).getPaymentMethodName());
        assertEquals(4, payments.get(0).getAmount(), 0.001);
        // Method type 0 is the cash payment, as against 1 for card above.
        assertEquals(0, payments.get(1).getPaymentMethodType());
        assertEquals(6, payments.get(1).getAmount(), 0.001);
        assertEquals(14, payments.get(1).getChangeAmt(), 0.001);
    }

    /** Types the text into each field of the dialog open now, then taps its OK button. */
    private static void fillDialog(int[] ids, String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Texts are matched to ids by position, so there must be at least as many texts as ids.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
        }
        dialog.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serviceFeeAndDiscountChangeWhatIsPaid() {
        OrderPaymentActivity activity = openPayment();
        // Both buttons show on a fresh take-out order from openPayment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnServiceCharge).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDiscount).getVisibility());
        tap(activity, R.id.btnServiceCharge);
        // A service fee of 10 percent of the 10 subtotal is 1.
        fillDialog(new int[]{ResourceIds.etPercentage}, "10");
        tap(activity, R.id.btnDiscount);
        // A 20 percent discount on the 10 subtotal is 2.
        fillDialog(new int[]{R.id.percentEdit, R.id.reasonEdit}, "20", "Staff");
        // The amount offered is what is now due.
        tap(activity, R.id.btnPay);

        Order stored = new OrderDao(db).getOrder(1);
        assertEquals(1, stored.getStatus());
        assertEquals(1, stored.getServiceAmt(), 0.001);
        assertEquals(2, stored.getDiscountAmt(), 0.001);
        // What is due is 10 + 1 - 2 = 9.
        assertEquals(9, stored.getAmount(), 0.001);
        assertEquals(9, new OrderPaymentDao(db).getPayments(1).get(0).getAmount(), 0.001);
    }

    @Test
    public void amountTypedAfterAPresetIsTheDiscount() {
        OrderPaymentActivity activity = openPayment();
        tap(activity, R.id.btnDiscount);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.amountEdit);
        // The amount field gets focus before the preset is tapped.
        amount.requestFocus();
        // The first preset, Clear, is tapped while the amount field keeps the focus.
        GridView presets = dialog.findViewById(R.id.discountGrid);
        // getView builds preset cell 0 without laying out the grid, and its label is clicked
        // directly.
        presets.getAdapter().getView(0, null, presets).findViewById(R.id.label).performClick();
        // The 3 typed after the preset is what is stored as the discount.
        amount.setText("3");
        fillDialog(new int[]{R.id.reasonEdit}, "Staff");
        tap(activity, R.id.btnPay);

        Order stored = new OrderDao(db).getOrder(1);
        assertEquals(3, stored.getDiscountAmt(), 0.001);
        // What is due is 10 - 3 = 7.
        assertEquals(7, stored.getAmount(), 0.001);
    }

    @Test
    public void orderIsPaidWithNoDefaultPaymentMethod() {
        ContentValues noDefault = new ContentValues();
        noDefault.put("beDefault", 0);
        // With null selection and arguments, the update sets beDefault to 0 on every row of
        // rest_payment_method.
        db.update("rest_payment_method", noDefault, null, null);
        // The app holds its own list of methods, so it is reloaded to see the change before the
        // screen opens.
        POSApp.getInstance().loadPaymentMethods();
        OrderPaymentActivity activity = openPayment();
        choose(activity, R.string.payCashDefault);
        // Keys 1 then 0 pay the 10 due exactly.
        tap(activity, R.id.btnAmt1, R.id.btnAmt0, R.id.btnPay);

        Order stored = new OrderDao(db).getOrder(1);
        assertEquals(1, stored.getStatus());
        assertEquals(10, stored.getAmount(), 0.001);
    }

    @Test
    public void paymentOfATableOrderIsVoidedFromItsList() {
        // Built through withSoup alone, so order type 1 from openPayment is not set.
        Order order = withSoup(new Order());
        OrderDao2 orders = new OrderDao2(db);
        // Saving gives the order the id later used to read its payments.
        orders.saveNewOrder(order);
        OrderPayment part = new OrderPayment();
        part.setAmount(4);
        part.setPaidAmt(4);
        part.setPaymentMethodName("Cash");
        // A payment of 4 is stored against the order before the screen opens.
        orders.insertPayment(order, part);
        // The stored payments travel with the order in the extra, and the payments list button is
        // visible.
        order.setOrderPayments(new OrderPaymentDao(db).getPayments(order.getId()));
        OrderPaymentActivity activity = launch(order);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPaymentsList).getVisibility());

        tap(activity, R.id.btnPaymentsList);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.recycler_payments);
        // The dialog's list is measured and laid out so its rows get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The click on the payment row opens a second dialog, and its confirm button voids the
        // payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(new OrderPaymentDao(db).getOpenPayments(order.getId()).isEmpty());
        // The screen drops the payment too: nothing is left to list and the whole 10 is due again.
        assertEquals(View.GONE, activity.findViewById(R.id.btnPaymentsList).getVisibility());
        tap(activity, R.id.btnPay);
        // With the 4 voided, paying now records the full 10 as the only open payment.
        assertEquals(10, new OrderPaymentDao(db).getOpenPayments(order.getId()).get(0).getAmount(), 0.001);
    }
}
