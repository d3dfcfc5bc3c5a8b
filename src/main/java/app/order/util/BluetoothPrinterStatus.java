/*
 * Queries a paired Bluetooth device, chosen by its exact name, for a two-byte status and returns
 * it as a decimal string. queryDevice is the only public entry besides createBond. It builds a
 * fresh instance, connects, reads and then closes in that fixed order. The socket and streams are
 * held as fields and shared between those steps. The instance lock serializes them on that
 * instance. The class lock on queryDevice lets only one query run at a time.
 */
package app.order.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class BluetoothPrinterStatus {

    private String deviceName;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private void closeStreams() {
        // Locks the instance, the same lock that connect and readResponse use.
        synchronized (this) {
            try {
                if (outputStream != null) outputStream.close();
                if (socket != null) socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the device's createBond method through reflection, looked up on the given class, and
     * returns its Boolean result; reflection failures are thrown to the caller.
     */
    public static boolean createBond(Class btClass, BluetoothDevice btDevice) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(btDevice);
    }

    /**
     * Returns the first bonded device whose name equals deviceName exactly, or null when none
     * match; discovery is cancelled only on the null path.
     */
    private BluetoothDevice findPairedDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices.size() > 0) {
            for (BluetoothDevice d : devices) {
                if (d.getName().equals(deviceName)) {
                    return d;
                }
            }
        }
        adapter.cancelDiscovery();
        return null;
    }

    private String readResponse() {
        synchronized (this) {
            // "-1" means no input stream was opened, either because no paired device matched or
            // because both connection attempts failed.
            return (inputStream != null) ? this.parseResponse(inputStream) : "-1";
        }
    }

    /**
     * Busy-waits, with no timeout, for the stream to report data, then decodes the first two
     * bytes; an IOException yields an empty string instead.
     */
    private String parseResponse(InputStream inputStream) {
        String reading;
        try {
            int byteCount = 0;
            // Waits until at least the two status bytes are available, then reads exactly that many.
            while (byteCount < 2) {
                byteCount = inputStream.available();
            }

            // byteCount is whatever available() last returned, so more than two bytes may be read,
            // and any bytes after the first two are ignored.
            byte[] out = new byte[byteCount];
            int bytesRead = 0;

            while (bytesRead < byteCount) {
                bytesRead += inputStream.read(out, bytesRead, byteCount - bytesRead);
            }

            int[] intRead = new int[byteCount];
            for (int x = 0; x < byteCount; ++x) {
                // The hex round-trip gives the unsigned value 0 to 255 of each byte, the same as
                // out[x] & 255.
                String strHex = Integer.toHexString(out[x] & 255);
                intRead[x] = Integer.parseInt(strHex, 16);
            }

            // Keeps the low five bits of the first byte as the high part. Example: bytes 0x41 and
            // 0x10 give 65 - 64 = 1, and 16 + 1 * 256 = 272.
            reading = String.valueOf(intRead[1] + (intRead[0] - (int) (Math.floor(intRead[0] / 32.0) * 32)) * 256);


        } catch (IOException ioe) {
            ioe.printStackTrace();
            return "";
        }
        return reading;
    }

    private void connect(final String deviceName) {
        synchronized (this) {
            // Stored before the lookup because findPairedDevice matches against this field.
            this.deviceName = deviceName;
            BluetoothDevice d = this.findPairedDevice();

            if (d != null) {
                try {
                    final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                    socket = d.createRfcommSocketToServiceRecord(uuid);
                } catch (final IOException e) {
                    e.printStackTrace();
                }

                try {
                    // A null socket is thrown into the catch below, so it takes the same
                    // reflective fallback path as a failed connect.
                    if (socket == null) throw new IOException("Service-record socket not created");
                    socket.connect();
                    inputStream = socket.getInputStream();
                } catch (final IOException e) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    try {
                        // Fallback: opens an RFCOMM socket on channel 1 through the device's
                        // createRfcommSocket method found by reflection.
                        socket = (BluetoothSocket) d.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(d, 1);
                        socket.connect();
                        inputStream = socket.getInputStream();
                    } catch (final IOException e1) {
                        try {
                            socket.close();
                        } catch (IOException e2) {
                            e.printStackTrace();
                        }
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Each call locks the class and uses its own instance, and the finally block closes the socket
     * even when the read throws.
     */
    public synchronized static String queryDevice(String deviceName) {
        BluetoothPrinterStatus printer = new BluetoothPrinterStatus();
        try {
            printer.connect(deviceName);
            return printer.readResponse();
        } finally {
            printer.closeStreams();
        }
    }
}
