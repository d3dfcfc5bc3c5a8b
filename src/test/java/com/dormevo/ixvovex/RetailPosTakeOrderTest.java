/*
 * Drives the retail order screen under Robolectric against a fresh test database that holds one
 * seeded item, then checks the rows written and the intents started. Setup runs AsyncTask work
 * inline so that loads and saves finish before each assertion, and teardown undoes that and resets
 * the test database for the next test. A recursive helper finds the list inside an item or order
 * pane, and the tests use it to tap items and count order lines. Screens are opened, and menus and
 * buttons driven, through the static helpers of OrderCheckoutTest. The drawer test stands up a
 * loopback socket server as the network printer and compares every byte it receives.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retailpos.TakeOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.dao.OrderDao;
import app.dao.OrderItemDao;
import com.dormevo.pos.bean.POSPrinterSetting;

/**
 * The retail order screen of the other generation, opened by its intent: its more menu opens the
 * time clock, an item tapped in its item pane goes on the order, and Payment opens the payment
 * screen with the order, which stores it paid. The cashier's role holds the payment (90) and time
 * clock (301) functions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RetailPosTakeOrderTest {

    /**
     * Opened fresh in each setUp. The first test reads it back through the DAOs to see what
     * payment stored.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // With the executor replaced by Runnable::run, each AsyncTask body runs on the calling
        // thread, so a check made right after a tap already sees its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        // One category holding one item at 1.5. Item position 0, the name "Chips" and the expected
        // amount 1.5 all come from this row.
        TestDatabase.seed(db, "Snacks", TestDatabase.item("Chips", 1.5));
        TestDatabase.logInCashier(db, 90);
        TestDatabase.logInCashier(db, 301);
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the default executor that setUp replaced, so later tests do not inherit inline
        // AsyncTasks.
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    /**
     * Depth-first search that returns the view itself when it is a ListView, otherwise the first
     * ListView found under it, or null. The argument must be a ListView or a ViewGroup because of
     * the cast below; the recursion keeps this by descending only into ViewGroup children.
     */
    private static ListView listOf(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof ViewGroup) {
                ListView list = listOf(child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void orderTakenIsPaidAndTimeClockOpens() throws Exception {
        TakeOrderActivity screen = OrderCheckoutTest.open(TakeOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeOrderActivity.class));

        // getNextStartedActivity takes the intent off Robolectric's queue, so the Payment intent
        // read later is the next one and not this one.
        OrderCheckoutTest.pickMenu(screen.findViewById(R.id.menu_more), "Time clock");
        assertEquals(TimeClockActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ListView items = listOf(screen.findViewById(R.id.leftFragment));
        // Taps position 0 of the item pane, the only seeded item. The view argument may be null
        // and the id is 0 because the listener is expected to work from the position.
        items.performItemClick(null, 0, 0);
        ListView lines = listOf(screen.findViewById(R.id.rightFragment));
        // One tap gives exactly one order line.
        assertEquals(1, lines.getAdapter().getCount());

        OrderCheckoutTest.tap(screen.findViewById(R.id.menu_payment));
        // The payment screen is built from the intent the order screen started, so the order
        // travels to it the same way it would at run time.
        OrderPaymentActivity payment = OrderCheckoutTest.open(OrderPaymentActivity.class,
                shadowOf(screen).getNextStartedActivity());
        OrderCheckoutTest.tap(payment.findViewById(R.id.btnPay));

        // Id 1 is the first order written to the fresh database.
        Order stored = new OrderDao(db).getOrder(1);
        assertEquals(1, stored.getStatus());
        // One Chips at 1.5 gives the amount 1.5, checked within 0.001.
        assertEquals(1.5, stored.getAmount(), 0.001);
        List<OrderItem> storedLines = new OrderItemDao(db).getOrderItems(1);
        assertEquals(1, storedLines.size());
        assertEquals("Chips", storedLines.get(0).getItemName());
        // A delta of 0 requires the stored quantity to be exactly 1.
        assertEquals(1, storedLines.get(0).getQty(), 0);
    }

    @Test
    public void retrievingHeldOrdersReopensTheScreen() throws Exception {
        TakeOrderActivity screen = OrderCheckoutTest.open(TakeOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeOrderActivity.class));
        // An item is put on the order first so that Hold has something to hold.
        listOf(screen.findViewById(R.id.leftFragment)).performItemClick(null, 0, 0);
        OrderCheckoutTest.tap(screen.findViewById(R.id.menu_hold));

        OrderCheckoutTest.tap(screen.findViewById(R.id.menu_retrieve));
        Intent reopened = shadowOf(screen).getNextStartedActivity();
        // Opens the screen that Retrieve started, from that very intent.
        TakeOrderActivity again = OrderCheckoutTest.open(TakeOrderActivity.class, reopened);

        // The reopened screen showing its Payment entry is what this test checks.
        assertEquals(View.VISIBLE, again.findViewById(R.id.menu_payment).getVisibility());
    }

    /** The drawer button with an Epson receipt printer on the network sends it the drawer pulse. */
    @Test
    public void drawerButtonKicksTheDrawerOfAnEpsonReceiptPrinter() throws Exception {
        // An extra function, logged in for this test only.
        TestDatabase.logInCashier(db, 103);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The reader runs on its own thread so that this thread can go on to open the screen
            // and tap. It reads until the sender closes the connection and read returns -1, so the
            // future completes only once the whole send is over.
            Future<byte[]> received = Executors.newSingleThreadExecutor().submit(() -> {
                try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            });
            // The default printer setting is changed in place and set up before the screen opens.
            POSPrinterSetting printer = POSApp.getInstance().getDefaultPrinterSetting();
            printer.setEnable(true);
            printer.setPrinterType(20);
            printer.setModel("TM-T88V");
            // The address is written as host:port, with the port the server was given.
            printer.setIp("127.0.0.1:" + server.getLocalPort());
            TakeOrderActivity screen = OrderCheckoutTest.open(TakeOrderActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TakeOrderActivity.class));

            OrderCheckoutTest.tap(screen.findViewById(R.id.menu_drawer));

            // Compares the whole stream. The 20-second limit makes a send that never arrives or
            // never closes fail with a TimeoutException instead of hanging the run.
            assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x70, 0x00, 0x19, (byte) 0xFA},
                    received.get(20, TimeUnit.SECONDS));
        }
    }
}
