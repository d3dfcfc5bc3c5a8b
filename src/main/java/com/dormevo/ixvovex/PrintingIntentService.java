/*
 * Runs printing requests that arrive as intents, on the IntentService worker thread, one intent at
 * a time. onHandleIntent reads the order, items, payment and flags from the extras. It then picks
 * a printer setting from POSApp by the integer actionType and hands the job to ReceiptPrinter.
 * When a print throws PrinterException, the error goes to CrashReporter with the printer details,
 * and recordPrintFailure stores a failed PrintJob through the printJobDao field and broadcasts
 * within this package. The error's code is then shown as a toast posted to the main thread.
 */
package com.dormevo.ixvovex;

import android.app.IntentService;
import android.content.Context;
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

import app.order.util.OrderItemUtils;

import app.util.TimeUtils;

import app.util2.CrashReporter;
import app.util2.LocaleManager;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

/**
 * Print service
 */
public class PrintingIntentService extends IntentService {


	/**
	 * Android creates services through a no-argument constructor; IntentService needs a name for
	 * its worker thread, supplied here.
	 */
	public PrintingIntentService() {
		super("PrintService");
	}

	/**
	 * Assigned at the start of each onHandleIntent, before the switch; recordPrintFailure reads
	 * it, so it must not be called before that assignment.
	 */
	private PrintJobDao printJobDao;

	/**
	 * Stores one failed print as a PrintJob and tells listeners in this app with a broadcast. The
	 * job id is the current time in milliseconds, the time is the current date and time joined by
	 * a space, and status is always 2 for jobs written here.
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

		printJobDao.insert(printJob);

		Intent intent = new Intent("broadcastPrinterFail");
		// Setting the package limits delivery of the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * onHandleIntent runs on a worker thread, so the toast is posted through a Handler on the main
	 * looper; resId is used as a string resource id, which is what the error codes passed in serve
	 * as.
	 */
	private void showToast(final int resId) {
		final PrintingIntentService s = this;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(s, resId, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Wraps the incoming context with LocaleManager before attaching it, so resources looked up
	 * through this service, including toast text, come from the wrapped context.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleManager.wrapContext(newBase));
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// An intent with no extras is ignored entirely.
		Bundle bundles = intent.getExtras();
		if (bundles != null) {
			// A missing actionType reads as 0 and a missing boolean as false, so an intent
			// carrying only an order prints as case 0 with no drawer and no reprint.
			int actionType = bundles.getInt("actionType");

			Order order = bundles.getParcelable("bundleOrder");
			OrderPayment orderPayment = bundles.getParcelable("bundleOrderPayment");
			boolean reprintReceipt = bundles.getBoolean("isReprint");
			boolean isEnableDrawer = bundles.getBoolean("enableDrawer");
			ArrayList<OrderItem> orderItems = bundles.getParcelableArrayList("bundleOrderItem");

			ReceiptPrinter printService = new ReceiptPrinter(this);
			POSApp app = POSApp.getInstance();
			AppSettings pref = new AppSettings(this);


			// Stays 0 unless a PrinterException is caught; only one branch runs, so at most one
			// error code is shown per intent.
			int errorCode = 0;
			printJobDao = new PrintJobDao(this);
			switch (actionType) {
				case 0:
				case 1:
					try {
						// setEnableDrawer is called on the clone, not on the object POSApp
						// returns, with the drawer flag taken from the extras.
						if (app.getDefaultPrinterSetting().isEnable()) {
							POSPrinterSetting printerSetting = app.getDefaultPrinterSetting().clone();
							printerSetting.setEnableDrawer(isEnableDrawer);
							printService.printOrderImage(printerSetting, order, orderItems, reprintReceipt);
						}
					} catch (PrinterException e) {
						// Only PrinterException is caught here; the code is kept for the toast
						// after the switch. The printer type name is filled in before logging so
						// the Printer info key sent to CrashReporter carries it.
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						// The remark is the printer name followed by the message in parentheses,
						// e.g. printer Kitchen with message Timeout gives Kitchen(Timeout).
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						// The item ids are joined into one string so the stored failed job lists
						// which items it covered.
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				case 2:
				case 3:
					try {
						if (app.getLabelPrinterSetting().isEnable()) {
							// Label printing has no drawer handling and passes the POSApp setting
							// as it is.
							printService.printOrderByType(app.getLabelPrinterSetting(), order, orderItems);
						}
					} catch (PrinterException e) {
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				case 4:
				case 5:
				case 6:
					try {
						// Cases 4 to 6 check no enable flag here; the bill setting and the full
						// printer list both go to ReceiptPrinter.
						printService.printOrderToKitchens(app.getBillPrinterSetting(), app.getPrinterSettings(), order, orderItems, reprintReceipt);
						// Reached only if printing returned without throwing, so items are
						// recorded as printed only on success.
						new PrintedItemRecorder(this).record(orderItems);

					} catch (PrinterException e) {
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				case 10:
					try {
						// Case 10 sends the items to the secondary printer settings and, like
						// cases 4 to 6, records them only after a successful print.
						printService.printOrderItemsByPrinter(app.getSecondaryPrinterSettings(), order, orderItems, reprintReceipt);
						new PrintedItemRecorder(this).record(orderItems);

					} catch (PrinterException e) {
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				case 8:
					try {
						if (app.getReportPrinterSetting().isEnable()) {
							// With separate items on, each item is printed as its own detail. For
							// three items, the one list is cleared and refilled three times,
							// giving three printOrderDetail calls with one item each. A throw
							// stops the loop, so later items are not printed.
							if (pref.isSeparateItem()) {
								ArrayList<OrderItem> list = new ArrayList<>();
								for (OrderItem orderItem : orderItems) {
									list.clear();
									list.add(orderItem);
									printService.printOrderDetail(app.getReportPrinterSetting(), order, list);
								}
							} else {
								printService.printOrderDetail(app.getReportPrinterSetting(), order, orderItems);
							}
						}
					} catch (PrinterException e) {
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				case 7:
					try {
						if (app.getReportPrinterSetting().isEnable()) {
							// Case 7 prints a receipt on the report printer rather than on the
							// default printer.
							printService.printOrderReceipt(app.getReportPrinterSetting(), order, orderItems);
						}
					} catch (PrinterException e) {
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				case 9:
					try {
						if (app.getDefaultPrinterSetting().isEnable()) {
							POSPrinterSetting printerSetting = app.getDefaultPrinterSetting().clone();
							// Payment prints always turn the drawer flag off, whatever
							// enableDrawer held.
							printerSetting.setEnableDrawer(false);
							printService.printOrderPayment(printerSetting, order, orderPayment, orderItems,
									reprintReceipt);
						}
					} catch (PrinterException e) {
						errorCode = ErrorCodes.getErrorCode(e);
						PrinterSetting logSetting = e.getPrinterSetting();
						logSetting.setPrinterTypeName(PosUtils.getOrderStatusName(this, logSetting.getPrinterType()));
						CrashReporter.recordErrorWithKeys(e,
								new String[][]{new String[]{"Printer info", logSetting.toString()}});
						String remark = e.getPrinterSetting().getPrinterName() + "(" + e.getLocalizedMessage() + ")";
						String orderItemIds = OrderItemUtils.joinOrderItemIds(orderItems);
						recordPrintFailure(
								order.getId(),
								orderItemIds,
								order.getTableName(),
								order.getInvoiceNum(),
								actionType
								, remark
								);
					}
					break;
				// Unknown action types print nothing and leave errorCode at 0.
				default:
					break;
			}

			// The toast comes after the failure has already been stored and broadcast.
			if (errorCode != 0) {
				showToast(errorCode);
			}
		}
	}

}
