/*
 * Exercises tip adjust and void from the receipts list against a local terminal server. setUp
 * turns gratuity on with a first rate of 10 percent and reloads the company, so the gratuity
 * dialog offers that rate. paidByCard stores a gateway and a paid order of 20 with one card
 * payment linked to that gateway. adjustTip walks the receipts screen to that order and confirms
 * the first rate. A confirmed tip of 10 percent on 20 is 2; it is stored when the terminal
 * approves, and a gateway with no key gets a refusal that leaves it at 0.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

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

import app.dao.OrderDao;
import app.dao.OrderDao2;
import app.dao.OrderPaymentDao;
import app.service.CompanyService;
import app.service.PaymentGatewayService;
import payment.terminal.SpinTerminalServer;

/**
 * Tip adjust of a card payment from the receipts list: the tip chosen in the gratuity dialog goes
 * to the payment's terminal (the stand-in on 127.0.0.1:22000) and is stored on the payment only
 * when the terminal approves it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTerminalTest {

    private SQLiteDatabase db;
    private SpinTerminalServer terminal;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);

        Company company = new CompanyService().getCompany();
        company.setGratuityEnable(true);
        company.setGratuityPercentage1(10);
        new CompanyService().updateCompany(company);
        // Reloads the company into the application, so screens opened later see the gratuity
        // settings just saved.
        POSApp.getInstance().loadCompany();
        terminal = new SpinTerminalServer();
        terminal.start();
    }

    @After
    public void tearDown() throws Exception {
        terminal.stop();
        ShadowPausedAsyncTask.reset();
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    /** A paid order of 20 whose card payment went through the stored gateway with the given key. */
    private long paidByCard(String authKey) {
        PaymentGateway gateway = new PaymentGateway();
        gateway.setName("Counter");
        gateway.setType(1);
        gateway.setUrl("127.0.0.1");
        gateway.setAuthenticationKey(authKey);
        gateway.setRegisterId("1");
        gateway.setEnable(true);
        new PaymentGatewayService().add(gateway);
        POSApp.getInstance().loadPaymentGateway();

        Order order = new Order();
        order.setStatus(1);
        order.setAmount(20);
        // Sets the end time to the start of the current business-hours range, which the receipts
        // search run later with no range chosen is expected to cover.
        order.setEndTime(DateTimeHelper.getBusinessHoursRange()[0]);
        OrderDao2 orders = new OrderDao2(db);
        orders.saveNewOrder(order);
        // Writes the end time with a separate update after the save.
        orders.updateOrderEndTime(order);
        OrderPayment payment = new OrderPayment();
        payment.setAmount(20);
        payment.setPaidAmt(20);
        payment.setPaymentMethodName("Credit card");
        payment.setPaymentMethodType(1);
        // The terminal's tip request must carry this id, as approvedTipIsStoredOnThePayment
        // checks.
        payment.setTransactionRequestId("a1b2c3");
        payment.setAcntLast4("4242");
        // Links the payment to the gateway just stored, the first one listed in a database made
        // fresh for each test.
        payment.setPaymentGatewayId(new PaymentGatewayService().listAll().get(0).getId());
        orders.insertPayment(order, payment);
        return order.getId();
    }

    /** Opens the order from the receipts list and gives its payment the first gratuity rate. */
    private static void adjustTip() {
        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        // A RecyclerView creates its rows only when it is laid out, so it is measured and laid out
        // by hand before row 0 is tapped.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // Tapping the row opens an actions dialog fragment under the tag "dialog"; its btn_cancel
        // button leads to the gratuity dialog that is read next.
        DialogFragment actions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        actions.getDialog().findViewById(ViewIds.btn_cancel).performClick();
        ShadowLooper.idleMainLooper();
        Dialog gratuity = ShadowDialog.getLatestDialog();
        // The first percent button applies the 10 percent set in setUp.
        gratuity.findViewById(ResourceIds.tvPercent1).performClick();
        gratuity.findViewById(ResourceIds.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void approvedTipIsStoredOnThePayment() {
        long orderId = paidByCard("key");

        adjustTip();

        String request = terminal.getLastRequest();
        assertTrue(request, request.contains("TipAdjust"));
        assertTrue(request, request.contains("a1b2c3"));
        // 10 percent of the 20 paid gives a stored gratuity of 2.
        assertEquals(2, new OrderPaymentDao(db).getPayments(orderId).get(0).getGratuityAmount(), 0.001);
    }

    @Test
    public void cancelThroughAnotherGatewayTypeVoidsTheOrder() {
        long orderId = paidByCard("key");
        // Changes the type of every stored gateway directly in SQL, then reloads, so the
        // application sees type 2 for the payment's gateway.
        db.execSQL("update rest_payment_gateway set type=2");
        POSApp.getInstance().loadPaymentGateway();

        ReceiptListActivity activity = Robolectric.buildActivity(ReceiptListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnSearch).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment actions = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // btn_payments on the actions dialog starts the cancel, which asks for a reason before it
        // goes on.
        actions.getDialog().findViewById(ViewIds.btn_payments).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.noteEdt)).setText("wrong table");
        reason.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // The order still ends with status 2 although its gateway no longer has the type it was
        // paid through.
        assertEquals(2, new OrderDao(db).getOrder(orderId).getStatus());
    }

    @Test
    public void refusedTipLeavesThePayment() {
        // The terminal refuses a request that carries no key.
        long orderId = paidByCard(null);

        adjustTip();

        // The request still goes out, so the refusal comes from the terminal, and the gratuity
        // stays at 0.
        assertTrue(terminal.getLastRequest().contains("TipAdjust"));
        assertEquals(0, new OrderPaymentDao(db).getPayments(orderId).get(0).getGratuityAmount(), 0.001);
    }
}
