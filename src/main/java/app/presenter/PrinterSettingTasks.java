/*
 * Presenter for the printer settings screen. It loads a printer setting by id or by role, saves or
 * applies it, uploads, downloads and clears the logo and bottom images kept under the app's files
 * directory, and tests a printer. Server work runs as ProgressTask handlers on AsyncTask's thread
 * pool, with results sent to activity callbacks. The test has two steps: testPrint runs
 * PrintTestCallback to check the connection, and only when the user confirms does runPrintTest
 * call printTestPage to print the order. applySetting also writes the chosen printer ids and the
 * Wi-Fi flag into preferences and sets POSApp.printerChanged.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.dialog.MessageDialog;
import app.facade.PrinterSettingFacade;
import print.ErrorCodes;
import app.print.ReceiptPrinter;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import app.util2.PreferenceStore;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.List;

public class PrinterSettingTasks extends BasePresenter<SettingPrinterActivity> {

    private final SettingPrinterActivity activity;
    private final PrinterSettingFacade printerService;
    /**
     * Absolute path of the app's internal files directory, read once at construction; image names
     * from the setting are joined to it with "/" to get local file paths.
     */
    private final String filesPath;

    public PrinterSettingTasks(SettingPrinterActivity activity) {
        super(activity);
        this.activity = activity;
        this.printerService = new PrinterSettingFacade(activity);
        filesPath = activity.getFilesDir().getPath();
    }

    // Accessors used by PrintTestCallback
    static SettingPrinterActivity getActivity(PrinterSettingTasks tasks) {
        return tasks.activity;
    }

    /**
     * Package-level bridge so PrintTestCallback can reach the private printTestPage; the raw List
     * is passed on unchecked as List<OrderItem>.
     */
    static void runPrintTest(PrinterSettingTasks tasks, POSPrinterSetting printerSetting, Order order, List orderItems) {
        tasks.printTestPage(printerSetting, order, orderItems);
    }

    /**
     * Prints the given order and items with the setting through ReceiptPrinter.printOrderByType as
     * the second step of the printer test, in its own BackgroundTask.
     */
    private void printTestPage(POSPrinterSetting printerSetting, Order order,
                               List<OrderItem> orderItems){
        new BackgroundTask(new ImportCallback() {
            // Written in doInBackground and read in onPostExecute. 0 means the print went through; any
            // other value is passed to the dialog as a resource id.
            private int errorCode;

            @Override
            public void onPostExecute() {
                if (errorCode == 0) {
                    Toast.makeText(activity, ResourceIds.testPrintSuccess, Toast.LENGTH_LONG)
                            .show();
                } else {
                    MessageDialog.showTextAndResource(
                            activity, activity.getTitle(), errorCode);
                }
            }

            @Override
            public void doInBackground() {
                try {
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter(
                            activity);
                    receiptPrinter.printOrderByType(printerSetting, order,
                            orderItems);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getErrorCode(e);
                    // On failure the setting's printer type name is filled in before its toString
                    // is attached to the crash report.
                    printerSetting.setPrinterTypeName(PosUtils
                            .getOrderStatusName(activity,
                                    printerSetting.getPrinterType()));

                    CrashReporter.recordExceptionWithKeys(e,
                            new String[][]{{"Printer info-Test printing", printerSetting.toString()}});
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Joins filesPath and imagePath for the local file, so an imagePath of logo.png becomes <files
     * dir>/logo.png. It sends both the full path and the bare name, along with the setting id and
     * the mobile-network flag.
     */
    public void uploadImage(POSPrinterSetting setting, String imagePath, boolean isMobileNetwork) {
        ProgressTask<Void> task = new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                String path = filesPath + "/" + imagePath;
                return printerService.uploadPrinterLogo(setting.getId(), path, imagePath, isMobileNetwork);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onImageUploaded();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Clears both images. The local files are deleted and the setting's names are blanked inside
     * request(), before the facade call, so the setting object is changed even if that call then
     * fails.
     */
    public void clearImages(POSPrinterSetting setting) {
        ProgressTask<Void> task = new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // The file names are read for deletion before they are blanked; swapping these
                // steps would pass only the directory path to deleteFile.
                FileNameUtil.deleteFile(filesPath + "/" + setting.getLogoName());
                FileNameUtil.deleteFile(filesPath + "/" + setting.getBottomImageName());
                setting.setLogoName("");
                setting.setBottomImageName("");
                // activatePrinter receives the now-empty names, read back from the setting after
                // they were cleared.
                return printerService.activatePrinter(setting.getId(), setting.getLogoName(), setting.getBottomImageName());
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onImagesCleared();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void downloadImage(POSPrinterSetting setting, boolean isLogo) {
        ProgressTask<String> task = new ProgressTask<>(new ApiResponseHandler<String>(activity) {

            @Override
            public ApiResponse<String> request() {
                String name = null;
                // isLogo picks which stored name is turned into the local path; with isLogo false
                // the bottom image is used. The response's string data is handed to onImageLoaded
                // together with the same flag.
                if (isLogo) {
                    name = filesPath + "/" + setting.getLogoName();
                } else {
                    name = filesPath + "/" + setting.getBottomImageName();
                }
                return printerService.loadPrinterLogo(setting, name, isLogo);
            }

            @Override
            public void onSuccess(ApiResponse<String> response) {
                String base64Str = response.getData();
                activity.onImageLoaded(base64Str, isLogo);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * printType 7, 8 and 1 ignore id and load the first order, take-out receipt or receipt
     * printer. Any other value looks up the printer by id.
     */
    public void loadSetting(int id, int printType) {
        ProgressTask<POSPrinterSetting> task = new ProgressTask<>(new ApiResponseHandler<POSPrinterSetting>(activity) {
            @Override
            public ApiResponse<POSPrinterSetting> request() {
                switch (printType) {
                    case 7:
                        return printerService.queryDefaultPrinter();
                    case 8:
                        return printerService.queryKitchenPrinter();
                    case 1:
                        return printerService.queryReceiptPrinter();
                    default:
                        return printerService.queryPrinterById(id);
                }
            }

            @Override
            public void onSuccess(ApiResponse<POSPrinterSetting> result) {
                // The whole response goes to onSettingLoaded, not just its data.
                activity.onSettingLoaded(result);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveSetting(POSPrinterSetting printerSetting) {
        ProgressTask<Void> task = new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return printerService.savePrinterSetting(printerSetting);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // Closes the screen once the save succeeds.
                activity.finish();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void applySetting(POSPrinterSetting printerSetting) {
        ProgressTask<Void> task = new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return printerService.deletePrinterSetting(printerSetting);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                PreferenceStore store = new AppPreferences(activity);
                // Printer types 10, 30 and 31 copy isAllWifiEnable into requireWifi, so type 30
                // with it enabled stores true; any other type, such as 5, stores false.
                switch (printerSetting.getPrinterType()) {
                    case 10:
                    case 31:
                    case 30:
                        if (printerSetting.isAllWifiEnable()) {
                            store.putBoolean("requireWifi", true);
                        } else {
                            store.putBoolean("requireWifi", false);
                        }
                        break;
                    default:
                        store.putBoolean("requireWifi", false);
                        break;
                }
                int printType = printerSetting.getPrintType();
                // Print types 1, 7 and 8 store this setting's id under the receipt, order or
                // pickup key; any other print type leaves all three keys unchanged.
                switch (printType) {
                    case 1:
                        store.putInt("prefPrinterReceiptId", printerSetting.getId());
                        break;
                    case 7:
                        store.putInt("prefPrinterOrderId", printerSetting.getId());
                        break;
                    case 8:
                        store.putInt("prefPrinterPickupId", printerSetting.getId());
                        break;
                }

                // The flag is set before finish() so it is already in place when the screen
                // closes.
                POSApp.printerChanged = true;
                activity.finish();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts only the connection test. The activity parameter drives the BackgroundTask, while the
     * callback reaches this presenter's own activity through getActivity.
     */
    public void testPrint(SettingPrinterActivity activity, POSPrinterSetting setting, Order order, List<OrderItem> items) {
        new BackgroundTask(new PrintTestCallback(this, setting, order, items), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
