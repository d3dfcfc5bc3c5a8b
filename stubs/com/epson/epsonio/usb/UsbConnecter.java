package com.epson.epsonio.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the USB connection of the Epson ePOS I/O SDK, which no public repository serves.
 * NetUsb keeps one per open handle; it claims the device's printer interface and moves the bytes
 * over its bulk endpoints. Status codes are NetUsb's: 0 success, 1 bad argument, 6 unavailable,
 * 255 other failure.
 */
class UsbConnecter {

    private int handle = -1;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;
    private int flowControl;

    int connect(int handle, UsbManager usbManager, UsbDevice device) {
        if (usbManager == null || device == null) {
            return 1;
        }
        UsbInterface found = null;
        UsbEndpoint out = null;
        UsbEndpoint in = null;
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint candidateOut = null;
            UsbEndpoint candidateIn = null;
            for (int j = 0; j < candidate.getEndpointCount(); j++) {
                UsbEndpoint endpoint = candidate.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    candidateOut = endpoint;
                } else {
                    candidateIn = endpoint;
                }
            }
            if (candidateOut != null) {
                found = candidate;
                out = candidateOut;
                in = candidateIn;
            }
        }
        if (found == null) {
            return 6;
        }
        UsbDeviceConnection opened = usbManager.openDevice(device);
        if (opened == null) {
            return 255;
        }
        if (!opened.claimInterface(found, true)) {
            opened.close();
            return 255;
        }
        this.handle = handle;
        this.device = device;
        this.connection = opened;
        this.usbInterface = found;
        this.endpointOut = out;
        this.endpointIn = in;
        return 0;
    }

    void close() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        handle = -1;
        device = null;
    }

    /** Writes up to length bytes; written[0] receives the count taken by the device. */
    void balkWrite(byte[] data, int length, int[] written, int timeout) {
        written[0] = 0;
        if (connection == null) {
            return;
        }
        int result = connection.bulkTransfer(endpointOut, data, length, timeout);
        if (result > 0) {
            written[0] = result;
        }
    }

    /** Reads up to length bytes; read[0] receives the count that arrived. */
    void balkRead(byte[] data, int length, int[] read, int timeout) {
        read[0] = 0;
        if (connection == null || endpointIn == null) {
            return;
        }
        int result = connection.bulkTransfer(endpointIn, data, length, timeout);
        if (result > 0) {
            read[0] = result;
        }
    }

    int enableFlowControl(int flowControl) {
        if (connection == null) {
            return 6;
        }
        this.flowControl = flowControl;
        return 0;
    }

    /** onlineStatus[0] is 1 while the connection holds the device, 0 otherwise. */
    int getOnlineStatus(int[] onlineStatus) {
        if (onlineStatus == null || onlineStatus.length == 0) {
            return 1;
        }
        onlineStatus[0] = connection != null ? 1 : 0;
        return 0;
    }

    boolean checkHandle(int handle) {
        return connection != null && this.handle == handle;
    }

    boolean checkDevice(String name) {
        return device != null && device.getDeviceName().equals(name);
    }
}
