package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dao.OrderDao;
import app.dao.OrderPaymentDao;
import app.service.PaymentGatewayService;
import payment.terminal.SpinTerminalServer;

/**
 * A card payment on the payment screen, as the order screen opens it, while the card gateway chosen
 * in the printer settings is a Dejavoo terminal: the sale goes to the terminal (the stand-in on
 * this machine, where the gateway's address points) and the payment is stored with the terminal's
 * answer; a sale the terminal refuses stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CardSaleTest {

    private Context context;
    private SQLiteDatabase db;
    private SpinTerminalServer terminal;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        terminal = new SpinTerminalServer();
        terminal.start();
    }

    @After
    public void tearDown() throws Exception {
        terminal.stop();
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /** Stores the terminal as the first gateway, the one card payments go through unless another is chosen. */
    private static void chooseTerminal(String authKey) {
        PaymentGateway gateway = new PaymentGateway();
        gateway.setName("Counter");
        gateway.setType(1);
        gateway.setUrl("127.0.0.1");
        gateway.setAuthenticationKey(authKey);
        gateway.setRegisterId("3");
        gateway.setEnable(true);
        new PaymentGatewayService().add(gateway);
        POSApp.getInstance().loadPaymentGateway();
    }

    /** Opens the payment screen for a take-out order of one item at 10 and pays it all by card. */
    private OrderPaymentActivity payByCard() {
        Order order = new Order();
        order.setOrderType(1);
        OrderItem soup = new OrderItem();
        soup.setItemId(5);
        soup.setItemName("Soup");
        soup.setQty(1);
        soup.setPrice(10);
        order.getOrderItems().add(soup);
        OrderCalculator.calculate(order, order.getOrderItems());
        Intent intent = new Intent(context, OrderPaymentActivity.class).putExtra("bundleOrder", order);
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ViewGroup methods = activity.findViewById(ResourceIds.methodContainer);
        String card = activity.getString(R.string.payCreditCardDefault);
        for (int i = 0; i < methods.getChildCount(); i++) {
            TextView view = methods.getChildAt(i).findViewById(ResourceIds.txtName);
            if (card.equals(view.getText().toString())) {
                view.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btnPay).performClick();
        return activity;
    }

    /** Lets the terminal answer and the answer come back to the screen. */
    private static void awaitTerminal(SpinTerminalServer terminal) throws InterruptedException {
        for (int i = 0; i < 200 && terminal.getLastRequest() == null; i++) {
            Thread.sleep(25);
        }
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void approvedSaleIsStoredWithTheTerminalsAnswer() throws Exception {
        chooseTerminal("KEY9");

        payByCard();
        awaitTerminal(terminal);

        String sale = terminal.getLastRequest();
        assertTrue(sale, sale.contains("<TransType>Sale</TransType>"));
        assertTrue(sale, sale.contains("<Amount>10.00</Amount>"));
        assertEquals(1, new OrderDao(db).getOrder(1).getStatus());
        List<OrderPayment> payments = new OrderPaymentDao(db).getPayments(1);
        assertEquals(1, payments.size());
        OrderPayment payment = payments.get(0);
        assertEquals(new PaymentGatewayService().listAll().get(0).getId(), payment.getPaymentGatewayId());
        assertNotNull(payment.getTransactionRequestId());
        assertTrue(sale, sale.contains("<RefId>" + payment.getTransactionRequestId() + "</RefId>"));
        assertEquals("4242", payment.getAcntLast4());
        assertEquals("VISA", payment.getCardType());
    }

    @Test
    public void refusedSaleStoresNothing() throws Exception {
        // The terminal refuses a request that carries no key.
        chooseTerminal(null);

        payByCard();
        awaitTerminal(terminal);

        assertTrue(terminal.getLastRequest().contains("<TransType>Sale</TransType>"));
        assertNull(new OrderDao(db).getOrder(1));
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
