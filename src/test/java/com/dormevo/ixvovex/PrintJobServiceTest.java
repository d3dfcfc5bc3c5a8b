/*
 * A ServerSocket bound to loopback receives what the print job service sends to the kitchen
 * printer. setUp starts that server and a background task that reads one connection to its end and
 * hands back the bytes through a Future. The test points the app's first printer setting at that
 * port, stores an order with a line naming the printer, and queues a job for the order. It then
 * starts PrintJobService as an intent would. It checks that the received bytes begin with the
 * printer's initial command, and it polls until the job queue is empty.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.dao.OrderDao2;
import app.dao.OrderItemDao;
import app.printer.driver.PrintUtils;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrintJob;

import data.PrintJobDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The print job service as its intent starts it: a queued kitchen job is printed again on the
 * kitchen printer its line names, a network printer on this machine, and leaves the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobServiceTest {

    private ServerSocket server;
    private Future<byte[]> received;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back with getLocalPort.
        // The backlog is 1 because only one connection is expected.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept blocks, so the reading runs on its own thread. The Future completes only once the
        // sender closes the connection and read returns -1.
        received = Executors.newSingleThreadExecutor().submit(() -> {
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
    }

    @After
    public void tearDown() throws Exception {
        // Closing the server makes a pending accept throw, so the reader thread ends even if the
        // service never connected.
        server.close();
        TestDatabase.reset();
    }

    @Test
    public void queuedKitchenJobPrintsAndLeavesTheQueue() throws Exception {
        SQLiteDatabase db = TestDatabase.fresh(RuntimeEnvironment.getApplication());
        POSApp app = POSApp.getInstance();
        // The setting is changed on the object the app holds; the test writes nothing back through
        // a DAO.
        POSPrinterSetting kitchen = app.getPrinterSettings().get(0);
        kitchen.setEnable(true);
        kitchen.setPrinterType(31);
        kitchen.setIp("127.0.0.1");
        kitchen.setPort(server.getLocalPort());

        Order order = new Order();
        order.setTableName("T1");
        OrderItem item = new OrderItem();
        item.setItemName("Soup");
        item.setQty(2);
        item.setPrice(6.25);
        // printerIds is a string, here holding a single id. It is how this line names the kitchen
        // printer the job goes to.
        item.setPrinterIds(String.valueOf(kitchen.getId()));
        order.getOrderItems().add(item);
        // The order is saved first so that it has an id; the lines are then inserted under that
        // id. The job carries only the order id and table name, so both must be stored before the
        // service starts.
        new OrderDao2(db).saveNewOrder(order);
        new OrderItemDao(db).insertOrderItems(order.getOrderItems(), order.getId(), 0);
        PrintJob job = new PrintJob();
        job.setOrderId(order.getId());
        job.setTableName("T1");
        job.setStatus(0);
        PrintJobDao jobs = new PrintJobDao(db);
        jobs.insert(job);

        // create and startCommand run onCreate and onStartCommand on the test thread, with flags 0
        // and start id 1.
        Robolectric.buildService(PrintJobService.class,
                new Intent(RuntimeEnvironment.getApplication(), PrintJobService.class)).create().startCommand(0, 1);

        // If no connection completes within 20 seconds, get throws a TimeoutException and the test
        // fails.
        byte[] bytes = received.get(20, TimeUnit.SECONDS);
        // getCommInitial holds hex text. Only that prefix of the received stream is compared; the
        // rest is not asserted.
        byte[] initial = PrintUtils.hexToBytes(kitchen.getCommInitial());
        assertArrayEquals(initial, Arrays.copyOf(bytes, initial.length));
        // The job may leave the queue after the socket has closed, so the queue is polled up to
        // 100 times at 100 ms, about ten seconds, before the final check.
        for (int i = 0; i < 100 && !jobs.queryJobs(null).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(jobs.queryJobs(null).isEmpty());
    }
}
