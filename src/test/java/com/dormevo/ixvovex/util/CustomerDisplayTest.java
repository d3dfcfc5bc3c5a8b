package com.dormevo.ixvovex.util;

import static org.junit.Assert.assertTrue;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dao.DatabaseManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The customer display: with the display enabled and its address set to this machine, a change
 * of the order on the order screen posts the order to the display on port 8998.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {

    /** Reads one HTTP request, answers it with status "1" and returns the request. */
    private static String answerOne(ServerSocket server) throws Exception {
        // accept blocks until the sender connects. try-with-resources closes the socket after the
        // reply is written.
        try (Socket socket = server.accept()) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            // Stays -1 until the blank line that ends the headers has been seen. After that the
            // body is read in one step.
            int contentLength = -1;
            int b;
            // Reads one byte at a time and checks after each byte whether the text so far ends
            // with "\r\n\r\n". This reads no further than the headers before parsing them.
            while ((b = in.read()) >= 0) {
                request.write(b);
                String text = request.toString("UTF-8");
                if (contentLength < 0 && text.endsWith("\r\n\r\n")) {
                    // The header is found case-insensitively. 15 is the length of
                    // "content-length:", so "Content-Length: 42\r\n" yields " 42", which is
                    // trimmed to 42. The request must carry this header.
                    int at = text.toLowerCase(Locale.US).indexOf("content-length:");
                    contentLength = Integer.parseInt(text.substring(at + 15, text.indexOf('\r', at)).trim());
                    byte[] body = new byte[contentLength];
                    int read = 0;
                    // A single read may return fewer bytes than asked for, so the loop keeps
                    // reading until contentLength bytes of body are in.
                    while (read < contentLength) {
                        read += in.read(body, read, contentLength - read);
                    }
                    request.write(body);
                    // Stops once the body is complete, without waiting for the client to close.
                    break;
                }
            }
            byte[] answer = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // Content-Length and Connection: close tell the client where the reply ends, so it
            // does not wait for more.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                    + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer);
            out.flush();
            // Returns the headers and the body as a single UTF-8 string.
            return request.toString("UTF-8");
        }
    }

    @Test
    public void orderChangeReachesCustomerDisplay() throws Exception {
        POSApp app = POSApp.getInstance();
        TestDatabase.init(app);
        AppPreferences preferences = new AppPreferences(app);
        // What the customer display dialog stores.
        preferences.putBoolean("enableCustomerDisplay", true);
        // The loopback address makes the order go to the ServerSocket opened below.
        preferences.putString("customerDisplayIp", "127.0.0.1");

        // The server is bound, with a backlog of 1, before printOrder runs, so the sender's
        // connection finds a listener. The try block closes it, which frees port 8998 for the
        // other test.
        try (ServerSocket server = new ServerSocket(8998, 1, InetAddress.getByName("127.0.0.1"))) {
            // answerOne blocks in accept, so it runs on its own thread while the main thread sends
            // the order.
            Future<String> received = Executors.newSingleThreadExecutor().submit(() -> answerOne(server));
            Order order = FeatureUtil.newOrder(app, 0);
            OrderItem item = new OrderItem();
            item.setItemName("Coffee");
            item.setQty(1);
            item.setPrice(3.5);
            // The item is added to the order's ordering items so that its name appears in the
            // posted order.
            order.getOrderingItems().add(item);

            CfdOrderSender.printOrder(app, preferences, order);

            // Throws TimeoutException if no request arrives within 20 seconds, which fails the
            // test.
            String request = received.get(20, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("POST /posst/CFDHttpServer/sendOrder.action "));
            assertTrue(request, request.contains("\"cfdOrder\""));
            assertTrue(request, request.contains("Coffee"));
        }
    }

    @Test
    public void orderReachesCustomerDisplayWithNoPrinterSetUp() throws Exception {
        POSApp app = POSApp.getInstance();
        TestDatabase.init(app);
        // Clears every rest_printer row and resets the app's receipt printer, so the order is sent
        // with no printer set up.
        DatabaseManager.getInstance().openDatabase().delete("rest_printer", null, null);
        app.resetReceiptPrinter();
        AppPreferences preferences = new AppPreferences(app);
        preferences.putBoolean("enableCustomerDisplay", true);
        preferences.putString("customerDisplayIp", "127.0.0.1");

        try (ServerSocket server = new ServerSocket(8998, 1, InetAddress.getByName("127.0.0.1"))) {
            Future<String> received = Executors.newSingleThreadExecutor().submit(() -> answerOne(server));
            Order order = FeatureUtil.newOrder(app, 0);
            OrderItem item = new OrderItem();
            item.setItemName("Tea");
            item.setQty(1);
            item.setPrice(2.5);
            order.getOrderingItems().add(item);

            CfdOrderSender.printOrder(app, preferences, order);

            String request = received.get(20, TimeUnit.SECONDS);
            assertTrue(request, request.contains("Tea"));
        }
    }
}
