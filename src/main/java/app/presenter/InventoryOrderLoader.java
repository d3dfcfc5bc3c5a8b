/*
 * Saves an inventory record and its items through InventorySiopFacade in a ProgressTask, then
 * tells the inventory activity the save succeeded. When both the inventory-print preference and
 * the default printer setting are on, the saved items are handed back to the activity first.
 * showSaveSuccess is then called in every success case.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventorySiopFacade;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.InventoryBaseActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppPreferences;

import java.util.List;

/**
 * Presenter to handle inventory order logic.
 */
public class InventoryOrderLoader extends BasePresenter<InventoryBaseActivity> {

    private final InventoryBaseActivity activity;
    private final InventorySiopFacade service;
    private final AppPreferences util;

    public InventoryOrderLoader(InventoryBaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.util = new AppPreferences(activity);
        this.service = new InventorySiopFacade(activity);
    }

    public void submitInventory(final InventorySIOP inventorySIOP, final List<InventorySIOperationItem> items) {
        // The handler's type follows the declared return type of saveSiop. onSuccess never reads
        // the result's content.
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.saveSiop(inventorySIOP, items);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> result) {
                // && short-circuits, so the printer setting on the inherited app field is read
                // only when the print preference is on. The outer-class qualifier is needed inside
                // the anonymous handler.
                if (util.isUseInventoryPrint() && InventoryOrderLoader.this.app.getDefaultPrinterSetting().isEnable()) {
                    // The items given to submitInventory are passed back unchanged, before the
                    // success message is shown.
                    activity.onItemsLoaded(items);
                }
                activity.showSaveSuccess();
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
