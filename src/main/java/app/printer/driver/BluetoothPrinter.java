/*
 * Sends raw bytes over an RFCOMM socket to a paired Bluetooth printer, which it finds by address.
 * Each static entry point builds a fresh instance, calls connect, writes through writeChunked and
 * calls disconnect in a finally block, so a socket lasts only one job. writeChunked does nothing
 * unless connect has already set the stream. The entry points are static synchronized and share
 * the class lock, so jobs from different threads run one after another.
 */
package app.printer.driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Sends raw printer data over a Bluetooth serial socket.
 */
public class BluetoothPrinter {

	/**
	 * Both fields are set by connect and released by disconnect, so an instance holds one
	 * connection at a time.
	 */
	private BluetoothSocket socket;
	private OutputStream outputStream;

	public BluetoothPrinter() {
		super();
	}

	/**
	 * Invoked to test the bluetooth connect.
	 *
	 * @param printerName bluetooth address of the printer
	 * @throws PrinterException exception
	 */
	public synchronized static void testConnection(String printerName) throws PrinterException {
		// Connects and disconnects without sending data, so the only outcome is success or the
		// PrinterException from connect.
		BluetoothPrinter printer = new BluetoothPrinter();
		try {
			printer.connect(printerName);
		} finally {
			printer.disconnect();
		}
	}

	private BluetoothDevice findBondedDevice(String bluetoothAddress) {
		// Prepares a Looper on the calling thread if it has none, before the adapter is used.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		BluetoothDevice foundDevice = null;
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		if (bondedDevices.size() > 0) {
			for (BluetoothDevice each : bondedDevices) {
				// This is an exact, case-sensitive match on the device address; the first match
				// wins, and null is returned when no such device is paired.
				if (each.getAddress().equals(bluetoothAddress)) {
					each.getName();
					foundDevice = each;
					break;
				}
			}
		}
		// Discovery is cancelled whether or not a device was found.
		adapter.cancelDiscovery();
		return foundDevice;
	}

	public static synchronized void printReceiptJob(PrinterSetting printer, ArrayList<byte[]> receiptJob) throws PrinterException {
		ArrayList<byte[]> bytesList = new ArrayList<>();
		bytesList.add(PrintUtils.hexToBytes(printer.getCommInitial()));
		// The drawer takes precedence: with both drawer and beep enabled, only the drawer command
		// goes into the first copy.
		if (printer.isEnableDrawer()) {
			bytesList.add(PrintUtils.hexToBytes(printer.getCommDrawer()));
		} else if (printer.isEnableBeep()) {
			bytesList.add(PrintUtils.hexToBytes(printer.getCommBeep()));
		}
		bytesList.add(PrinterCommands.lineFeed);
		bytesList.addAll(receiptJob);
		bytesList.add(PrinterCommands.lineFeed);
		bytesList.add(PrintUtils.hexToBytes(printer.getCommCut()));
		bytesList.add(PrinterCommands.lineFeed);

		BluetoothPrinter bp = new BluetoothPrinter();
		try {
			bp.connect(printer.getBtName());
			bp.writeChunked(PrintUtils.concatBytes(bytesList));
			// Extra copies repeat the receipt and cut without the drawer or beep command; printNum
			// 3 gives one full job plus two of these, while 0 or 1 prints once.
			if (printer.getPrintNum() > 1) {
				ArrayList<byte[]> copyBytesList = new ArrayList<>();
				copyBytesList.add(PrintUtils.hexToBytes(printer.getCommInitial()));
				copyBytesList.add(PrinterCommands.lineFeed);
				copyBytesList.addAll(receiptJob);
				copyBytesList.add(PrinterCommands.lineFeed);
				copyBytesList.add(PrintUtils.hexToBytes(printer.getCommCut()));
				copyBytesList.add(PrinterCommands.lineFeed);
				for (int i = 1; i < printer.getPrintNum(); i++) {
					bp.writeChunked(PrintUtils.concatBytes(copyBytesList));
				}
			}
		} finally {
			bp.disconnect();
			try {
				// Pauses after closing, before the class lock passes to the next job.
				Thread.sleep(1200);
			} catch (Exception e) {
				throw new PrinterException("Close printer error", e);
			}
		}
	}

	public static synchronized void sendBytes(String printerName, byte[] data) throws PrinterException {
		BluetoothPrinter bp = new BluetoothPrinter();
		try {
			bp.connect(printerName);
			bp.writeChunked(data);
		} finally {
			bp.disconnect();
			try {
				Thread.sleep(1200);
			} catch (Exception e) {
				throw new PrinterException("Close printer error", e);
			}
		}
	}

	private void writeChunked(byte[] bytes) throws PrinterException {
		synchronized (this) {
			if (outputStream == null) {
				return;
			}
			try {
				// For example, 5000 bytes take ceil(5000/2048) = 3 passes of 2048, 2048 and 904
				// bytes; 2048 bytes or fewer go in one write.
				if (bytes.length > 2048) {
					int chunkSize = 2048;
					int pos = 0;
					for (int i = 0; i < Math.ceil((double) bytes.length / chunkSize); i++) {
						int split;
						byte[] sub;
						if (pos + chunkSize > bytes.length) {
							split = bytes.length - pos;
							sub = new byte[split];
							System.arraycopy(bytes, pos, sub, 0, split);
						} else {
							sub = new byte[chunkSize];
							System.arraycopy(bytes, pos, sub, 0, chunkSize);
						}
						outputStream.write(sub);
						outputStream.flush();
						pos += chunkSize;
					}
				} else {
					outputStream.write(bytes);
					outputStream.flush();
				}
				// Blocks five seconds after every call while holding the instance lock, so each
				// copy in printReceiptJob adds that wait.
				Thread.sleep(5000);
			} catch (Exception e) {
				throw new PrinterException("Bluetooth printer print receipt error", e);
			}
		}
	}

	public void disconnect() throws PrinterException {
		synchronized (this) {
			try {
				// The stream is flushed before closing, and it is closed even if the flush throws.
				if (outputStream != null) {
					try {
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				}
				if (socket != null) {
					socket.close();
				}
				socket = null;
			} catch (Exception e) {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
				socket = null;
				throw new PrinterException("Close printer error", e);
			}
		}
	}

	public void connect(String bluetoothName) throws PrinterException {
		synchronized (this) {
			// The argument is compared with device addresses, not with device names.
			BluetoothDevice device = findBondedDevice(bluetoothName);
			if (device == null) {
				throw new PrinterException("Not found printer error");
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				// Uses the well-known Serial Port Profile UUID.
				socket = device.createRfcommSocketToServiceRecord(
						UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			} catch (IOException e) {
				throw new PrinterException("Open printer error", e);
			}

			try {
				socket.connect();
			} catch (Exception e1) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				Method m;
				try {
					// fall back to the hidden channel-based socket factory
					m = device.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
					// Tries channel 1 directly when the service-record socket failed to connect.
					socket = (BluetoothSocket) m.invoke(device, 1);
					socket.connect();
				} catch (IOException e2) {
					// If closing the failed fallback socket also throws, the close error is
					// reported instead of the connect error.
					try {
						socket.close();
						e2.printStackTrace();
						throw new PrinterException("Printer connect error", e2);
					} catch (IOException e3) {
						throw new PrinterException("Printer close error", e3);
					}
				} catch (IllegalAccessException e2) {
					e2.printStackTrace();
					throw new PrinterException("Printer connect error", e2);
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
					throw new PrinterException("Printer connect error", e2);
				} catch (InvocationTargetException e2) {
					e2.printStackTrace();
					throw new PrinterException("Printer connect error", e2);
				} catch (NoSuchMethodException e2) {
					e2.printStackTrace();
					throw new PrinterException("Printer connect error", e2);
				}
			}
			try {
				outputStream = socket.getOutputStream();
			} catch (IOException e) {
				throw new PrinterException("Open printer error", e);
			}
		}
	}
}
