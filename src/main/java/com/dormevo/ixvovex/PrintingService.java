/*
 * Does the same printing work as a started foreground service. onStartCommand reads the order,
 * items, payment and flags from the intent extras, shows a foreground notification and runs
 * printOrder on a new thread. When that thread ends, the service stops itself for that start id.
 * printOrder chooses the printer setting from POSApp by actionType and calls ReceiptPrinter. A
 * PrinterException from any branch is logged to CrashReporter, shown as a toast on the main
 * thread, stored as a failed PrintJob and announced with a package-local broadcast.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import data.PrintedItemRecorder;
import data.PrintJobDao;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

import app.order.util.OrderItemUtils;

import app.util.TimeUtils;

import app.util2.CrashReporter;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

public class PrintingService extends ForegroundNotificationService {
	/**
	 * Stores one failed print with status 2, an id from the current millisecond time and a
	 * date-time string, using a PrintJobDao created for this call. It then broadcasts only to this
	 * app's package.
	 */
	private void recordPrintFailure(
			Long orderId,
			String orderItemIds,
			String tableName,
			String invoiceNumber,
			int actionType,
			String message) {
		PrintJob printJob = new PrintJob();
		printJob.setPrintJobId(System.currentTimeMillis());
		printJob.setOrderId(orderId);
		printJob.setOrderItemIds(orderItemIds);
		printJob.setTableName(tableName);
		printJob.setInvoiceNumber(invoiceNumber);
		printJob.setTime(TimeUtils.currentDate() + " " + TimeUtils.currentTime());
		printJob.setType(actionType);
		printJob.setStatus(2);
		printJob.setRemark(message);

		PrintJobDao printJobDao = new PrintJobDao(this);
		printJobDao.insert(printJob);

		Intent intent = new Intent("broadcastPrinterFail");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * One try wraps the whole switch, so a PrinterException from any action type takes the same
	 * catch path. Other exceptions are not caught and reach the finally in onStartCommand's
	 * thread.
	 */
	private void printOrder(
			int actionType, POSApp app, boolean enableDrawer,
			ReceiptPrinter printService,
			Order order, List<OrderItem> orderItemList, boolean isReprint, AppSettings pref,
			OrderPayment orderPayment) {

		try {

			switch (actionType) {
				case 0:
				case 1:
					if (app.getDefaultPrinterSetting().isEnable()) {
						POSPrinterSetting printerSetting = app.getDefaultPrinterSetting().clone();
						printerSetting.setEnableDrawer(enableDrawer);
						printService.printOrderImage(printerSetting, order, orderItemList, isReprint);
					}
					break;
				case 2:
				case 3:
					if (app.getLabelPrinterSetting().isEnable()) {
						printService.printOrderByType(app.getLabelPrinterSetting(), order, orderItemList);
					}
					break;
				case 4:
				case 5:
				case 6:
					printService.printOrderToKitchens(app.getBillPrinterSetting(), app.getPrinterSettings(), order,
							orderItemList, isReprint);
					// Runs only after printOrderToKitchens returns; a throw jumps to the catch and
					// skips recording the items as printed.
					new PrintedItemRecorder(this).record(orderItemList);
					break;
				case 10:
					printService.printOrderItemsByPrinter(app.getSecondaryPrinterSettings(), order, orderItemList,
							isReprint);
					new PrintedItemRecorder(this).record(orderItemList);
					break;
				case 8:
					if (app.getReportPrinterSetting().isEnable()) {
						if (pref.isSeparateItem()) {
							ArrayList<OrderItem> list = new ArrayList<>();
							// The shared one-item list is cleared before each add, so each
							// printOrderDetail call sees only the current item.
							for (OrderItem orderItem : orderItemList) {
								list.clear();
								list.add(orderItem);
								printService.printOrderDetail(app.getReportPrinterSetting(), order, list);
							}
						} else {
							printService.printOrderDetail(app.getReportPrinterSetting(), order, orderItemList);
						}
					}
					break;
				case 7:
					if (app.getReportPrinterSetting().isEnable()) {
						printService.printOrderReceipt(app.getReportPrinterSetting(), order, orderItemList);
					}
					break;
				case 9:
					if (app.getDefaultPrinterSetting().isEnable()) {
						POSPrinterSetting printerSetting = app.getDefaultPrinterSetting().clone();
						// Payment prints keep the drawer off regardless of the enableDrawer
						// argument.
						printerSetting.setEnableDrawer(false);
						printService.printOrderPayment(printerSetting, order, orderPayment, orderItemList, isReprint);
					}
					break;
				default:
					break;
			}
		} catch (PrinterException e) {
			PrinterSetting logSetting = e.getPrinterSetting();
			logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
			CrashReporter.recordErrorWithKeys(e,
					new String[][]{new String[]{"Printer info", logSetting.toString()}});
			// The toast is posted before the failure is stored, and each failure posts its own
			// toast; ErrorCodes supplies the string resource id.
			showToast(ErrorCodes.getErrorCode(e));
			String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
			String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItemList);
			recordPrintFailure(
					order.getId(),
					orderItemIds,
					order.getTableName(),
					order.getInvoiceNum(),
					actionType
					, remark
					);
		}
	}

	/**
	 * Called from the printing thread, so the toast is built and shown on the main looper.
	 */
	private void showToast(final int resId) {
		final PrintingService s = this;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(s, resId, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Without extras, no foreground notification is started and no thread is created for that
		// request.
		Bundle bundles = intent.getExtras();
		if (bundles != null) {
			final int actionType = bundles.getInt("actionType");

			final Order order = bundles.getParcelable("bundleOrder");
			OrderPayment orderPayment = bundles.getParcelable("bundleOrderPayment");
			final boolean isReprint = bundles.getBoolean("isReprint");
			final boolean enableDrawer = bundles.getBoolean("enableDrawer");
			final List<OrderItem> orderItemList = bundles.getParcelableArrayList("bundleOrderItem");

			ReceiptPrinter printService = new ReceiptPrinter(this);
			POSApp app = POSApp.getInstance();
			AppSettings pref = new AppSettings(this);

			// The notification starts on the calling thread before the worker begins. Each start
			// command gets its own thread, so separate requests can print at the same time.
			startForegroundNotification("W&OPOSPrinter", "W&OPOS Printer Notifications", 10);
			new Thread(() -> {
				try {
					printOrder(actionType, app, enableDrawer, printService, order, orderItemList,
							isReprint, pref, orderPayment);
				} finally {
					// Stops the service whether printing succeeded or failed, unless a later request
					// has started since this one.
					stopSelf(startId);
				}
			}).start();
		}

		// If the process is killed, Android does not recreate the service to deliver this request
		// again.
		return START_NOT_STICKY;
	}

}
