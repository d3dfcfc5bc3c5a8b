/*
 * Configures a kitchen display on the settings screen, sends a table order with the seeded soup
 * from the order-taking screen, then runs the captured display service against a one-shot HTTP
 * listener on this machine. AsyncTasks run inline on the calling thread, and uncaught exceptions
 * from any thread go into poolErrors instead of the host handler. tearDown puts the handler back
 * and resets the executor. The test checks four things: the request line, the item name in the
 * body, the toast naming the display, and that no errors were collected.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;

import org.junit.After;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.check.LicenseCheck;

/**
 * The kitchen display as a new user sets it up: a display named on its settings page gets the
 * items of an order sent from a table, the display's answer is taken as sent, and the display
 * slots left off get nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KitchenDisplayTest {

    /**
     * Filled from the default uncaught-exception handler and from the listener thread while the
     * test thread reads it at the end, so it is a CopyOnWriteArrayList.
     */
    private final List<Throwable> poolErrors = new CopyOnWriteArrayList<>();
    /**
     * Saved by the test before it installs its own handler, so tearDown can put it back.
     */
    private Thread.UncaughtExceptionHandler hostHandler;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Gives the view tree real sizes at 1280 by 800. RecyclerView creates view holders only during
     * layout, and without them findViewHolderForAdapterPosition would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /** A display on this machine: reads one request and answers it as a display does. */
    private static String answerOne(ServerSocket server, String answer) throws Exception {
        // accept blocks until the service connects or until the caller's socket timeout fires. A
        // timeout throws, and the caller records that error; the socket closes after the reply,
        // matching the Connection: close header sent.
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder request = new StringBuilder();
            int length = 0;
            // Reads header lines until the blank line that ends the HTTP header, or until the
            // stream ends. Each header is kept with a newline.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                request.append(line).append('\n');
                // The match is case-insensitive, and substring(15) skips the 15 characters of
                // "content-length:", so "Content-Length: 342" gives 342. With no such header,
                // length stays 0 and the body is empty.
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] body = new char[length];
            // A single read may return fewer characters than asked for, so this loops until the
            // whole body is in.
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            // Content-Length is taken from the UTF-8 bytes so that it matches exactly what is
            // written.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
            // Returns the headers followed by the body, so the request line comes first, where the
            // caller checks the path.
            return request.append(body).toString();
        }
    }

    @Test
    public void orderSentFromATableReachesTheNamedDisplay() throws Exception {
        // Background work runs inline, so each screen step finishes its tasks before the next step
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads would otherwise be lost. Collecting them lets the last
        // assertion fail on them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> poolErrors.add(e));
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = TestDatabase.fresh(context);
        // Runs the licence check directly on the test thread, before any screen opens.
        new LicenseCheck(context).doInBackground();
        Item soup = TestDatabase.item("Tomato soup", 6.25);
        // Ties the soup to display 1, the slot that the settings step below names and switches on.
        soup.setKitchenDisplayIds("1");
        TestDatabase.seed(db, "Soups", soup);

        // Settings: the first display slot is named, pointed at this machine and switched on.
        SettingDeviceActivity settings = Robolectric.buildActivity(SettingDeviceActivity.class,
                new Intent(context, SettingDeviceActivity.class).putExtra("printerType", 4)).setup().get();
        // Lets pending main-thread work, such as the fragment commit, run before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragmentContainer);
        // Opens the edit dialog of the first display slot, which getLatestDialog then returns.
        page.findPreference("prefKitchen1").performClick();
        Dialog display = ShadowDialog.getLatestDialog();
        ((EditText) display.findViewById(ViewIds.etName)).setText("Hot line");
        ((EditText) display.findViewById(ViewIds.etAddress)).setText("127.0.0.1");
        ((CompoundButton) display.findViewById(ViewIds.switchEnable)).setChecked(true);
        // Confirms the dialog; idling afterwards lets the save, and any service start it posts,
        // run.
        display.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();

        // A table's order is sent with the soup.
        Order order = new Order();
        // A table order for table 7 ("T7") with two persons. It is passed in as the bundleOrder
        // extra, with order type 0 and the not-yet-ordered flag.
        order.setOrderType(0);
        order.setTableId(7);
        order.setTableName("T7");
        order.setPersonNum(2);
        OrderTakeActivity take = Robolectric.buildActivity(OrderTakeActivity.class,
                new Intent(context, OrderTakeActivity.class).putExtra("bundleOrder", order)
                        .putExtra("bundleOrdered", false).putExtra("bundleOrderType", 0)).setup().get();
        ShadowLooper.idleMainLooper();
        // The first layout makes the item list bind row 0, the soup, so that it can be clicked.
        layout(take.getWindow().getDecorView());
        ((RecyclerView) take.findViewById(ResourceIds.rvItem)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        // Runs the work posted by adding the item and lays the screen out again before Send is
        // clicked.
        ShadowLooper.idleMainLooper();
        layout(take.getWindow().getDecorView());
        take.findViewById(ResourceIds.btnSend).performClick();
        ShadowLooper.idleMainLooper();

        // The display service of the sent items (the settings page has started the one that
        // greets a display switched on).
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services wait in a queue. Ones that are not the display-order service, such as
        // the greeting started by settings, are skipped. If none matches, the queue returns null
        // and the loop throws, failing the test.
        while (!KDSSendOrderIntentService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // One send is one post to each display: no second display send follows.
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); next != null;
             next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // Drains the rest of the queue; any second display-order service there would mean a
            // duplicate post.
            assertNotEquals(KDSSendOrderIntentService.class.getName(), next.getComponent().getClassName());
        }
        // Clears earlier toasts, so the latest toast afterwards can only come from this send.
        ShadowToast.reset();
        String[] received = new String[1];
        // Binds the fixed port 8988 on loopback, which the service must reach for a display at
        // 127.0.0.1. A backlog of 1 is enough for the single post.
        try (ServerSocket server = new ServerSocket(8988, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            // The listener needs its own thread, because handleIntent blocks the test thread until
            // the post has its answer.
            Thread hotLine = new Thread(() -> {
                try {
                    // Answers with the body "1", which this test expects the service to take as
                    // sent.
                    received[0] = answerOne(server, "1");
                } catch (Exception e) {
                    poolErrors.add(e);
                }
            });
            hotLine.start();
            // Runs the service's intent handling synchronously on the test thread.
            Robolectric.buildIntentService(KDSSendOrderIntentService.class, send).handleIntent();
            // The join is bounded, so a listener that never got a connection cannot hang the test.
            // The server closes when the try block ends.
            hotLine.join(10000);
        }
        // Polls for up to 5 seconds (50 times 100 ms), idling the main looper each time so that a
        // toast posted from elsewhere gets shown.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        // The request line must carry this exact path followed by a space and the HTTP version.
        assertTrue(received[0], received[0].startsWith("POST /posst/kitchenDisplayOrderService/sendOrder.action "));
        assertTrue(received[0], received[0].contains("\"itemName\":\"Tomato soup\""));
        assertEquals("Order sent to display: Hot line", ShadowToast.getTextOfLatestToast());
        // Any exception from the listener or from other threads shows up here, listed in the
        // failure message.
        assertTrue(poolErrors.toString(), poolErrors.isEmpty());
    }
}
