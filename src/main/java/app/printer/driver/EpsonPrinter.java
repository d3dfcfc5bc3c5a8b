/*
 * Drives printers through the Epson ePOS Print library: a Builder collects commands for a model
 * name, and Print opens the destination, sends the commands and closes. Model strings from
 * settings pass through normalizeModel first. printReceipt scales the image for narrow models and
 * queues every copy in one builder, and sendBuilder does the open, send and close for printReceipt
 * and sendRawCommand. The status array receives what sendData reports and is added to error
 * messages.
 */
package app.printer.driver;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;
import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;

import java.util.Locale;

public class EpsonPrinter {

	/**
	 * Opens the printer, sends a builder with nothing added using a 10-second timeout, then
	 * closes, so it only checks that the destination answers.
	 */
	public static void openAndFlush(Context context, String model, String destination, int deviceType) throws PrinterException {
		Print printer = new Print(context);
		int[] status = new int[1];
		try {
			Builder builder = new Builder(normalizeModel(model), 0);
			printer.openPrinter(deviceType, destination);
			printer.sendData(builder, 10000, status);
			printer.closePrinter();
			Thread.sleep(300);
		} catch (EposException e) {
			e.printStackTrace();
			// Closes the printer on failure too, but only logs a close error, so the original
			// error is still the one thrown.
			try {
				printer.closePrinter();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
			throw new PrinterException("Printer connection error errStatus:"
					+ e.getErrorStatus() + ", errStatus2:" + status[0], e);
		} catch (InterruptedException e) {
			throw new PrinterException("Printer close error", e);
		}
	}

	/**
	 * Uppercases the model and maps it by substring to a name for the Builder; TM-M10 and TM-M30
	 * both become TM-T82II, and anything unmatched comes back uppercased. Order matters:
	 * tm-t20ii-x first matches TM-T20, and the inner check then returns TM-T20II.
	 */
	private static String normalizeModel(String model) {
		model = model.toUpperCase(Locale.ENGLISH);
		if (model.contains("TM-M10")) {
			return "TM-T82II";
		} else if (model.contains("TM-M30")) {
			return "TM-T82II";
		} else if (model.contains("TM-P20")) {
			return "TM-P20";
		} else if (model.contains("TM-P60")) {
			if (model.contains("TM-P60II")) {
				return "TM-P60II";
			} else {
				return "TM-P60";
			}
		} else if (model.contains("TM-P80")) {
			return "TM-P80";
		} else if (model.contains("TM-T20")) {
			if (model.contains("TM-T20II")) {
				return "TM-T20II";
			} else {
				return "TM-T20";
			}
		} else if (model.contains("TM-T70")) {
			if (model.contains("TM-T70II")) {
				return "TM-T70II";
			} else {
				return "TM-T70";
			}
		} else if (model.contains("TM-T81II")) {
			return "TM-T81II";
		} else if (model.equalsIgnoreCase("TM-T82")) {
			return "TM-T82";
		} else if (model.equalsIgnoreCase("TM-T82II")) {
			return "TM-T82II";
		} else if (model.contains("TM-T83II")) {
			return "TM-T83II";
		} else if (model.contains("TM-T88V")) {
			return "TM-T88V";
		} else if (model.contains("TM-T90II")) {
			return "TM-T90II";
		} else if (model.contains("TM-U220")) {
			return "TM-U220";
		} else if (model.contains("TM-U330")) {
			return "TM-U330";
		}
		return model;
	}

	public static synchronized void printReceipt(Context context, PrinterSetting printer, Bitmap bitmap, int printNumber) throws PrinterException {
		System.currentTimeMillis();
		String model = normalizeModel(printer.getModel());
		String destination;
		int deviceType;
		// Types 20 and 25 go over TCP to the IP, 21 over USB and 22 over Bluetooth; any other type
		// falls back to TCP.
		if (printer.getPrinterType() == 20
				|| printer.getPrinterType() == 25) {
			destination = printer.getIp();
			deviceType = Print.DEVTYPE_TCP;
		} else if (printer.getPrinterType() == 21) {
			destination = printer.getUsbName();
			deviceType = Print.DEVTYPE_USB;
		} else if (printer.getPrinterType() == 22) {
			destination = printer.getBtName();
			deviceType = Print.DEVTYPE_BLUETOOTH;
		} else {
			destination = printer.getIp();
			deviceType = Print.DEVTYPE_TCP;
		}
		int[] status = new int[1];

		bitmap = scaleForModel(model, bitmap);

		try {
			Builder builder = new Builder(model, 0);
			if (printer.isEnableDrawer()) {
				// Uses the fixed pulse sequence rather than the drawer command from settings; the
				// drawer wins over the beep.
				builder.addCommand(PrinterCommands.pulse);
			} else if (printer.isEnableBeep()) {
				builder.addCommand(PrintUtils.hexToBytes(printer.getCommBeep()));
			}
			builder.addTextAlign(Builder.ALIGN_LEFT);
			builder.addImage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					Builder.PARAM_DEFAULT, 0, 0, Builder.PARAM_DEFAULT, 0);
			builder.addCut(Builder.CUT_FEED);

			// The first copy is added above, so printNumber 3 queues three image-and-cut blocks
			// and 0 or 1 queues one; all are sent in a single transmission.
			for (int i = 1; i < printNumber; i++) {
				builder.addTextAlign(Builder.ALIGN_LEFT);
				builder.addImage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
						Builder.PARAM_DEFAULT, 0, 0, Builder.PARAM_DEFAULT, 0);
				builder.addCut(Builder.CUT_FEED);
			}

			sendBuilder(context, destination, builder, deviceType, status);
			builder.clearCommandBuffer();

			System.currentTimeMillis();
		} catch (EposException e) {
			throw new PrinterException("printing error:"
					+ e.getErrorStatus()
					+ ", errStatus2:" + status[0], e);
		}
	}

	/**
	 * Wraps arbitrary command bytes, such as a drawer or beep sequence, in a builder and sends
	 * them alone.
	 */
	public static synchronized void sendRawCommand(Context context, String model, String destination, int deviceType, byte[] command) throws PrinterException {
		int[] status = new int[1];
		try {
			Builder builder = new Builder(normalizeModel(model), 0);
			builder.addCommand(command);
			sendBuilder(context, destination, builder, deviceType, status);
		} catch (EposException e) {
			throw new PrinterException("Open drawer beep error:"
					+ e.getErrorStatus() + ", errStatus2:"
					+ status[0], e);
		}
	}

	/**
	 * Shrinks wide images to 200 pixels for TM-U220 and 450 for TM-U330, keeping the aspect ratio
	 * with integer division, so a 600x900 image on TM-U220 becomes 200x300. Narrower images and
	 * other models are returned unchanged.
	 */
	private static Bitmap scaleForModel(String model, Bitmap source) {
		int targetWidth = source.getWidth();
		if (model.contains("TM-U220")) {
			targetWidth = 200;
		} else if (model.contains("TM-U330")) {
			targetWidth = 450;
		}
		if (source.getWidth() > targetWidth) {
			return Bitmap.createScaledBitmap(source, targetWidth,
					targetWidth * source.getHeight() / source.getWidth(), false);
		}
		return source;
	}

	private static void sendBuilder(Context context, String destination, Builder builder, int deviceType, int[] status) throws PrinterException {
		Print printer = new Print(context);
		try {
			printer.openPrinter(deviceType, destination);
			// Allows 50 seconds for the send, against 10 in openAndFlush.
			printer.sendData(builder, 50 * 1000, status);
		} catch (EposException e) {
			throw new PrinterException("Printer error errStatus:"
					+ e.getErrorStatus() + ", errStatus2:"
					+ status[0], e);
		} finally {
			// The printer is closed whether or not the send failed, and a half-second pause
			// follows.
			try {
				printer.closePrinter();
				Thread.sleep(500);
			} catch (Exception e) {
				throw new PrinterException("Printer close error", e);
			}
		}
	}
}
