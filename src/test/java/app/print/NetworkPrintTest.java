/*
 * Sends a one-line receipt through ReceiptPrinter to a socket listening on the loopback address
 * and inspects the bytes that arrive. printReceipt points a printer setting at that socket,
 * prints, and waits for printerOn to return everything read until the connection closes. indexOf
 * then locates commands within that stream. The tests compare the start of the stream with the
 * setting's initial command and find the image and the cut command after it. They also check where
 * the drawer command lands when it is enabled.
 */
package app.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.printer.driver.PrintUtils;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A receipt goes to a network printer as ESC/POS bytes: a printer on this machine, which the
 * printer setting points at, receives the printer's initial command, the receipt as a raster
 * image and the cut command.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPrintTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.init(RuntimeEnvironment.getApplication());
    }

    /** Accepts one connection and keeps everything sent on it. */
    private static Future<byte[]> printerOn(ServerSocket server) {
        // The accept and read run on a separate thread so the print call on the test thread can
        // connect. The loop ends when read reports end of stream, so the future completes only
        // after the printing side closes the socket.
        return Executors.newSingleThreadExecutor().submit(() -> {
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

    /**
     * Returns the first position at or after from where part occurs in data, or -1 if none, by
     * comparing every window of part's length.
     */
    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    /** Prints a receipt to a printer on this machine and returns the bytes that arrive. */
    private static byte[] printReceipt(POSPrinterSetting printer) throws Exception {
        POSApp posApp = POSApp.getInstance();
        // Port 0 lets the system choose a free port, which is read back below. The server is bound
        // and listening before the printer setting is filled in, so the print call's connection
        // has somewhere to land.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Future<byte[]> received = printerOn(server);
            printer.setPrinterType(31);
            printer.setIp("127.0.0.1");
            printer.setPort(server.getLocalPort());

            // The order holds a single line, 2 × 3.5 Coffee, and the same list is also passed to
            // the printer directly.
            Order order = FeatureUtil.newOrder(posApp, 0);
            OrderItem item = new OrderItem();
            item.setItemName("Coffee");
            item.setQty(2);
            item.setPrice(3.5);
            List<OrderItem> items = new ArrayList<>();
            items.add(item);
            order.setOrderItems(items);

            new ReceiptPrinter(posApp).printOrderImage(printer, order, items, false);
            // Waits at most 20 seconds; if the receipt never arrives or the socket is never
            // closed, get throws a TimeoutException and the test fails.
            return received.get(20, TimeUnit.SECONDS);
        }
    }

    @Test
    public void receiptReachesNetworkPrinterAsEscPos() throws Exception {
        POSPrinterSetting printer = POSApp.getInstance().getDefaultPrinterSetting().clone();
        // Drawer and beep are turned off here; the other test shows that an enabled drawer command
        // follows the initial command directly.
        printer.setEnableDrawer(false);
        printer.setEnableBeep(false);
        byte[] bytes = printReceipt(printer);
        byte[] initial = PrintUtils.hexToBytes(printer.getCommInitial());
        assertArrayEquals(initial, Arrays.copyOf(bytes, initial.length));
        // The image is searched for only after the initial command, by the three-byte prefix the
        // test treats as its start.
        int image = indexOf(bytes, new byte[]{0x1B, 0x2A, 33}, initial.length);
        assertTrue("raster image follows the initial command", image >= initial.length);
        // The two bytes after the prefix are read as a little-endian count, low byte first. For
        // example 0x80 and 0x01 give 128 + 256 = 384, and that count must equal the paper width
        // times 8.
        assertEquals(printer.getPaperWidth() * 8, (bytes[image + 3] & 0xFF) | (bytes[image + 4] & 0xFF) << 8);
        byte[] cut = PrintUtils.hexToBytes(printer.getCommCut());
        // The cut is searched for from the image position, so the same bytes appearing earlier in
        // the stream would not satisfy the check.
        assertTrue("cut command after the image", indexOf(bytes, cut, image) > image);
    }

    @Test
    public void drawerPulseGoesBeforeReceiptWhenEnabled() throws Exception {
        POSPrinterSetting printer = POSApp.getInstance().getDefaultPrinterSetting().clone();
        // The drawer command is given as comma-separated hex, and the assert below expects exactly
        // these five bytes.
        printer.setCommDrawer("1B,70,00,19,FA");
        printer.setEnableDrawer(true);
        // Beep is on as well, yet the drawer bytes must come directly after the initial command,
        // so any beep output follows them.
        printer.setEnableBeep(true);
        byte[] bytes = printReceipt(printer);
        int initialLength = PrintUtils.hexToBytes(printer.getCommInitial()).length;
        assertArrayEquals(new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA},
                Arrays.copyOfRange(bytes, initialLength, initialLength + 5));
    }
}
