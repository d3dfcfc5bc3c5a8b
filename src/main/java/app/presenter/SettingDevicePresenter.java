/*
 * Backs the device settings screen. It loads printer settings by type, loads and saves kitchen
 * display records, and deletes an entry by index, each through ProgressTask on AsyncTask's thread
 * pool. Printer lists come from listPrinterSettings with a numeric type, and the activity method
 * chosen in onSuccess decides which list on screen receives them. The list handlers pass on only
 * the response data, while the two Void calls pass their own arguments back to the activity.
 */
package app.presenter;

import android.os.AsyncTask;

import androidx.preference.Preference;

import app.facade.KitchenDisplayGateway;
import app.facade.SettingsGateway;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class SettingDevicePresenter extends BasePresenter<SettingDeviceActivity> {

    /**
     * Serves the printer-setting lists and the delete-by-index call used by deleteKitchenDisplay.
     */
    private final SettingsGateway printerService;
    /**
     * Serves loading and saving of kitchen display records.
     */
    private final KitchenDisplayGateway kitchenService;
    private final SettingDeviceActivity activity;

    public SettingDevicePresenter(SettingDeviceActivity ac) {
        super(ac);
        this.activity = ac;
        this.printerService = new SettingsGateway(ac);
        this.kitchenService = new KitchenDisplayGateway(ac);
    }

    /**
     * Requests printer type 2 and shows the result through showKitchenPrinters, the same target
     * that loadKitchenPrinters uses for type 9.
     */
    public void loadPrinters() {
        new ProgressTask<>(new ApiResponseHandler<List<POSPrinterSetting>>(activity) {
            @Override
            public ApiResponse<List<POSPrinterSetting>> request() {
                return printerService.listPrinterSettings(2);
            }

            @Override
            public void onSuccess(ApiResponse<List<POSPrinterSetting>> response) {
                activity.showKitchenPrinters(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The caller picks the type, and whatever it is, the result goes to showReceiptPrinters.
     */
    public void loadPrinterSettings(int printerType) {
        new ProgressTask<>(new ApiResponseHandler<List<POSPrinterSetting>>(activity) {
            @Override
            public ApiResponse<List<POSPrinterSetting>> request() {
                return printerService.listPrinterSettings(printerType);
            }

            @Override
            public void onSuccess(ApiResponse<List<POSPrinterSetting>> response) {
                activity.showReceiptPrinters(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadKitchenPrinters() {
        new ProgressTask<>(new ApiResponseHandler<List<POSPrinterSetting>>(activity) {
            @Override
            public ApiResponse<List<POSPrinterSetting>> request() {
                return printerService.listPrinterSettings(9);
            }

            @Override
            public void onSuccess(ApiResponse<List<POSPrinterSetting>> response) {
                activity.showKitchenPrinters(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads all kitchen display records and passes only their data to the activity.
     */
    public void loadKitchenDisplays() {
        new ProgressTask<>(new ApiResponseHandler<List<KitchenDisplay>>(activity) {
            @Override
            public ApiResponse<List<KitchenDisplay>> request() {
                return kitchenService.listKitchenDisplays();
            }

            @Override
            public void onSuccess(ApiResponse<List<KitchenDisplay>> response) {
                activity.showKitchenDisplays(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saves the display, then hands the same display object and the given preference back to the
     * activity so it can refresh that entry.
     */
    public void updateKitchenDisplay(KitchenDisplay kitchenDisplay, Preference preference) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return kitchenService.saveKitchenDisplay(kitchenDisplay);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.updateKdsPreference(preference, kitchenDisplay);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes through the printer gateway's deleteSequence with the given index, then passes the
     * same index to updateReceiptType.
     */
    public void deleteKitchenDisplay(int displayIndex) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return printerService.deleteSequence(displayIndex);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.updateReceiptType(displayIndex);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
