/*
 * Holds the single shared link to the Sunmi built-in printer service. bindService registers a
 * callback, and onConnected stores the service and sets status from hasPrinter. Each printer
 * operation needs that stored service, so none works until binding has connected. Each one
 * forwards a single call with a null callback and turns RemoteException into PrinterException.
 */
package app.printer.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import app.util2.CrashReporter;
import com.dormevo.printer.PrinterException;
import com.sunmi.peripheral.printer.InnerPrinterException;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Single shared instance. status starts at 1, becomes 2 or 0 from handleConnected, 0 when binding
 * is refused, and 3 from onDisconnected().
 */
public class SunmiPrinterManager {

	private static final SunmiPrinterManager INSTANCE = new SunmiPrinterManager();
	public int status = 1;
	/**
	 * Null until onConnected runs and null again after onDisconnected; every operation checks it
	 * before calling.
	 */
	private SunmiPrinterService sunmiService;
	private final InnerPrinterCallback callback = new InnerPrinterCallback() {
		@Override
		protected void onConnected(SunmiPrinterService service) {
			// The service is stored before the printer check, so operations go ahead even when
			// status ends up 0, because they test only sunmiService.
			sunmiService = service;
			handleConnected(service);
		}

		@Override
		protected void onDisconnected() {
			// Once cleared, every operation throws PrinterException until onConnected() supplies a service
			// again.
			sunmiService = null;
			status = 3;
		}
	};

	private SunmiPrinterManager() {
	}

	/**
	 * 连接打印服务
	 */
	private void handleConnected(SunmiPrinterService service) {
		try {
			// hasPrinter true gives 2 and false gives 0. If the check throws, the error is
			// reported and status is still set to 0.
			status = InnerPrinterManager.getInstance().hasPrinter(service) ? 2 : 0;
		} catch (InnerPrinterException e) {
			CrashReporter.recordException2(e);
			status = 0;
		}
	}

	/**
	 * 提供给外界获取
	 *
	 * @return 实例
	 */
	public static SunmiPrinterManager getInstance() {
		return INSTANCE;
	}

	public void cutPaper() throws PrinterException {
		if (sunmiService == null) {
			throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
		}
		try {
			// No callback is given, so only a RemoteException reaches the caller and the result of
			// the cut is not reported.
			sunmiService.cutPaper(null);
		} catch (RemoteException e) {
			throw new PrinterException(e);
		}
	}

	public void openCashDrawer() throws PrinterException {
		if (sunmiService == null) {
			throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
		}
		try {
			sunmiService.openDrawer(null);
		} catch (RemoteException e) {
			throw new PrinterException(e);
		}
	}

	public void clearBuffer() throws PrinterException {
		if (sunmiService == null) {
			throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
		}
		try {
			// Clearing the buffer is done through printerInit.
			sunmiService.printerInit(null);
		} catch (RemoteException e) {
			throw new PrinterException(e);
		}
	}

	public void bindService(Context context) {
		try {
			// A refused bind sets 0, while an exception is only reported and leaves status as it
			// was, e.g. still 1.
			if (!InnerPrinterManager.getInstance().bindService(context, callback)) {
				status = 0;
			}
		} catch (InnerPrinterException e) {
			CrashReporter.recordException2(e);
		}
	}

	public void commitTransaction() throws PrinterException {
		if (sunmiService == null) {
			throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
		}
		try {
			sunmiService.commitPrinterBufferWithCallback(null);
		} catch (RemoteException e) {
			throw new PrinterException(e);
		}
	}

	public void printSelfTest() throws PrinterException {
		if (sunmiService == null) {
			throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
		}
		try {
			// Only feeds three lines through lineWrap; nothing else is printed.
			sunmiService.lineWrap(3, null);
		} catch (RemoteException e) {
			throw new PrinterException(e);
		}
	}

	public void printBitmap(Bitmap bitmap) throws PrinterException {
		if (sunmiService == null) {
			throw new PrinterException("Sunmi Printer error: sunmiPrinterService is null");
		}
		try {
			// The bitmap goes to the service as it is, with no scaling or conversion here.
			sunmiService.printBitmap(bitmap, null);
		} catch (RemoteException e) {
			throw new PrinterException(e);
		}
	}

}
