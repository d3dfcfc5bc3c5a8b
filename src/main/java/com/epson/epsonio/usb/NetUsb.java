/*
 * Manages USB device connections, each held by a UsbConnecter in the static m_ConnectertList and
 * found by an integer handle. open looks the device up by name in UsbManager's device list, asks
 * for and polls for permission when needed, then connects it and registers the connecter under the
 * next handle number. close, kill, write, read, enableFlowControl and getOnlineStatus locate the
 * connecter with getConnecter. Results are integer codes; for example, 0 means success, 4 a
 * timeout and 6 an unknown handle.
 */
package com.epson.epsonio.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Vector;

public class NetUsb {

    /**
     * Largest piece requested from one balkRead call.
     */
    private static final int M_MAX_RECEIVE_BUFFER_SIZE = 1024;

    /**
     * Largest chunk handed to one balkWrite call.
     */
    private static final int M_MAX_SENT_SIZE_AT_ONCE = 4096;

    /**
     * Limits how many connecters are open at once, not the handle values, which keep growing.
     */
    private static final int M_MAX_HANDLE_COUNT = 16;
    private static final int M_INVALID_HANDLE_INDEX = -1;

    private static Vector<UsbConnecter> m_ConnectertList = new Vector<UsbConnecter>();
    /**
     * Last handle handed out; the next successful open uses mCurrentHandle + 1.
     */
    private static int mCurrentHandle = 0;

    /**
     * Action of the broadcast that the permission request sends back; open polls hasPermission
     * rather than waiting for this broadcast.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.eposprint.USB_PERMISSION";

    /**
     * Opens the USB device listed under name and, on success, writes its handle to handle[0].
     * Returns 6 if that name is already open or 16 connecters exist, 1 for bad arguments or an
     * unknown device, 2 if permission is not granted within 30 seconds, 255 without a UsbManager,
     * and otherwise the result of UsbConnecter.connect.
     */
    public static int open(String name, String port, int[] handle, Object context) {

        int ret = 1;
        if (name == null) { return ret; }
        if (context == null) { return ret; }
        if (handle == null) { return ret; }
        if (handle.length == 0) { return ret; }
        handle[0] = M_INVALID_HANDLE_INDEX;
        ret = 6;
        UsbConnecter usbConnecter = new UsbConnecter();
        if (checkDeviceName(name)
             || (M_MAX_HANDLE_COUNT <= m_ConnectertList.size())) {
            return ret;
        }
        UsbManager usbManager =
            (UsbManager) (((Context)context).getSystemService(Context.USB_SERVICE));
        if (usbManager == null) {
            return 255;
        }
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        UsbDevice device = devices.get(name);
        if (device == null) {
            return 1;
        }
        if (!usbManager.hasPermission(device)) {
            // FLAG_IMMUTABLE is passed only from API 23 (M), where it is defined; earlier releases
            // get no flags.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(((Context)context), 0, new Intent(ACTION_USB_PERMISSION),
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
            if (permissionIntent == null) {
                return 1;
            }
            usbManager.requestPermission(device, permissionIntent);
            // Wait up to 30 seconds for the user to grant access.
            long start = System.currentTimeMillis();
            while (!usbManager.hasPermission(device)) {
                if ((System.currentTimeMillis() - start) > 30000) {
                    return 2;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    break;
                }
            }
        }
        // The counter advances only when connect succeeds, so the first successful open returns
        // handle 1. Concurrent opens take their handles one at a time.
        synchronized (NetUsb.class) {
            int tempHandle = mCurrentHandle + 1;
            ret = usbConnecter.connect(tempHandle, usbManager, device);
            if (ret == 0) {
                mCurrentHandle = tempHandle;
                handle[0] = mCurrentHandle;
                m_ConnectertList.add(usbConnecter);
            }
        }
        return ret;
    }

    /**
     * Takes the connecter out of the list before closing it, so the handle is gone even if close
     * throws and 255 is returned.
     */
    public static int close(int handle) {

        int ret = 255;
        try {
            UsbConnecter usbConnecter = getConnecter(handle);
            if (usbConnecter == null) {
                ret = 6;
            }
            else {
                removeConnecter(handle);
                usbConnecter.close();
                ret = 0;
            }
        } catch (Exception e) {
            ret = 255;
        }
        return ret;
    }

    /**
     * Same steps and codes as close.
     */
    public static int kill(int handle) {

        int ret = 255;
        try {
            UsbConnecter usbConnecter = getConnecter(handle);
            if (usbConnecter == null) {
                ret = 6;
            }
            else {
                removeConnecter(handle);
                usbConnecter.close();
                ret = 0;
            }
        } catch (Exception e) {
            ret = 255;
        }
        return ret;
    }

    /**
     * Sends size bytes from buffer at offset through balkWrite and adds each written count to
     * sentSize[0]. A partial write resumes at the first unsent byte. A pass that writes nothing
     * waits 100 ms and retries until more than timeout ms have passed since the start, then
     * returns 4.
     */
    public static int write(int handle, byte[] buffer, int offset, int size, int timeout, int[] sentSize) {

        int ret = 1;
        if (null == sentSize) { return ret; }
        if (1 > sentSize.length) { return ret; }
        sentSize[0] = 0;
        if (0 > offset) { return ret; }
        if (0 > size) { return ret; }
        if (0 > timeout) { return ret; }
        UsbConnecter usbConnecter = getConnecter(handle);
        if (usbConnecter == null) {
            ret = 6;
            return ret;
        }
        if (0 == size) {
            ret = 0;
            return ret;
        }
        // Catches int overflow of offset + size, which wraps to a negative value.
        if (0 > (offset + size)) {
            ret = 255;
            return ret;
        }
        if ((null == buffer)
             || ((offset + size) > buffer.length)) {
            ret = 1;
            return ret;
        }
        ret = 5;
        int currentSentLen = 0;
        byte[] sourceData;
        try {
            sourceData = new byte[size];
            System.arraycopy(buffer, offset, sourceData, 0, size);
        } catch (Exception e) {
            return ret;
        }
        try {
            ret = 0;
            long start = System.currentTimeMillis();
            currentSentLen = sourceData.length;
            int sendedLen = 0;
            while (0 < currentSentLen) {
                int sentLen = 0;
                // A fresh 4096-byte array for each pass, of which only the first sentLen bytes are
                // sent: 5000 bytes go as 4096, then 904.
                byte[] dataBuff = new byte[M_MAX_SENT_SIZE_AT_ONCE];
                if (M_MAX_SENT_SIZE_AT_ONCE <= currentSentLen) {
                    sentLen = M_MAX_SENT_SIZE_AT_ONCE;
                }
                else {
                    sentLen = currentSentLen;
                }
                int[] writtenSize = new int[1];
                System.arraycopy(sourceData, sendedLen, dataBuff, 0, sentLen);
                usbConnecter.balkWrite(dataBuff, sentLen, writtenSize, timeout);
                currentSentLen -= writtenSize[0];
                sendedLen += writtenSize[0];
                sentSize[0] += writtenSize[0];
                if (writtenSize[0] == 0) {
                    if ((System.currentTimeMillis() - start) > timeout) {
                        ret = 4;
                        break;
                    }
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            // A thrown balkWrite or an interrupted pause ends the write with 255; sentSize[0]
            // keeps the bytes already written.
            ret = 255;
        }
        return ret;
    }

    /**
     * Reads up to size bytes into buffer at offset through balkRead, in pieces of at most 1024
     * bytes. It waits up to timeout ms for the first data and returns 4 if none comes. Once data
     * has arrived, it keeps reading until a call returns nothing or size bytes are in, then
     * returns 0 with recvedSize[0] holding the total.
     */
    public static int read(int handle, byte[] buffer, int offset, int size, int timeout, int[] recvedSize) {

        int ret = 1;
        if (null == recvedSize) { return ret; }
        if (1 > recvedSize.length) { return ret; }
        recvedSize[0] = 0;
        if (0 > offset) { return ret; }
        if (0 > size) { return ret; }
        if (0 > timeout) { return ret; }
        UsbConnecter usbConnecter = getConnecter(handle);
        if (usbConnecter == null) {
            ret = 6;
            return ret;
        }
        if (0 == size) {
            ret = 0;
            return ret;
        }
        if (0 > (offset + size)) {
            ret = 255;
            return ret;
        }
        if ((null == buffer)
             || ((offset + size) > buffer.length)) {
            ret = 1;
            return ret;
        }
        int readedLen = 0;
        boolean isReqData = false;
        long start = System.currentTimeMillis();
        int[] recvedSize1;
        // Keep reading until the first data arrives (or timeout), then until nothing more comes.
        do {
            byte[] recvedBuff = new byte[M_MAX_RECEIVE_BUFFER_SIZE];
            // Never asks for more than remains: size 1500 asks for 1024, then 476.
            int readedBufferLen = Math.min(recvedBuff.length, size - readedLen);
            recvedSize1 = new int[1];
            usbConnecter.balkRead(recvedBuff, readedBufferLen, recvedSize1, timeout);
            if (recvedSize1[0] > 0) {
                isReqData = true;
                ret = 5;
                try {
                    // A copy failure returns 5, with recvedSize[0] still holding the count from
                    // before this piece.
                    System.arraycopy(recvedBuff, 0, buffer, offset, recvedSize1[0]);
                }
                catch (Exception e) {
                    return ret;
                }
                readedLen += recvedSize1[0];
                recvedSize[0] = readedLen;
                // Advancing offset makes the next piece land right after this one.
                offset += recvedSize1[0];
                if (readedLen == size) {
                    return 0;
                }
            }
            // The timeout applies only before the first data; after that, the loop ends when a
            // call returns nothing.
            if (!isReqData && (System.currentTimeMillis() - start) > timeout) {
                return 4;
            }
        }
        while (!isReqData || recvedSize1[0] > 0);
        return 0;
    }

    /**
     * Forwards to the connecter for the handle, or returns 6 when none matches; getOnlineStatus
     * works the same way.
     */
    public static int enableFlowControl(int handle, int flowControl) {

        UsbConnecter usbConnecter = getConnecter(handle);
        return (usbConnecter == null) ? 6 : usbConnecter.enableFlowControl(flowControl);
    }

    public static int getOnlineStatus(int handle, int[] onlineStatus) {

        UsbConnecter usbConnecter = getConnecter(handle);
        return (usbConnecter == null) ? 6 : usbConnecter.getOnlineStatus(onlineStatus);
    }

    /**
     * Linear search through the list by checkHandle; returns null when no connecter matches.
     */
    protected static UsbConnecter getConnecter(int handle) {

        UsbConnecter result = null;
        try {
            for (int i = 0; i < m_ConnectertList.size(); i++) {
                result = m_ConnectertList.get(i);
                if (result.checkHandle(handle) == true) {
                    return result;
                }
            }
            return null;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Removes the first connecter whose checkHandle matches. Returns true if one was removed, and
     * false when none matches or the scan throws.
     */
    protected static Boolean removeConnecter(int handle) {

        Boolean result = false;
        try {
            for (int i = 0; i < m_ConnectertList.size(); i++) {
                if (m_ConnectertList.get(i).checkHandle(handle) == true) {
                    m_ConnectertList.remove(i);
                    return true;
                }
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * True when an open connecter already reports this device name; open uses this to refuse a
     * second open of the same device.
     */
    protected static Boolean checkDeviceName(String name) {

        Boolean result = false;
        try {
            for (int i = 0; i < m_ConnectertList.size(); i++) {
                if (m_ConnectertList.get(i).checkDevice(name) == true) {
                    return true;
                }
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

}
