/*
 * Manages printer settings and printer logos. Most lookups read only from the local
 * PrinterSettingApi. Activation, saving and deleting settings, lookup by id and logo transfer
 * check settings.isEnableServer() and then use PrinterService. In activation and logo upload, the
 * server call runs first, and the local record is written only when the server reports status "1".
 * Logos travel as Base64 text: downloaded ones are decoded and written to a file path, and
 * uploaded ones are read from a file and shrunk until they are at most 65535 bytes.
 */
package app.facade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import app.service.PrinterSettingApi;
import app.util.BitmapUtils;
import app.util.DrawableUtils;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import com.dormevo.core.business.service.PrinterService;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;

import java.io.IOException;
import java.util.List;

public class PrinterSettingFacade extends BaseFacade {

    private final PrinterService service;
    private final PrinterSettingApi dao;

    public PrinterSettingFacade(Context ctx) {
        super(ctx);
        service = new PrinterService(ctx);
        dao = new PrinterSettingApi();
    }

    /**
     * In server mode this first calls deletePrinterLogo for the printer. The local
     * savePrinterSettings runs only if that call returns status "1"; otherwise the server response
     * is returned unchanged. Without the server, the local save runs directly.
     */
    public ApiResponse<Void> activatePrinter(int printerId, String field, String value) {
        if (settings.isEnableServer()) {
            ApiResponse<Void> rsp = service.deletePrinterLogo(printerId);
            // The constant is on the left, so a null status compares false instead of throwing a
            // NullPointerException.
            if ("1".equals(rsp.getStatus())) {
                return dao.savePrinterSettings(printerId, field, value);
            } else {
                return rsp;
            }
        } else {
            return dao.savePrinterSettings(printerId, field, value);
        }
    }

    /**
     * On server success with non-empty data, the Base64 logo is decoded, saved at imagePath, and
     * the data is replaced by imagePath. If decoding or saving throws, the error is reported and
     * the data becomes null, but the server's status is kept. Any other status, or empty data, is
     * returned as received. Without the server, dao.echo(imagePath) answers.
     */
    public ApiResponse<String> loadPrinterLogo(POSPrinterSetting printer, String imagePath, boolean forceReload) {
        if (settings.isEnableServer()) {
            ApiResponse<String> rsp = service.downloadLogo(printer.getId(), forceReload);
            if ("1".equals(rsp.getStatus())) {
                String base64 = rsp.getData();
                // TextUtils.isEmpty is true for both null and "", so neither one is decoded.
                if (!TextUtils.isEmpty(base64)) {
                    try {
                        byte[] imageAsBytes = Base64.decode(base64, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        BitmapUtils.saveToFile(bitmap, imagePath);
                        // From here the data holds a file path instead of the Base64 text, so
                        // callers read a path rather than image content.
                        rsp.setData(imagePath);
                    } catch (Exception e) {
                        // Catching Exception covers both Base64.decode rejecting malformed input
                        // with an IllegalArgumentException and any failure while saving the file.
                        CrashReporter.recordException(e);
                        rsp.setData(null);
                    }

                }

            }
            return rsp;
        } else {
            return dao.echo(imagePath);
        }
    }

    /**
     * This lookup and the other plain lookups below, apart from queryPrinterById, do not check the
     * server flag and always read from dao.
     */
    public List<POSPrinterSetting> listPrinterSettings(int printerId) {
        return dao.getPrinterSettings(printerId);
    }

    public POSPrinterSetting queryPrinterSetting(int printerId) {
        return dao.findPrinterSetting(printerId);
    }

    public POSPrinterSetting queryPrinterByType(int printerType) {
        return dao.findPrinterSettingByType(printerType);
    }

    public POSPrinterSetting queryPrinterByPort(int portId) {
        return dao.findPrinterSettingByPort(portId);
    }

    /**
     * queryPrinterByGroup is answered by findPrinterSettingByKitchen.
     */
    public POSPrinterSetting queryPrinterByGroup(int groupId) {
        return dao.findPrinterSettingByKitchen(groupId);
    }

    public ApiResponse<POSPrinterSetting> queryDefaultPrinter() {
        return dao.getDefaultPrinter();
    }

    /**
     * queryReceiptPrinter reads getDefaultKitchenPrinter.
     */
    public ApiResponse<POSPrinterSetting> queryReceiptPrinter() {
        return dao.getDefaultKitchenPrinter();
    }

    /**
     * queryPrinterById is the only lookup here that can go to the server, through
     * fetchPrinterById.
     */
    public ApiResponse<POSPrinterSetting> queryPrinterById(int printerId) {
        if (settings.isEnableServer()) {
            return service.fetchPrinterById(printerId);
        } else {
            return dao.getPrinterSettingById(printerId);
        }
    }

    /**
     * queryKitchenPrinter reads getDefaultLabelPrinter.
     */
    public ApiResponse<POSPrinterSetting> queryKitchenPrinter() {
        return dao.getDefaultLabelPrinter();
    }

    public POSPrinterSetting queryMainPrinter() {
        return dao.getPrimaryPrinter();
    }

    /**
     * The server side calls updateInsertLayout and the local side calls savePrinterSetting; both
     * return a status only.
     */
    public ApiResponse<Void> savePrinterSetting(POSPrinterSetting item) {
        if (settings.isEnableServer()) {
            return service.updateInsertLayout(item);
        } else {
            return dao.savePrinterSetting(item);
        }
    }

    /**
     * In server mode the image file is read, reduced below the size limit if needed, encoded and
     * uploaded. The local position and bold flag are saved only after the server returns status
     * "1"; otherwise the server response is returned.
     */
    public ApiResponse<Void> uploadPrinterLogo(int printerId, String imagePath,
                                               String position, boolean printBold) {
        if (settings.isEnableServer()) {
            ApiResponse<Void> rsp = null;
            try {
                // readFileBytes can throw IOException, which the catch below turns into an error
                // response.
                byte[] imageAsBytes = FileNameUtil.readFileBytes(imagePath);
                // shrink the image by 5% per step until it fits into 65535 bytes
                if (imageAsBytes.length > 65535) {
                    // Each step resizes the original drawable, not the previous result, to 95% of
                    // the last dimensions truncated to int. For example, 400x300 becomes 380x285,
                    // then 361x270, because 0.95 * 285 = 270.75.
                    Drawable drawable = Drawable.createFromPath(imagePath);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    do {
                        width = (int) (0.95 * width);
                        height = (int) (0.95 * height);
                        // resizeDrawable must return a BitmapDrawable here so that getBitmap can
                        // be called.
                        BitmapDrawable dR = (BitmapDrawable) DrawableUtils.resizeDrawable(drawable, width, height);
                        Bitmap bitmap = dR.getBitmap();
                        imageAsBytes = BitmapUtils.toBytes(bitmap, false);
                    } while (imageAsBytes.length > 65535);
                }
                // Base64.DEFAULT does not set NO_WRAP, so the encoded text contains line breaks.
                String base64Logo = Base64.encodeToString(imageAsBytes, Base64.DEFAULT);
                rsp = service.uploadLogo(printerId, base64Logo, position, printBold);
                if ("1".equals(rsp.getStatus())) {
                    return dao.savePrinterValue(printerId, position, printBold);
                } else {
                    return rsp;
                }
            } catch (IOException e) {
                // If reading the file throws before the upload, error "0" is returned, as for a
                // failed request.
                CrashReporter.recordException(e);
                return ApiResponse.error("0");
            }
        } else {
            // Without the server, only the position and bold flag are saved locally, and the image
            // file is never read.
            return dao.savePrinterValue(printerId, position, printBold);
        }
    }

    /**
     * deletePrinterSetting calls updateInsertSetting remotely and updatePrinterSetting locally.
     */
    public ApiResponse<Void> deletePrinterSetting(POSPrinterSetting item) {
        if (settings.isEnableServer()) {
            return service.updateInsertSetting(item);
        } else {
            return dao.updatePrinterSetting(item);
        }
    }

}
