/*
 * Sends three print jobs through the app's own entry points and checks the bytes that reach a
 * one-connection TCP listener on the loopback address. setUp opens the listener on a free port and
 * starts a background task that reads one connection to its end. Each test uses pointAtServer to
 * rewrite a printer setting so the app connects there. It then waits up to 20 seconds on the
 * received future and compares the bytes with commands decoded from the same setting. AsyncTask
 * work runs inline, so jobs started through it run on the test thread.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.printer.driver.PrintUtils;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The printing jobs as the program starts them, each to a network printer on this machine that
 * the printer setting points at: the kitchen ticket of an order sent to the kitchen, the receipt
 * that the receipt list prints through the printing service, and the cash drawer opened after a
 * payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    private ServerSocket server;
    /**
     * Completes with every byte of the first connection once the app closes its socket; get with a
     * timeout throws if nothing connects or the socket stays open.
     */
    private Future<byte[]> received;

    @Before
    public void setUp() throws Exception {
        // AsyncTask background work then runs on the calling thread, so a job started by the code
        // under test has finished before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // Port 0 asks for any free port, and a backlog of 1 is enough because each test makes a
        // single connection.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        received = Executors.newSingleThreadExecutor().submit(() -> {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // read blocks until data arrives and returns -1 once the app closes its side,
                // which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default AsyncTask executor so the inline one does not carry over into other
        // test classes.
        ShadowPausedAsyncTask.reset();
        // Closing the listener makes an accept that is still waiting throw, which ends the reader
        // task when a test never connected.
        server.close();
    }

    /** Points the printer setting at the printer on this machine. */
    private POSPrinterSetting pointAtServer(POSPrinterSetting printer) {
        // Changes and returns the same object it is given, so a setting taken from the app's list
        // is changed in place.
        printer.setEnable(true);
        printer.setPrinterType(31);
        printer.setIp("127.0.0.1");
        printer.setPort(server.getLocalPort());
        return printer;
    }

    /**
     * Builds one line of two Coffees at 3.5 and sets it as the order's whole item list; printerIds
     * holds the printer setting ids the line is routed to.
     */
    private static List<OrderItem> coffee(Order order, String printerIds) {
        OrderItem item = new OrderItem();
        item.setItemName("Coffee");
        item.setQty(2);
        item.setPrice(3.5);
        item.setPrinterIds(printerIds);
        List<OrderItem> items = new ArrayList<>();
        items.add(item);
        order.setOrderItems(items);
        return items;
    }

    @Test
    public void kitchenTicketReachesKitchenPrinter() throws Exception {
        POSApp app = POSApp.getInstance();
        // The first stored printer setting serves as the kitchen printer, and the coffee line
        // carries its id so the ticket is routed to it.
        POSPrinterSetting kitchen = pointAtServer(app.getPrinterSettings().get(0));
        Order order = FeatureUtil.newOrder(app, 0);
        order.setTableName("T1");
        List<OrderItem> items = coffee(order, String.valueOf(kitchen.getId()));

        // What OrderPresenter.printOrder runs when an order is sent to the kitchen.
        new PrintOrderTask(app, order, items, 4, false).doInBackground();

        byte[] bytes = received.get(20, TimeUnit.SECONDS);
        // The ticket must open with the printer's initialise command, which is stored as a hex
        // string and decoded with hexToBytes.
        byte[] initial = PrintUtils.hexToBytes(kitchen.getCommInitial());
        assertArrayEquals(initial, Arrays.copyOf(bytes, initial.length));
        // The ESC * image is as wide as the stored paper width, in millimetres at 8 dots each.
        int image = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("\u001B*!");
        // The two bytes after the three-byte ESC * ! marker hold the dot width, low byte first. A
        // width of 80 mm would read 0x80 then 0x02, that is 128 + 2 × 256 = 640 = 80 × 8.
        assertEquals(kitchen.getPaperWidth() * 8, (bytes[image + 3] & 0xFF) | (bytes[image + 4] & 0xFF) << 8);
    }

    @Test
    public void receiptListPrintsThroughPrintingService() throws Exception {
        POSApp app = POSApp.getInstance();
        POSPrinterSetting receiptPrinter = pointAtServer(app.getDefaultPrinterSetting());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = FeatureUtil.newOrder(app, 0);
        List<OrderItem> items = coffee(order, "");

        // printOrderItems only starts PrintingIntentService, and Robolectric records the intent
        // instead of running the service. The test therefore builds the service and calls
        // onHandleIntent itself, which prints on this thread.
        FeatureUtil.printOrderItems(activity, order, items, 0, false);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PrintingIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(PrintingIntentService.class, intent).create().get()
                .onHandleIntent(intent);

        byte[] bytes = received.get(20, TimeUnit.SECONDS);
        // The receipt must end with the printer's cut command, compared over its last cut.length
        // bytes.
        byte[] cut = PrintUtils.hexToBytes(receiptPrinter.getCommCut());
        assertArrayEquals(cut, Arrays.copyOfRange(bytes, bytes.length - cut.length, bytes.length));
    }

    @Test
    public void cashDrawerOpensOnReceiptPrinter() throws Exception {
        // Works on a clone so the drawer command set below does not change the app's default
        // setting.
        POSPrinterSetting printer = pointAtServer(POSApp.getInstance().getDefaultPrinterSetting().clone());
        // The command is a list of comma-separated hex bytes, and the listener must receive
        // exactly these five bytes and nothing more.
        printer.setCommDrawer("1B,70,00,19,FA");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityUtils.openCashDrawer(activity, printer);

        assertArrayEquals(new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA},
                received.get(20, TimeUnit.SECONDS));
    }
}
