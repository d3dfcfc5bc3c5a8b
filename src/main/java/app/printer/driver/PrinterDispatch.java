/*
 * Routes printer work to the driver for each numeric printer type in a PrinterSetting:
 * StarPrinterHelper, EpsonPrinter, NetworkPrinter, UsbPrinter, BluetoothPrinter, TcpPrinter or
 * SunmiPrinterManager. connect tests whether the printer can be reached. print sends only
 * drawer-opening bytes built by buildCommandBytes. printImage passes a Bitmap on, either as it is
 * or converted to Star command documents or raster bytes. The same type lists repeat across these
 * methods, so a new type must be added to every branch chain it should reach. A type with no
 * matching branch does nothing.
 */
package app.printer.driver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.epson.eposprint.Print;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PrinterDispatch {

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31 (Android 12), so older versions
     * pass without a check. The throw comes before any Bluetooth driver call is made.
     */
    private static void checkBluetoothPermission(Context context) throws PrinterException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
            throw new PrinterException("Bluetooth permission");
        }
    }

    /**
     * A null setting returns at once. A type outside every list below, such as 25, also returns
     * without doing anything. Type 61 only clears the Sunmi buffer, and types 32 and 60 check the
     * Bluetooth permission first.
     */
    public static void connect(Context context, PrinterSetting printerSetting) throws PrinterException {
        if (printerSetting == null) return;
        try {
        if (printerSetting.getPrinterType() == 10
                || printerSetting.getPrinterType() == 11
                || printerSetting.getPrinterType() == 12
                || printerSetting.getPrinterType() == 13
                || printerSetting.getPrinterType() == 50
                || printerSetting.getPrinterType() == 51) {
            StarPrinterHelper.checkPrinter(context, printerSetting);
        } else if (printerSetting.getPrinterType() == 20) {
            // The last EpsonPrinter argument pairs with the address passed: TCP with the IP, USB
            // with the USB name, Bluetooth with the Bluetooth name. Keep each pair matched, here
            // and in print().
            EpsonPrinter.openAndFlush(context, printerSetting.getModel(), printerSetting.getIp(), Print.DEVTYPE_TCP);
        } else if (printerSetting.getPrinterType() == 21) {
            EpsonPrinter.openAndFlush(context, printerSetting.getModel(), printerSetting.getUsbName(), Print.DEVTYPE_USB);
        } else if (printerSetting.getPrinterType() == 22) {
            EpsonPrinter.openAndFlush(context, printerSetting.getModel(), printerSetting.getBtName(), Print.DEVTYPE_BLUETOOTH);
        } else if (printerSetting.getPrinterType() == 30) {
            // Type 30 reaches its printer through a hosting IP plus a service name, not the IP and
            // port that types 31 and 35 use.
            new NetworkPrinter(context).testConnect(printerSetting.getHostingIp(), printerSetting.getServiceName());
        } else if (printerSetting.getPrinterType() == 33) {
            UsbPrinter.testConnection(context, printerSetting.getUsbName());
        } else if (printerSetting.getPrinterType() == 32
                || printerSetting.getPrinterType() == 60) {
            checkBluetoothPermission(context);
            BluetoothPrinter.testConnection(printerSetting.getBtName());
        } else if (printerSetting.getPrinterType() == 31
                || printerSetting.getPrinterType() == 35) {
            TcpPrinter.testConnection(printerSetting.getIp(), printerSetting.getPort());
        } else if (printerSetting.getPrinterType() == 61) {
            SunmiPrinterManager.getInstance().clearBuffer();
        }
        } catch (PrinterException e) {
            // The exception is rethrown carrying the setting it came from, so a caller handling
            // several printers can tell which one failed.
            e.setPrinterSetting(printerSetting);
            throw e;
        }
    }

    /**
     * Builds the non-image bytes for print(). Star and model types get a reset and the drawer
     * pulse. Types 30, 31 and 33 get the stored hex drawer command. Types 32 and 60 get the
     * initial command before the drawer command. Any other type yields the concatenation of an
     * empty list.
     */
    private static byte[] buildCommandBytes(PrinterSetting printerSetting) {
        ArrayList<byte[]> all = new ArrayList<>();
        if (printerSetting.getPrinterType() == 10
                || printerSetting.getPrinterType() == 11
                || printerSetting.getPrinterType() == 12
                || printerSetting.getPrinterType() == 13
                || printerSetting.getPrinterType() == 50
                || printerSetting.getPrinterType() == 51) {
            all.add(PrinterCommands.init);
            all.add(PrinterCommands.pulse);
        } else if (printerSetting.getPrinterType() == 20
                || printerSetting.getPrinterType() == 21
                || printerSetting.getPrinterType() == 22) {
            // Types 20 to 22 get the same fixed init and pulse bytes as the Star list; only the
            // transport chosen in print() differs.
            all.add(PrinterCommands.init);
            all.add(PrinterCommands.pulse);
        } else if (printerSetting.getPrinterType() == 31) {
            // From here on the bytes come from the setting's stored hex strings rather than
            // PrinterCommands, so what reaches the drawer depends on configuration.
            all.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        } else if (printerSetting.getPrinterType() == 33) {
            all.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        } else if (printerSetting.getPrinterType() == 32) {
            all.add(PrintUtils.hexToBytes(printerSetting.getCommInitial()));
            all.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        } else if (printerSetting.getPrinterType() == 60) {
            all.add(PrintUtils.hexToBytes(printerSetting.getCommInitial()));
            all.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        } else if (printerSetting.getPrinterType() == 30) {
            all.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        }
        // When no branch matches, as for type 61 or 35, the list is empty. print() ignores these
        // bytes for 61 and has no branch for 35.
        return PrintUtils.concatBytes(all);
    }

    /**
     * Gives the USB, Bluetooth and TCP image paths a list with one entry. With isRasterImage set,
     * the bitmap goes through PrintUtils.bitmapToBytes. Otherwise it is first converted to a
     * RasterImage and then wrapped by buildRasterData. On IOException the stack trace is printed
     * and the list comes back empty, so the caller still sends its init, drawer and cut commands
     * but no image.
     */
    public static ArrayList<byte[]> toRasterImages(PrinterSetting printerSetting, Bitmap bitmap) {
        ArrayList<byte[]> printImages = new ArrayList<>();
        try {
            if (printerSetting.isRasterImage()) {
                printImages.add(PrintUtils.bitmapToBytes(bitmap));
            } else {
                RasterImage imageBytes = BitmapConverter.convert(bitmap);
                printImages.add(PrintUtils.buildRasterData(imageBytes));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return printImages;
    }

    /**
     * Types 13, 50 and 51 use StarPRNT emulation, and the remaining Star types 10 to 12 use
     * StarGraphic. Every document ends with a partial cut with feed except for type 13. The whole
     * document is one list entry.
     */
    private static ArrayList<byte[]> buildStarImageCommands(PrinterSetting printerSetting, Bitmap bitmap) {
        ArrayList<byte[]> printImages = new ArrayList<>();
        if (printerSetting.getPrinterType() == 13
                || printerSetting.getPrinterType() == 50
                || printerSetting.getPrinterType() == 51) {
            ICommandBuilder builder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarPRNT);
            builder.beginDocument();
            builder.appendBitmap(bitmap, false);
            if (printerSetting.getPrinterType() != 13) {
                builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
            }
            builder.endDocument();
            printImages.add(builder.getCommands());
        } else {
            ICommandBuilder builder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarGraphic);
            builder.beginDocument();
            builder.appendBitmap(bitmap, false);
            builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
            builder.endDocument();
            printImages.add(builder.getCommands());
        }
        return printImages;
    }

    /**
     * Returns whatever service names NetworkPrinter.fetchServiceNames finds at the given ip. Its
     * failures reach the caller as PrinterException.
     */
    public static String[] listServices(Context context, String ip) throws PrinterException {
        NetworkPrinter dialog = new NetworkPrinter(context);
        return dialog.fetchServiceNames(ip);
    }

    /**
     * Opens the drawer rather than printing a receipt. Star and Epson types get init plus pulse,
     * the USB, TCP, Bluetooth and network types get the stored drawer command, and type 61 calls
     * openCashDrawer. Unlike connect and printImage, it has no null check, so printerSetting must
     * be non-null. It also does not attach the setting to a PrinterException. Types 25 and 35
     * match no branch and send nothing.
     */
    public static void print(Context context, PrinterSetting printerSetting) throws PrinterException {
        byte[] allCommands = buildCommandBytes(printerSetting);
        if (printerSetting.getPrinterType() == 10
                || printerSetting.getPrinterType() == 11
                || printerSetting.getPrinterType() == 12
                || printerSetting.getPrinterType() == 13
                || printerSetting.getPrinterType() == 50
                || printerSetting.getPrinterType() == 51) {
            StarPrinterHelper.printBytes(context, printerSetting, allCommands);
        } else if (printerSetting.getPrinterType() == 20) {
            EpsonPrinter.sendRawCommand(context, printerSetting.getModel(), printerSetting.getIp(), Print.DEVTYPE_TCP, allCommands);
        } else if (printerSetting.getPrinterType() == 21) {
            EpsonPrinter.sendRawCommand(context, printerSetting.getModel(), printerSetting.getUsbName(), Print.DEVTYPE_USB, allCommands);
        } else if (printerSetting.getPrinterType() == 22) {
            EpsonPrinter.sendRawCommand(context, printerSetting.getModel(), printerSetting.getBtName(), Print.DEVTYPE_BLUETOOTH, allCommands);
        } else if (printerSetting.getPrinterType() == 33) {
            UsbPrinter.sendBytes(context, printerSetting.getUsbName(), allCommands);
        } else if (printerSetting.getPrinterType() == 31) {
            TcpPrinter.sendBytes(printerSetting.getIp(), printerSetting.getPort(), allCommands);
        } else if (printerSetting.getPrinterType() == 32) {
            checkBluetoothPermission(context);
            BluetoothPrinter.sendBytes(printerSetting.getBtName(), allCommands);
        } else if (printerSetting.getPrinterType() == 60) {
            checkBluetoothPermission(context);
            BluetoothPrinter.sendBytes(printerSetting.getBtName(), allCommands);
        } else if (printerSetting.getPrinterType() == 61) {
            SunmiPrinterManager.getInstance().openCashDrawer();
            SunmiPrinterManager.getInstance().commitTransaction();
        } else if (printerSetting.getPrinterType() == 30) {
            NetworkPrinter dialog = new NetworkPrinter(context);
            boolean result = dialog.openDrawer(printerSetting.getHostingIp(), printerSetting.getServiceName(), allCommands);
            // openDrawer reports failure through its boolean, so a false result becomes a
            // PrinterException here, like the other branches' failures.
            if (!result) throw new PrinterException("printer adapter error");
        }
    }

    /**
     * Types 20 to 22 and 25 pass the Bitmap straight to EpsonPrinter, type 30 to NetworkPrinter
     * and type 61 to SunmiPrinterManager. Types 33, 32, 60, 31 and 35 convert it first with
     * toRasterImages, and the Star types get command documents. For USB and TCP, the copy count,
     * drawer, beep and cut are handled inside UsbPrinter.print and TcpPrinter.printJob, which read
     * them from the setting.
     */
    public static void printImage(Context context, PrinterSetting printerSetting, Bitmap bitmap) throws PrinterException {
        if (printerSetting == null) return;
        try {
        if (printerSetting.getPrinterType() == 10
                || printerSetting.getPrinterType() == 11
                || printerSetting.getPrinterType() == 12
                || printerSetting.getPrinterType() == 13
                || printerSetting.getPrinterType() == 50
                || printerSetting.getPrinterType() == 51) {
            ArrayList<byte[]> printImages = buildStarImageCommands(printerSetting, bitmap);
            StarPrinterHelper.printAll(context, printerSetting, printImages);
        } else if (printerSetting.getPrinterType() == 20
                || printerSetting.getPrinterType() == 25
                || printerSetting.getPrinterType() == 21
                || printerSetting.getPrinterType() == 22) {
            // The copy count is passed to EpsonPrinter. The TCP and USB paths read getPrintNum
            // themselves.
            EpsonPrinter.printReceipt(context, printerSetting, bitmap, printerSetting.getPrintNum());
        } else if (printerSetting.getPrinterType() == 30) {
            NetworkPrinter dialog = new NetworkPrinter(context);
            dialog.printImage(bitmap, printerSetting);
        } else if (printerSetting.getPrinterType() == 33) {
            ArrayList<byte[]> printImages = toRasterImages(printerSetting, bitmap);
            UsbPrinter.print(context, printerSetting, printImages);
        } else if (printerSetting.getPrinterType() == 32
                || printerSetting.getPrinterType() == 60) {
            checkBluetoothPermission(context);
            ArrayList<byte[]> printImages = toRasterImages(printerSetting, bitmap);
            BluetoothPrinter.printReceiptJob(printerSetting, printImages);
        } else if (printerSetting.getPrinterType() == 31
                || printerSetting.getPrinterType() == 35) {
            ArrayList<byte[]> printImages = toRasterImages(printerSetting, bitmap);
            TcpPrinter.printJob(printerSetting, printImages);
        } else if (printerSetting.getPrinterType() == 61) {
            // The Sunmi calls run in this order: bitmap, drawer only when isEnableDrawer is
            // true, cut, then commit.
            SunmiPrinterManager.getInstance().printBitmap(bitmap);
            if (printerSetting.isEnableDrawer()) {
                SunmiPrinterManager.getInstance().openCashDrawer();
            }
            SunmiPrinterManager.getInstance().cutPaper();
            SunmiPrinterManager.getInstance().commitTransaction();
        }
        } catch (PrinterException e) {
            e.setPrinterSetting(printerSetting);
            throw e;
        }
    }

    /**
     * Returns the first device in the UsbManager map, whose HashMap order is not defined, or null
     * when nothing is attached. A missing permission is only requested here. The answer arrives
     * later as a broadcast, so the returned device may still lack permission.
     */
    public static UsbDevice findUsbDevice(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (!usbManager.hasPermission(device)) {
                final PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.dormevo.ixvovex.USB_PERMISSION"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                usbManager.requestPermission(device, pi);
            }
            return device;
        }
        return null;
    }

}
