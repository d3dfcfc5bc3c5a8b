/*
 * Sends ESC/POS byte commands to Star printers through StarIO. getPortName turns the printer type
 * in a PrinterSetting into a StarIO port name. checkPrinter opens that port only to read its
 * status, while printAll and printBytes both go through sendToPort. sendToPort opens the port,
 * checks status around one write of the concatenated commands, and always releases the port. The
 * public methods are static synchronized, so print and check calls run one at a time on the class
 * lock.
 */
package app.printer.driver;

import android.content.Context;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.util.ArrayList;

public class StarPrinterHelper {

    /**
     * Opens the printer port and checks that the printer is online.
     */
    public synchronized static void checkPrinter(Context context, PrinterSetting setting) throws PrinterException {
        String portName = getPortName(setting);
        StarIOPort port = null;
        try {
            // Empty port settings and a 10000 ms open timeout.
            port = StarIOPort.getPort(portName, "", 10000, context);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Turning the interrupt into a StarIOPortException routes it to the catch below,
                // which wraps it as a PrinterException.
                throw new StarIOPortException("A printer is offline");
            }
            StarPrinterStatus status = port.retreiveStatus();
            if (status.offline) {
                // A PrinterException is not caught by the StarIOPortException handler and goes
                // straight to the caller, but the finally block still releases the port.
                throw new PrinterException("Printer connect error offline");
            }
        } catch (StarIOPortException e) {
            throw new PrinterException("Printer connect error", e);
        } finally {
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                    Thread.sleep(500);
                } catch (StarIOPortException e) {
                    // An exception thrown here from finally takes the place of any exception that
                    // was already on its way out.
                    throw new PrinterException("Printer close error", e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * build portName for different model printer.
     *
     * @param setting PrinterSetting
     * @return portName
     */
    private static String getPortName(PrinterSetting setting) {
        // Type 10 gives "TCP:" plus the IP. Types 11 and 51 give USB names and types 12, 13 and 50
        // Bluetooth names. Any other type returns "", which is passed to getPort unchanged.
        if (setting.getPrinterType() == 10) {
            return "TCP:" + setting.getIp();
        } else if (setting.getPrinterType() == 11 || setting.getPrinterType() == 51) {
            // The "USB:" prefix is added only when the name does not already contain "USB", e.g.
            // "abc" becomes "USB:abc".
            if (!setting.getUsbName().contains("USB")) {
                return "USB:" + setting.getUsbName();
            } else {
                return setting.getUsbName();
            }
        } else if (setting.getPrinterType() == 12 || setting.getPrinterType() == 13
                || setting.getPrinterType() == 50) {
            return "BT:" + setting.getBtName();
        } else {
            return "";
        }
    }

    /**
     * Send Command to printer.
     *
     * @param setting PrinterSetting
     * @param data    command data
     * @throws PrinterException on printing error.
     */
    public static synchronized void printAll(Context context, PrinterSetting setting, ArrayList<byte[]> data) throws PrinterException {
        String mode = "";
        if (setting.getPrinterType() == 13) {
            mode = "Portable";
        }
        String portName = getPortName(setting);

        // Copying keeps the pulse out of the caller's list. The extra copies below resend the
        // original data, so the drawer or beep pulse fires only with the first copy.
        ArrayList<byte[]> cmds = new ArrayList<>(data);
        if (setting.isEnableDrawer() || setting.isEnableBeep()) {
            cmds.add(PrinterCommands.pulse);
        }
        sendToPort(context, portName, mode, cmds);

        // With getPrintNum() of 3 there is one send with the pulse and two without it; a value of
        // 0 or 1 sends only the first.
        for (int i = 1; i < setting.getPrintNum(); i++) {
            sendToPort(context, portName, mode, data);
        }
    }

    /**
     * Sends one array with empty port settings and no pulse, printed once whatever the copy count
     * is.
     */
    public static synchronized void printBytes(Context context, PrinterSetting setting, byte[] data) throws PrinterException {
        String portName = getPortName(setting);
        ArrayList<byte[]> cmds = new ArrayList<>();
        cmds.add(data);
        sendToPort(context, portName, "", cmds);
    }

    private static void sendToPort(Context context, String portName, String portSettings, ArrayList<byte[]> cmds) throws PrinterException {
        StarIOPort port = null;
        try {
            port = StarIOPort.getPort(portName, portSettings, 10000, context);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new StarIOPortException("Printer is offline");
            }
            // The offline check happens before anything is written, so an offline printer gets no
            // data.
            StarPrinterStatus status = port.beginCheckedBlock();
            if (true == status.offline) {
                throw new StarIOPortException("Printer is offline");
            }
            byte[] commands = PrintUtils.concatBytes(cmds);
            port.writePort(commands, 0, commands.length);
            port.setEndCheckedBlockTimeoutMillis(30000);// Change the timeout time of endCheckedBlock method.
            status = port.endCheckedBlock();
            // Only the first matching problem is reported, checked in the order cover open, paper
            // empty, offline.
            if (status.coverOpen == true) {
                throw new StarIOPortException("Printer cover is open");
            } else if (status.receiptPaperEmpty == true) {
                throw new StarIOPortException("Receipt paper is empty");
            } else if (status.offline == true) {
                throw new StarIOPortException("Printer is offline");
            }
        } catch (StarIOPortException e) {
            throw new PrinterException("Printing error", e);
        } finally {
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                    // The pause runs while the calling synchronized method still holds the class
                    // lock, so the next print or check waits at least 500 ms.
                    Thread.sleep(500);
                } catch (StarIOPortException e) {
                    throw new PrinterException("Printer close error", e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
