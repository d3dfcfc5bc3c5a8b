/*
 * Manages RFCOMM serial-port connections to Bluetooth devices through integer handles that are
 * keys 0 to 15 of the static mSocketMap. open gets the adapter, through AdapterHandler when off
 * the main thread. It then creates a socket for the serial-port service UUID, reserves the lowest
 * free key and connects. write, read, close and kill look the socket up by that key. Results are
 * integer codes: 0 success, 1 bad argument, 2 adapter or connect failure, 3 stream failure, 4
 * timeout, 5 copy failure, 6 unknown handle or no free slot, and 255 for other errors.
 */
package com.epson.epsonio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.epson.epsonio.EpsonIoException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NetBt {

    /**
     * Pause between write retries and between read polls.
     */
    private static final int M_IO_INTERVAL_MSEC = 10;

    private static final int M_MAX_SENT_SIZE_AT_ONCE = 4096;

    /**
     * A value of -1 in a handle array means that no handle was assigned.
     */
    private static final int M_MAX_SOCKET_NUM = 16;
    private static final int M_INVALID_HANDLE_INDEX = -1;

    /**
     * Shared by all threads. The synchronized wrapper guards single get and put calls, and open
     * also holds the map's lock while it scans for a free key so that two opens cannot take the
     * same slot.
     */
    private static Map<Integer, BluetoothSocket> mSocketMap = Collections.synchronizedMap(new HashMap<Integer, BluetoothSocket>());

    /**
     * Build.VERSION.SDK is the API level as a string, parsed once here.
     */
    private static final int M_SDK_INT = Integer.parseInt(Build.VERSION.SDK);
    /**
     * The standard Bluetooth Serial Port Profile service UUID.
     */
    private static final UUID M_SERIAL_PORT_SERVICE_CLASS_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Connects to the device at address and, on success, leaves its map key in handle[0]; port
     * must be null. Returns 0, 1 for bad arguments, 2 when the adapter is missing or disabled or
     * all three connect attempts fail, 6 when all 16 slots are taken, or the status thrown by
     * AdapterHandler.
     */
    public static int open(String address, String port, int[] handle) {

        int ret = 1;
        AdapterHandler adapterHandler = new AdapterHandler();
        if (address == null) { return ret; }
        if (port != null) { return ret; }
        if (handle == null) { return ret; }
        if (handle.length == 0) { return ret; }
        // Reset before any lookup, so every failure after this point leaves handle[0] at -1.
        handle[0] = M_INVALID_HANDLE_INDEX;
        // checkBluetoothAddress accepts only upper-case hex, so the address is upper-cased for
        // this check alone. getRemoteDevice below gets the original string and rejects a
        // lower-case form, which also yields 1.
        if (!BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) { return ret; }
        ret = 2;

        BluetoothDevice device;
        BluetoothAdapter adapter;
        BluetoothSocket sock = null;
        try {
            // AdapterHandler blocks until the main looper runs its message, so it is used only off
            // the main thread; on the main thread the adapter is fetched directly.
            if (adapterHandler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
                try {
                    adapter = adapterHandler.getAdapter();
                } catch (EpsonIoException e) {
                    return e.getStatus();
                }
            }
            else {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (adapter == null) { return ret; }
            if (!adapter.isEnabled()) { return ret; }
            try {
                device = adapter.getRemoteDevice(address);
            }
            catch (IllegalArgumentException e) {
                return 1;
            }
            // Insecure RFCOMM sockets exist from API 10 (GINGERBREAD_MR1). If creating one throws,
            // or on older releases, a secure socket is created instead.
            if (Build.VERSION_CODES.GINGERBREAD_MR1 <= M_SDK_INT) {
                try {
                    sock = device.createInsecureRfcommSocketToServiceRecord(M_SERIAL_PORT_SERVICE_CLASS_UUID);
                }
                catch (IOException e) {
                    sock = device.createRfcommSocketToServiceRecord(M_SERIAL_PORT_SERVICE_CLASS_UUID);
                }
            }
            else {
                sock = device.createRfcommSocketToServiceRecord(M_SERIAL_PORT_SERVICE_CLASS_UUID);
            }
            if (sock == null) { return ret; }

            // Takes and reserves the lowest free slot in 0..15. Later free slots do not overwrite
            // it. If all 16 are used, the handle stays -1.
            synchronized (mSocketMap) {
                for (int i = 0; i < M_MAX_SOCKET_NUM; i++) {
                    if (mSocketMap.get(i) == null) {
                        if (M_INVALID_HANDLE_INDEX == handle[0]) {
                            handle[0] = i;
                            mSocketMap.put(i, sock);
                        }
                    }
                }
            }

            // Result of the last connection attempt; ret keeps its value if an attempt throws unexpectedly.
            int lastResult = 255;
            // Up to three attempts, with a 100 ms pause after each IOException. Discovery is
            // cancelled before every attempt because an active discovery slows connecting.
            for (int i = 0; i < 3; i++) {
                // With no slot reserved, each pass only records 6, and sock is never connected.
                if (M_INVALID_HANDLE_INDEX == handle[0]) {
                    lastResult = 6;
                } else {
                    try {
                        adapter.cancelDiscovery();
                        sock.connect();
                        lastResult = 0;
                        break;
                    } catch (IOException e) {
                        Thread.sleep(100);
                        lastResult = 2;
                    }
                }
            }
            ret = lastResult;
        } catch (Exception e) {
        }
        // The socket stays stored only on success. Otherwise it is removed, closed and the handle
        // is reset to -1.
        if (0 == ret) {
            // The reserved key already maps to sock; this keeps that mapping.
            mSocketMap.put(handle[0], sock);
        } else {
            if (null != sock) {
                try {
                    sock.close();
                } catch (Exception e) {
                }
            }
            if (M_INVALID_HANDLE_INDEX != handle[0]) {
                synchronized (mSocketMap) {
                    // The entry is removed only if it still maps to this socket, so a slot that
                    // another call has since taken is left alone.
                    if (mSocketMap.get(handle[0]) == sock) {
                        mSocketMap.remove(handle[0]);
                    }
                }
                handle[0] = M_INVALID_HANDLE_INDEX;
            }
        }
        return ret;
    }

    /**
     * Closes the socket and frees its key. Returns 6 for an unknown handle, or 255 if close
     * throws; in that case the entry stays in the map.
     */
    public static int close(int handle) {

        int ret = 255;
        try {
            BluetoothSocket sock = mSocketMap.get(handle);
            if (null == sock) {
                ret = 6;
            } else {
                sock.close();
                mSocketMap.remove(handle);
                ret = 0;
            }
        } catch (Exception e) {
            ret = 255;
        }
        return ret;
    }

    /**
     * Closes the socket but keeps the map entry, so the handle stays taken until close removes it.
     * Any blocked read or write on that socket then fails with an IOException.
     */
    public static int kill(int handle) {

        int ret = 255;
        try {
            BluetoothSocket sock = mSocketMap.get(handle);
            if (null == sock) {
                ret = 6;
            } else {
                sock.close();
                ret = 0;
            }
        } catch (Exception e) {
            ret = 255;
        }
        return ret;
    }

    /**
     * Sends size bytes from buffer starting at offset and reports the count in sentSize[0]. A
     * chunk whose write throws is retried every 10 ms until more than timeout ms have passed since
     * the start, which gives 4. An interrupt during that pause ends the loop with 255.
     */
    public static int write(int handle, byte[] buffer, int offset, int size, int timeout, int[] sentSize) {

        int ret = 1;
        if (null == sentSize) { return ret; }
        if (1 > sentSize.length) { return ret; }
        // Cleared before validation, so the count is 0 on every early return.
        sentSize[0] = 0;
        if (0 > offset) { return ret; }
        if (0 > size) { return ret; }
        if (0 > timeout) { return ret; }
        ret = 255;

        int end = 0;
        BluetoothSocket sock = null;
        try {
            sock = mSocketMap.get(handle);
            if (null == sock) {
                ret = 6;
                return ret;
            }
            if (0 == size) {
                ret = 0;
                return ret;
            }
            // A sum past Integer.MAX_VALUE wraps negative: offset 2147483647 with size 1 gives
            // -2147483648, reported as 255.
            end = offset + size;
            if (0 > end) {
                ret = 255;
                return ret;
            }
            if (null == buffer
                || buffer.length < end) {
                ret = 1;
                return ret;
            }
        } catch (Exception e) {
            return ret;
        }

        ret = 5;
        byte[] data;
        try {
            // Works from a private copy of the requested range; allocation or copy failure returns
            // 5.
            data = new byte[size];
            System.arraycopy(buffer, offset, data, 0, size);
        } catch (Exception e) {
            return ret;
        }
        ret = 3;

        OutputStream outputStream;
        try {
            outputStream = sock.getOutputStream();
        } catch (Exception e) {
            return ret;
        }

        long start = System.currentTimeMillis();
        int len = 0;
        sentSize[0] = 0;
        while (sentSize[0] < size) {
            ret = 255;
            // Chunks are at most M_MAX_SENT_SIZE_AT_ONCE: size 10000 goes out as 4096, 4096, then
            // 1808.
            if ((size - sentSize[0]) < M_MAX_SENT_SIZE_AT_ONCE) {
                len = size - sentSize[0];
            }
            else {
                len = M_MAX_SENT_SIZE_AT_ONCE;
            }
            try {
                outputStream.write(data, sentSize[0], len);
                sentSize[0] += len;
            } catch (Exception e) {
                // With timeout 0, the first failure at 0 ms elapsed is retried once after 10 ms;
                // the next failure then returns 4.
                if ((System.currentTimeMillis() - start) > timeout) {
                    ret = 4;
                    break;
                }
                try {
                    Thread.sleep(M_IO_INTERVAL_MSEC);
                } catch (InterruptedException e1) {
                    break;
                }
                continue;
            }
            // Set after each chunk that succeeds, so a loop that finishes returns 0 and
            // sentSize[0] equals size.
            ret = 0;
        }

        return ret;
    }

    /**
     * Polls available() every 10 ms until data arrives or more than timeout ms pass, which gives
     * 4. It then reads whatever is buffered, up to size bytes, into buffer at offset, and returns
     * 0 even when fewer than size bytes came; recvedSize[0] holds the count.
     */
    public static int read(int handle, byte[] buffer, int offset, int size, int timeout, int[] recvedSize) {

        int ret = 1;
        if (null == recvedSize) { return ret; }
        if (1 > recvedSize.length) { return ret; }
        recvedSize[0] = 0;
        if (0 > offset) { return ret; }
        if (0 > size) { return ret; }
        if (0 > timeout) { return ret; }
        ret = 255;

        int end = 0;
        BluetoothSocket sock = null;
        try {
            sock = mSocketMap.get(handle);
            if (null == sock) {
                ret = 6;
                return ret;
            }
            if (0 == size) {
                ret = 0;
                return ret;
            }
            end = offset + size;
            if (0 > end) {
                ret = 255;
                return ret;
            }
            if (null == buffer
                || buffer.length < end) {
                ret = 1;
                return ret;
            }
        } catch (Exception e) {
            return ret;
        }

        ret = 3;

        InputStream inputStream;
        try {
            inputStream = sock.getInputStream();
        } catch (Exception e) {
            return ret;
        }

        int available;
        int len = 0;
        long start = System.currentTimeMillis();
        while(true) {
            // A stream failure during this pass, including in the inner drain loop, returns 3,
            // even if some bytes were already counted.
            ret = 3;
            try {
                available = inputStream.available();
            } catch (Exception e) {
                break;
            }
            if (0 < available) {
                // Caps the read at the space left: with size 100, 90 received and 40 available,
                // only 10 are read.
                if ((size - recvedSize[0]) < available) {
                    available = size - recvedSize[0];
                }
                try {
                    len = inputStream.read(buffer, (recvedSize[0] + offset), available);
                }
                catch (Exception e) {
                    break;
                }
                // read returning 0 or -1 counts nothing, and the loop falls through to the timeout
                // check.
                if (0 < len) {
                    recvedSize[0] += len;
                    if (recvedSize[0] >= size) {
                        ret = 0;
                        break;
                    }
                    // Drain whatever else is already available without waiting.
                    boolean infiniteLoop = true;
                    while (infiniteLoop) {
                        try {
                            available = inputStream.available();
                        } catch (Exception e) {
                            return ret;
                        }
                        if (0 < available) {
                            if ((size - recvedSize[0]) < available) {
                                available = size - recvedSize[0];
                            }
                            try {
                                len = inputStream.read(buffer, (recvedSize[0] + offset), available);
                            }
                            catch (Exception e) {
                                return ret;
                            }
                            if (0 < len) {
                                recvedSize[0] += len;
                                if (recvedSize[0] >= size) {
                                    infiniteLoop = false;
                                }
                            }
                            else {
                                infiniteLoop = false;
                            }
                        }
                        else {
                            infiniteLoop = false;
                        }
                    }
                    ret = 0;
                    break;
                }
            }
            // Checked after each poll, so even timeout 0 gets at least one look at available().
            if ((System.currentTimeMillis() - start) > timeout) {
                ret = 4;
                break;
            }
            try {
                Thread.sleep(M_IO_INTERVAL_MSEC);
            } catch (Exception e) {
                ret = 255;
                break;
            }
        }

        return ret;
    }

}
