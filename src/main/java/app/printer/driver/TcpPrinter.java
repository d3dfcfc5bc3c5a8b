/*
 * Sends raw command bytes to a printer over a plain TCP socket. Each static entry point creates a
 * fresh TcpPrinter, calls connect, optionally writeChunked, and then close in a finally block. The
 * static methods are synchronized on the class, so jobs from different threads run one at a time.
 * The instance methods also lock the instance around the socket and stream fields. writeChunked
 * sends nothing unless connect has set the stream.
 */
package app.printer.driver;

import android.util.Log;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class TcpPrinter {
    private Socket socket;
    private OutputStream outputStream;

    /**
     * Succeeds once a connection opens within connect's three attempts. Nothing is written.
     */
    public static synchronized void testConnection(String ip, int port) throws PrinterException {
        TcpPrinter driver = new TcpPrinter();
        try {
            driver.connect(ip, port);
        } finally {
            driver.close();
        }
    }

    /**
     * The first copy is the initial command, then the drawer command, then images, a line feed and
     * the cut. The beep command takes the drawer command's place only when the drawer is off.
     * Extra copies drop drawer and beep. With getPrintNum() of 3, one full sequence and then two
     * reduced ones go over the same socket. A count of 0 or 1 prints once.
     */
    public static synchronized void printJob(PrinterSetting printerSetting, ArrayList<byte[]> images) throws PrinterException {
        ArrayList<byte[]> allCommands = new ArrayList<>();
        allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommInitial()));
        if (printerSetting.isEnableDrawer()) {
            allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommDrawer()));
        } else if (printerSetting.isEnableBeep()) {
            allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommBeep()));
        }
        allCommands.addAll(images);
        allCommands.add(PrinterCommands.lineFeed);
        allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommCut()));

        TcpPrinter driver = new TcpPrinter();
        try {
            driver.connect(printerSetting.getIp(), printerSetting.getPort());
            driver.writeChunked(PrintUtils.concatBytes(allCommands));
            if (printerSetting.getPrintNum() > 1) {
                allCommands = new ArrayList<>();
                allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommInitial()));
                allCommands.addAll(images);
                allCommands.add(PrinterCommands.lineFeed);
                allCommands.add(PrintUtils.hexToBytes(printerSetting.getCommCut()));
                for (int i = 1; i < printerSetting.getPrintNum(); i++) {
                    driver.writeChunked(PrintUtils.concatBytes(allCommands));
                }
            }
        } finally {
            // The pause after closing, 1200 ms here and 300 ms in sendBytes, still holds the class
            // lock, so the next job cannot start until it ends. An exception thrown from this
            // finally block replaces any exception from the try block.
            driver.close();
            try {
                Thread.sleep(1200);
            } catch (Exception e) {
                throw new PrinterException("Close printer error", e);
            }
        }
    }

    /**
     * Sends prebuilt bytes once with no copies or cut; PrinterDispatch.print uses it for type 31's
     * drawer bytes.
     */
    public static synchronized void sendBytes(String ip, int port, byte[] allCommands) throws PrinterException {
        TcpPrinter driver = new TcpPrinter();
        try {
            driver.connect(ip, port);
            driver.writeChunked(allCommands);
        } finally {
            driver.close();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                throw new PrinterException("Close printer error", e);
            }
        }
    }

    /**
     * Data longer than 10240 bytes goes out in 10240-byte chunks, each followed by a flush and a
     * 15 ms pause. Example: 25000 bytes gives ceil(25000 / 10240) = 3 chunks of 10240, 10240 and
     * 4520. Exactly 10240 bytes is sent in one write. With no stream set, nothing is written and
     * no error is raised.
     */
    private void writeChunked(byte[] allCommands) throws PrinterException {
        synchronized (this) {
            if (outputStream != null) {
                try {
                    if (allCommands.length > 10 * 1024) {
                        int start = 0;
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
                            outputStream.write(buffer);
                            outputStream.flush();
                            Thread.sleep(15);
                            start = end;
                        }
                    } else {
                        outputStream.write(allCommands);
                        outputStream.flush();
                    }
                } catch (Exception e) {
                    throw new PrinterException("Printing error", e);
                }
            }
        }
    }

    /**
     * Flushes and closes the stream before the socket. If that fails, it still tries to close the
     * socket and clears the socket field before throwing.
     */
    public void close() throws PrinterException {
        synchronized (this) {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
                socket = null;
            } catch (Exception e) {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception ignored) {}
                socket = null;
                throw new PrinterException("Close printer error", e);
            }
        }
    }

    /**
     * Makes up to 3 attempts, each with a new Socket, a 3000 ms connect timeout and a 20000 ms
     * read timeout. After failed attempt n it sleeps 2^(n-1) × 500 ms, that is 500 ms after the
     * first and 1000 ms after the second. The third failure throws at once. An interrupt during a
     * sleep restores the interrupt flag and throws without another attempt.
     */
    public void connect(String ip, int port) throws PrinterException {
        synchronized (this) {
            boolean success = false;
            int retryCount = 0;
            while (retryCount < 3 && !success) {
                try {
                    retryCount++;
                    InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
                    socket = new Socket();
                    socket.setSoTimeout(20000);
                    socket.setKeepAlive(false);
                    // With Nagle's algorithm off, short command writes go out at once instead of
                    // being held back to combine with later ones.
                    socket.setTcpNoDelay(true);
                    socket.setReuseAddress(true);
                    socket.connect(socketAddress, 3000);
                    outputStream = socket.getOutputStream();
                    success = true;
                } catch (Exception e) {
                    // Log exception and retry if attempts remaining
                    Log.e("PrinterTCP", "Print attempt " + retryCount + " failed", e);
                    if (retryCount >= 3) {
                        throw new PrinterException("Open printer error after " + 3 + " attempts:", e);
                    }
                    try {
                        Thread.sleep((long)(Math.pow(2, retryCount-1) * 500));
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        throw new PrinterException("Open printer error", e);
                    }
                }
            }
        }
    }
}
