/*
 * Sends raw command bytes to a USB printer through Android's UsbManager. Each static entry point
 * creates a UsbPrinter and calls openDevice, which finds a device, gets permission, then opens it
 * and claims a printer-class interface with a bulk OUT endpoint. It then writes with writeChunked
 * and calls closeConnection in a finally block. When permission is missing, requestPermission
 * registers permissionReceiver and blocks while it waits for the answer. The static methods are
 * synchronized on the class, so only one USB job runs at a time.
 */
package app.printer.driver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class UsbPrinter {
    private final UsbManager usbManager;
    private final boolean enabled = true;
    private final Context context;
    /**
     * connection, usbInterface and endpoint are set by one openDevice match and cleared together
     * by closeConnection; writeChunked uses connection and endpoint from that same match.
     */
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    /**
     * Set to false before each request and to true by permissionReceiver on any permission
     * broadcast, granted or denied. requestPermission uses it only to stop waiting.
     */
    private boolean permissionGranted;

    public UsbPrinter(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

    }

    /**
     * Opens and claims a printer interface, then releases it again without writing.
     */
    public static synchronized void testConnection(Context context, String name) throws PrinterException {
        UsbPrinter driver = new UsbPrinter(context);
        try {
            driver.openDevice(name);
        } finally {
            driver.closeConnection();
        }
    }

    /**
     * Also runs after a failed openDevice, where endpoint and usbInterface may be set while
     * connection is still null. Clearing all three returns the object to its fresh state.
     */
    private void closeConnection() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        this.usbInterface = null;
        this.connection = null;
        this.endpoint = null;
    }

    /**
     * Walks every attached device and requests any missing permission; a permission timeout throws
     * and stops the walk. A device still without permission, or with no interfaces, is skipped.
     * The first printer-class interface with a bulk OUT endpoint wins. The device is opened and
     * that interface claimed with force set, which lets Android detach a kernel driver holding it.
     * If nothing matches, the exception message lists the whole device map.
     */
    private void openDevice(String usbName) throws PrinterException {
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (device == null) continue;
            boolean requestSuccess = usbManager.hasPermission(device);
            if (!requestSuccess) {
                requestSuccess = requestPermission(device);
            }
            if (!requestSuccess || device.getInterfaceCount()<=0) {
                continue;
            }
            for(int i = 0; i < device.getInterfaceCount(); i++){
                UsbInterface usbInter = device.getInterface(i);
                if (usbInter.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                int numEndpoints = usbInter.getEndpointCount();
                for (int j = 0; j < numEndpoints; j++) {
                    UsbEndpoint endpoint = usbInter.getEndpoint(j);
                    int endPointDir = endpoint.getDirection();
                    int endPointType = endpoint.getType();

                    if (endPointDir == UsbConstants.USB_DIR_OUT && endPointType == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        // These fields are set before opening. If opening or claiming fails, the
                        // caller's closeConnection clears them again.
                        this.endpoint = endpoint;
                        this.usbInterface = usbInter;
                        UsbDeviceConnection conn = usbManager.openDevice(device);
                        if (conn == null) {
                            throw new PrinterException("Open printer error, device:" + device);
                        }
                        if (!conn.claimInterface(usbInter, true)) {
                            // The new connection is closed here because it is not yet stored in
                            // the field that closeConnection reads.
                            conn.close();
                            throw new PrinterException("Claim printer interface error, device:" + device);
                        }
                        this.connection = conn;
                        return;
                    }
                }
            }
        }
        throw new PrinterException("Open printer error, usbInterface:" + deviceList);
    }

    /**
     * Unlike TcpPrinter.printJob, this adds line feeds before the images, after them and after the
     * cut. The drawer command takes priority over beep when both are enabled. Extra copies drop
     * drawer and beep but keep the line feeds. With getPrintNum() of 2, one full sequence and then
     * one reduced sequence are sent while the interface stays claimed.
     */
    public static synchronized void print(Context context, PrinterSetting printerSetting, ArrayList<byte[]> images) throws PrinterException {
        ArrayList<byte[]> allCommands = new ArrayList<>();
        allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommInitial()));
        if (printerSetting.isEnableDrawer()) {
            allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        } else if (printerSetting.isEnableBeep()) {
            allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommBeep()));
        }
        allCommands.add(PrinterCommands.lineFeed);
        allCommands.addAll(images);
        allCommands.add(PrinterCommands.lineFeed);
        allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommCut()));
        allCommands.add(PrinterCommands.lineFeed);

        UsbPrinter driver = new UsbPrinter(context);
        try {
            driver.openDevice(printerSetting.getUsbName());
            driver.writeChunked(PrintUtils.concatBytes(allCommands));
            //print multiple copies
            if (printerSetting.getPrintNum() > 1) {
                allCommands = new ArrayList<>();
                allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommInitial()));
                allCommands.add(PrinterCommands.lineFeed);
                allCommands.addAll(images);
                allCommands.add(PrinterCommands.lineFeed);
                allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommCut()));
                allCommands.add(PrinterCommands.lineFeed);
                for (int i = 1; i < printerSetting.getPrintNum(); i++) {
                    driver.writeChunked(PrintUtils.concatBytes(allCommands));
                }
            }
        } finally {
            // closeConnection runs even when openDevice or a write throws. The 1200 ms pause that
            // follows still holds the class lock.
            driver.closeConnection();
            try {
                Thread.sleep(1200);
            } catch (Exception e) {
                throw new PrinterException("Close printer error", e);
            }
        }
    }

    /**
     * Registers permissionReceiver, sends the system request, and then polls every 100 ms for at
     * most 20 seconds, blocking the calling thread. The wait ends when the receiver reports a
     * broadcast or hasPermission turns true. A broadcast ends the wait whether the user allowed or
     * denied, so the result comes from hasPermission, not from the flag. A timeout or interrupt
     * unregisters the receiver and throws.
     */
    private boolean requestPermission(UsbDevice device) throws PrinterException {
        if (!usbManager.hasPermission(device)) {
            this.permissionGranted = false;
            //request permission
            final PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, new Intent("com.dormevo.ixvovex.USB_PERMISSION"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            IntentFilter filter = new IntentFilter("com.dormevo.ixvovex.USB_PERMISSION");
            // With RECEIVER_NOT_EXPORTED, only broadcasts from the system or this app reach the
            // receiver; older versions register without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.registerReceiver(this.context, permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(permissionReceiver, filter);
            }
            usbManager.requestPermission(device, pi);
            Calendar endTime = Calendar.getInstance();
            endTime.add(Calendar.SECOND, 20);
            while (!permissionGranted && !usbManager.hasPermission(device)) {
                try {
                    if (endTime.before(Calendar.getInstance())) {
                        unregisterPermissionReceiver();
                        throw new PrinterException("Request usb printer permission timeout");
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    unregisterPermissionReceiver();
                    throw new PrinterException("Request usb printer permission error: " + e);
                }
            }
        }
        return usbManager.hasPermission(device);
    }

    private void unregisterPermissionReceiver() {
        try {
            context.unregisterReceiver(permissionReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered by the receiver itself.
        }
    }

    /**
     * Sends prebuilt bytes once, then pauses 300 ms after closing; PrinterDispatch.print uses it
     * for type 33.
     */
    public static synchronized void sendBytes(Context context, String name, byte[] allCommands) throws PrinterException {
        UsbPrinter driver = new UsbPrinter(context);
        try {
            driver.openDevice(name);
            driver.writeChunked(allCommands);
        } finally {
            driver.closeConnection();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                throw new PrinterException("Close printer error", e);
            }
        }
    }

    /**
     * Calls bulkTransfer with a 10000 ms timeout for each transfer. Data longer than 10240 bytes
     * is split into chunks of that size, with no pause between them: 30000 bytes go as 10240,
     * 10240 and 9520. A negative result throws, and the catch below wraps it again, so the caller
     * sees "Printing error" with the result code in the cause. With no open connection, nothing is
     * sent.
     */
    private void writeChunked(byte[] allCommands) throws PrinterException {
        synchronized (this) {
            long startTime = System.currentTimeMillis();
            if (connection != null) {
                try {
                    if (allCommands.length > 10*1024) {
                        int start = 0;
                        int result;
                        for(int i = 0; i < Math.ceil((double)allCommands.length / (10 * 1024)); i++) {
                            int end = start + 10 * 1024;
                            byte[] buffer;
                            if (end > allCommands.length) {
                                buffer = new byte[allCommands.length - start];
                                System.arraycopy(allCommands, start, buffer, 0, allCommands.length - start);
                            } else {
                                buffer = new byte[10 * 1024];
                                System.arraycopy(allCommands, start, buffer, 0, 10 * 1024);
                            }
                            result = connection.bulkTransfer(endpoint, buffer, buffer.length, 10000);
                            if (result < 0) {
                                throw new PrinterException("Printing error:" + result);
                            }
                            start = end;
                        }
                    } else {
                        int result = connection.bulkTransfer(endpoint, allCommands, allCommands.length, 10000);
                        if (result < 0) {
                            throw new PrinterException("Printing error:" + result);
                        }
                    }
                } catch (Exception e) {
                    throw new PrinterException("Printing error", e);
                }
            }
            long endTime1 = System.currentTimeMillis();
        }
    }

    //USB permission
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // By default onReceive runs on the main thread. A permission broadcast sets
            // permissionGranted whatever its granted extra says, and only ends the wait in
            // requestPermission. A detach broadcast that carries a device closes the open
            // connection.
            String action = intent.getAction();
            if ("com.dormevo.ixvovex.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    permissionGranted = true;
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null) {
                    closeConnection();
                }
            }
            // The receiver removes itself after every broadcast, so each requestPermission call
            // registers it anew. unregisterPermissionReceiver catches the IllegalArgumentException
            // that a second removal raises.
            context.unregisterReceiver(permissionReceiver);
        }

    };
}
