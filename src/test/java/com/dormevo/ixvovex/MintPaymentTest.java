/*
 * Drives two card reader screens in Robolectric. First, the account setting activity is given a
 * user id and PIN and tapped Connect: the test expects an error toast, no stored user id and a
 * user id field that can still be edited. Second, PrintingMintService gets a bitmap in its intent
 * and must send it to a printer socket listening on loopback, ending with the configured cut
 * command. Each test runs AsyncTask work inline with a database reset around it, so the results
 * can be read right after idling the main looper.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import app.order.util.SettingsStore;
import app.printer.driver.PrintUtils;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.POSPrinterSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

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
 * The Mint card reader's screens, opened by their intents (nothing in the program leads to them):
 * linking a Mint account meets the SDK stand-in, whose session ends NOT_CONNECTED, so the screen
 * shows that and links nothing; the Mint receipt printing service prints the receipt picture on
 * the receipt printer, a network printer on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MintPaymentTest {

    @Before
    public void setUp() throws Exception {
        // Runs each paused AsyncTask on the calling thread, so background work that a click starts
        // has finished by the time the click returns or the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Paired with TestDatabase.reset in tearDown, so the stored user id checked below starts
        // from whatever fresh sets up and does not carry over from another test.
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        TestDatabase.reset();
    }

    @Test
    public void linkingAnAccountShowsNotConnected() {
        MintPaymentSettingActivity activity = Robolectric.buildActivity(MintPaymentSettingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserId)).setText("merchant");
        ((EditText) activity.findViewById(R.id.etUserPin)).setText("1234");

        activity.findViewById(R.id.btnConnect).performClick();
        // Runs the callbacks posted by the connect attempt, such as the toast and any view change,
        // before the assertions read them.
        ShadowLooper.idleMainLooper();

        assertEquals("Mint payments service is not available", ShadowToast.getTextOfLatestToast());
        // An empty stored user id shows the failed connect wrote nothing to the settings.
        assertEquals("", new SettingsStore(activity).getMintPaymentsUserId());
        assertTrue(activity.findViewById(R.id.etUserId).isEnabled());
    }

    @Test
    public void receiptPictureIsPrintedOnTheReceiptPrinter() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The reader needs its own thread because onHandleIntent below blocks the test thread.
            // It copies every chunk until read returns -1, so the future completes only once the
            // sending side closes its connection.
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
            // The default printer setting is changed in place and pointed at the local server's
            // port. The service is then handed nothing else about the printer, so it must pick up
            // this same setting.
            POSPrinterSetting printer = POSApp.getInstance().getDefaultPrinterSetting();
            printer.setEnable(true);
            printer.setPrinterType(31);
            printer.setIp("127.0.0.1");
            printer.setPort(server.getLocalPort());
            // The picture travels as the EXTRA_STREAM extra, a blank 96 by 40 pixel ARGB bitmap.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintingMintService.class)
                    .putExtra(Intent.EXTRA_STREAM, Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888));

            // onHandleIntent is called directly on the created service instead of going through
            // startService, so the print runs synchronously on this thread before the bytes are
            // awaited.
            Robolectric.buildIntentService(PrintingMintService.class, intent).create().get()
                    .onHandleIntent(intent);

            // Waits at most 20 seconds. If the connection is never closed, get throws
            // TimeoutException and the test fails.
            byte[] bytes = received.get(20, TimeUnit.SECONDS);
            byte[] cut = PrintUtils.hexToBytes(printer.getCommCut());
            // Only the tail is compared: the picture bytes are not checked one by one, but the
            // last bytes must equal the decoded cut command. For example, if the cut command
            // decodes to 3 bytes, copyOfRange takes bytes from length minus 3 up to length.
            assertArrayEquals(cut, Arrays.copyOfRange(bytes, bytes.length - cut.length, bytes.length));
        }
    }
}
