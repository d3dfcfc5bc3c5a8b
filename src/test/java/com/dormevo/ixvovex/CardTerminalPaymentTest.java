/*
 * Drives a card checkout from start to finish in Robolectric. setUp runs AsyncTasks inline, opens
 * a fresh database and starts a local terminal server, and tearDown stops the server and resets
 * both. The test stores an enabled gateway that points at the local machine and reloads it into
 * the application. It then builds a one-item order whose totals OrderCalculator fills in and opens
 * the payment screen with it. It picks the card method by its label, checks out, waits for the
 * server to see a request and pumps the main looper so the reply is handled, then checks the sale
 * request, the order and its payment.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.ixvovex.util.OrderCalculator;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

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

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.OrderDao;
import app.dao.OrderPaymentDao;
import app.service.PaymentGatewayService;
import payment.terminal.SpinTerminalServer;

/**
 * The card-terminal payment screen (PaymentActivity), opened by its intent with an order as the
 * payment screens are (nothing in the program leads to it): a card payment on its pad is sold on the
 * Dejavoo terminal that the chosen gateway points at (the stand-in on this machine), and the order
 * is stored as paid with the terminal's answer on its payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CardTerminalPaymentTest {

    private Context context;
    private SQLiteDatabase db;
    private SpinTerminalServer terminal;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so the screen's background steps finish
        // inside a click or a looper idle; tearDown resets it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        terminal = new SpinTerminalServer();
        // The server has to be listening before checkout sends its sale; tearDown stops it.
        terminal.start();
    }

    @After
    public void tearDown() throws Exception {
        terminal.stop();
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    @Test
    public void cardSaleIsStoredWithTheTerminalsAnswer() throws Exception {
        PaymentGateway gateway = new PaymentGateway();
        gateway.setName("Counter");
        gateway.setType(1);
        gateway.setUrl("127.0.0.1");
        gateway.setAuthenticationKey("KEY9");
        gateway.setRegisterId("3");
        gateway.setEnable(true);
        new PaymentGatewayService().add(gateway);
        // Reloads the application's gateways, so the payment screen uses the one just stored.
        POSApp.getInstance().loadPaymentGateway();
        Order order = new Order();
        order.setOrderType(1);
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(12);
        order.getOrderItems().add(soup);
        // Fills in the order's totals from its items: one soup at 12 gives the 12.00 that the sale
        // request must carry.
        OrderCalculator.calculate(order, order.getOrderItems());
        Intent intent = new Intent(context, PaymentActivity.class).putExtra("bundleOrder", order);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Lets work posted during creation run, up to one second of looper time, so the method
        // list is built before the loop searches it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ViewGroup methods = activity.findViewById(ViewIds.layoutPaymentMethods);
        String card = activity.getString(R.string.payCreditCardDefault);
        // Finds the card method by its default label rather than by position, so the order of
        // methods on the pad does not matter.
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView view = methods.getChildAt(i).findViewById(ViewIds.tvPaymentMethodName);
            if (card.equals(view.getText().toString())) {
                view.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        activity.findViewById(ViewIds.btnCheckout).performClick();
        // The sale goes out on another thread, so this polls for it, waiting 25 ms up to 200
        // times, about five seconds.
        for (int i = 0; i < 200 && terminal.getLastRequest() == null; i++) {
            Thread.sleep(25);
        }
        // After the request, 40 rounds of 25 ms with looper idling give the terminal's reply time
        // to arrive and its main-thread handling time to store the order and payment.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        String sale = terminal.getLastRequest();
        assertTrue(sale, sale.contains("<TransType>Sale</TransType>"));
        assertTrue(sale, sale.contains("<Amount>12.00</Amount>"));
        // Id 1 relies on the fresh database giving this order the first id.
        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(1, payments.size());
        assertEquals(12, payments.get(0).getAmount(), 0.001);
        // Ties the stored payment to the sale: the RefId sent to the terminal must equal the
        // payment's transaction request id.
        assertTrue(sale, sale.contains("<RefId>" + payments.get(0).getTransactionRequestId() + "</RefId>"));
        // The last four digits reach the payment from the terminal's answer, because the order
        // built above carries none.
        assertEquals("4242", payments.get(0).getAcntLast4());
        // The payment records the gateway it went through, which is the only one stored.
        assertEquals(1, payments.get(0).getPaymentGatewayId());
    }
}
