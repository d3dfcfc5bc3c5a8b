/*
 * Opens one printer connection at a time, chosen by device type: a TCP socket to the host, with an
 * optional port after the last colon, or a NetBt or NetUsb handle. sendData then writes the
 * Builder's whole buffer over that connection. closePrinter clears the device type before closing,
 * so a new open is allowed even when closing fails. Sending or closing with no open connection
 * throws ERR_ILLEGAL.
 */
package com.epson.eposprint;

import android.content.Context;

import com.epson.epsonio.bluetooth.NetBt;
import com.epson.epsonio.usb.NetUsb;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the printer connection of the Epson ePOS-Print SDK, which no public repository
 * serves. It sends a Builder's bytes to the printer: over TCP to "host" or "host:port" (port 9100
 * when none is given), over Bluetooth through NetBt and over USB through NetUsb.
 */
public class Print {

    public static final int DEVTYPE_TCP = 0;
    public static final int DEVTYPE_BLUETOOTH = 1;
    public static final int DEVTYPE_USB = 2;

    private static final int DEFAULT_PORT = 9100;
    private static final int CONNECT_TIMEOUT = 10000;

    private final Context context;
    private int deviceType = -1;
    private Socket socket;
    private int handle = -1;

    public Print(Context context) {
        this.context = context;
    }

    public void openPrinter(int deviceType, String deviceName) throws EposException {
        if (deviceName == null || deviceName.isEmpty()) {
            throw new EposException(EposException.ERR_PARAM);
        }
        if (this.deviceType != -1) {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
        if (deviceType == DEVTYPE_TCP) {
            String host = deviceName;
            int port = DEFAULT_PORT;
            int colon = deviceName.lastIndexOf(':');
            if (colon > 0) {
                host = deviceName.substring(0, colon);
                try {
                    port = Integer.parseInt(deviceName.substring(colon + 1));
                } catch (NumberFormatException e) {
                    throw new EposException(EposException.ERR_PARAM, e);
                }
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                throw new EposException(EposException.ERR_CONNECT, e);
            }
            socket = s;
        } else if (deviceType == DEVTYPE_BLUETOOTH || deviceType == DEVTYPE_USB) {
            int[] h = new int[1];
            int result = deviceType == DEVTYPE_BLUETOOTH
                    ? NetBt.open(deviceName, null, h)
                    : NetUsb.open(deviceName, null, h, context);
            if (result != 0) {
                throw new EposException(EposException.ERR_CONNECT);
            }
            handle = h[0];
        } else {
            throw new EposException(EposException.ERR_PARAM);
        }
        this.deviceType = deviceType;
    }

    /**
     * Sends the builder's command buffer. status[0] receives the printer status bits, none of which
     * this connection reads back, so it is 0 after a successful send.
     */
    public void sendData(Builder builder, int timeout, int[] status) throws EposException {
        if (builder == null || status == null || status.length == 0 || timeout < 0) {
            throw new EposException(EposException.ERR_PARAM);
        }
        status[0] = 0;
        byte[] data = builder.getCommands();
        if (deviceType == DEVTYPE_TCP) {
            try {
                socket.setSoTimeout(timeout);
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                throw new EposException(EposException.ERR_CONNECT, e);
            }
        } else if (deviceType == DEVTYPE_BLUETOOTH || deviceType == DEVTYPE_USB) {
            int[] sent = new int[1];
            int result = deviceType == DEVTYPE_BLUETOOTH
                    ? NetBt.write(handle, data, 0, data.length, timeout, sent)
                    : NetUsb.write(handle, data, 0, data.length, timeout, sent);
            if (result == 4) {
                throw new EposException(EposException.ERR_TIMEOUT);
            } else if (result != 0) {
                throw new EposException(EposException.ERR_CONNECT);
            }
        } else {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
    }

    public void closePrinter() throws EposException {
        int type = deviceType;
        deviceType = -1;
        if (type == DEVTYPE_TCP) {
            try {
                socket.close();
            } catch (IOException e) {
                throw new EposException(EposException.ERR_FAILURE, e);
            } finally {
                socket = null;
            }
        } else if (type == DEVTYPE_BLUETOOTH || type == DEVTYPE_USB) {
            int result = type == DEVTYPE_BLUETOOTH ? NetBt.close(handle) : NetUsb.close(handle);
            handle = -1;
            if (result != 0) {
                throw new EposException(EposException.ERR_FAILURE);
            }
        } else {
            throw new EposException(EposException.ERR_ILLEGAL);
        }
    }
}
