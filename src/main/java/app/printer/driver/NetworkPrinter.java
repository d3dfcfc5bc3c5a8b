/*
 * Prints by posting to an HTTP service on port 8080 of a host machine, which answers "1" for
 * success. printImage sends the receipt as a Base64 JPEG through postImage, once per copy.
 * testConnect, fetchServiceNames and openDrawer each make a single request to another path of the
 * same service. All requests go through ApiClient, and the constructor registers identifying
 * headers with HttpClient.
 */
package app.printer.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import app.common.AppConstants;
import app.remote.BaseService;
import app.ui.helpers.ApiClient;
import app.util.HttpClient;
import app.util2.AppUtils;

/**
 * Prints through an HTTP printing service listening on port 8080.
 */
public class NetworkPrinter extends BaseService {

	public NetworkPrinter(Context context) {
		super(context);
		// The headers go through static HttpClient methods, so each new instance calls them again.
		HttpClient.addHeader("User-Agent", context.getString(AppConstants.appName) + "/" + AppUtils.getVersionName(context));
		HttpClient.addHeader("X-App-Identifier", context.getPackageName());
	}

	private boolean postImage(Bitmap image, String hostingIp, String serviceName, String printerCommand) throws PrinterException {
		// The IP is inserted unencoded, unlike testConnect, which builds its URL through URI.
		String url = "http://" + hostingIp + ":8080/posst/printingService/print";
		// Despite its name, this array is one form pair: the field name image and the encoded
		// picture.
		String[] paramNames = new String[2];
		paramNames[0] = "image";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Compresses at JPEG quality 100, then encodes with Base64 default flags, which insert
		// line breaks.
		image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] buffer = bos.toByteArray();
		try {
			paramNames[1] = Base64.encodeToString(buffer, Base64.DEFAULT);
			String result = ApiClient.postFormPairs(url, paramNames, new String[]{"serviceName", serviceName},
					new String[]{"printerCommand", printerCommand});
			return "1".equals(result);
		} catch (Exception ex) {
			// the client may throw IOException without declaring it
			if (ex instanceof IOException) {
				throw new PrinterException(ex);
			}
			throw (RuntimeException) ex;
		}
	}

	/**
	 * 打印机连接测试
	 *
	 * @param ip          network ip address.
	 * @param serviceName network printer service name.
	 * @throws PrinterException exception for connecting to the printer
	 */
	public void testConnect(String ip, String serviceName) throws PrinterException {
		String result;
		try {
			String url = new URI("http", ip + ":8080", "/posst/printingService/testConnect", "serviceName=" + serviceName, null).toASCIIString();
			result = ApiClient.getRequest(url);
			// This throw lands in the catch below, so a non-1 answer is reported as a connect
			// error that wraps this message.
			if (!"1".equals(result)) {
				throw new PrinterException("Printer connection error: " + serviceName);
			}
		} catch (Exception e) {
			throw new PrinterException("Printer connect error", e);
		}
	}

	/**
	 * Fetch printer service names.
	 *
	 * @param ip server ip
	 * @throws PrinterException exception
	 */
	public String[] fetchServiceNames(String ip) throws PrinterException {
		try {
			String url = "http://" + ip + ":8080/posst/printingService/fetchService";
			String json = ApiClient.getRequest(url);
			// A null body or the literal text null both give a null return, as does falling
			// through.
			if (json != null && !json.equals("null")) {
				return gson.fromJson(json, String[].class);
			}
		} catch (Exception e) {
			throw new PrinterException("Printer service name error", e);
		}

		return null;
	}

	public void printImage(Bitmap image, PrinterSetting printer) throws PrinterException {
		synchronized (this) {
			String printerCommand = null;
			// The drawer command wins over the beep, and either is sent only if its setting text
			// is non-empty; later copies carry no command.
			if (!TextUtils.isEmpty(printer.getCommDrawer()) && printer.isEnableDrawer()) {
				printerCommand = printer.getCommDrawer();
			} else if (!TextUtils.isEmpty(printer.getCommBeep()) && printer.isEnableBeep()) {
				printerCommand = printer.getCommBeep();
			}
			if (!postImage(image, printer.getHostingIp(), printer.getServiceName(), printerCommand)) {
				throw new PrinterException("Printing error");
			}
			// printNum 2 posts the image twice; the first false answer stops the loop and throws.
			for (int i = 1; i < printer.getPrintNum(); i++) {
				if (!postImage(image, printer.getHostingIp(), printer.getServiceName(), null)) {
					throw new PrinterException("Printing error");
				}
			}
		}
	}

	public boolean openDrawer(String ip, String printServiceName, byte[] capturedArray) throws PrinterException {
		boolean flag = false;
		String url = "http://" + ip + ":8080/posst/printingService/openDrawer";
		try {
			int length = capturedArray.length;
			String[] param1 = new String[]{"serviceName", printServiceName};
			// The command bytes travel as a hex string.
			String[] param2 = new String[]{"printerCommand", PrintUtils.toHexString(capturedArray)};
			String result = ApiClient.postFormPairs(url, param1, param2);
			flag = "1".equals(result);
		} catch (Exception e) {
			throw new PrinterException("Open drawer error", e);
		}
		return flag;
	}
}
