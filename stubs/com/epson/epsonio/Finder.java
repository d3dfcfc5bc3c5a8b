package com.epson.epsonio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device finder of the Epson ePOS I/O SDK, which no public repository serves.
 * It searches USB: every attached device with Epson's vendor id is listed, named by the key that
 * UsbManager and NetUsb use for it.
 */
public class Finder {

    public static final int DEVTYPE_TCP = 257;
    public static final int DEVTYPE_BLUETOOTH = 258;
    public static final int DEVTYPE_USB = 259;

    /** Filter value that returns every device found. */
    public static final int FILTER_NONE = -2;

    private static final int EPSON_VENDOR_ID = 0x04B8;
    private static final int ERR_PARAM = 1;
    private static final int ERR_ILLEGAL = 5;

    private static final List<DeviceInfo> found = new ArrayList<>();
    private static boolean started;

    public static synchronized void start(Context context, int deviceType, String findOption)
            throws EpsonIoException {
        if (context == null || deviceType != DEVTYPE_USB) {
            throw new EpsonIoException(ERR_PARAM);
        }
        if (started) {
            throw new EpsonIoException(ERR_ILLEGAL);
        }
        found.clear();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (device.getVendorId() == EPSON_VENDOR_ID) {
                    String product = device.getProductName();
                    found.add(new DeviceInfo(DEVTYPE_USB, product != null ? product : "",
                            device.getDeviceName()));
                }
            }
        }
        started = true;
    }

    public static synchronized DeviceInfo[] getDeviceInfoList(int filter) throws EpsonIoException {
        if (!started) {
            throw new EpsonIoException(ERR_ILLEGAL);
        }
        return found.toArray(new DeviceInfo[0]);
    }

    public static synchronized void stop() throws EpsonIoException {
        if (!started) {
            throw new EpsonIoException(ERR_ILLEGAL);
        }
        started = false;
        found.clear();
    }
}
