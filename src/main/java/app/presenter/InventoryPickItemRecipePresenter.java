/*
 * Fetches the whole inventory in a single request off the main thread and hands it to the recipe
 * item picker. The data is wrapped in a new map whose only key is "serviceData".
 * activity.onDataLoaded is the single way the result reaches the screen.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventoryPickItemRecipeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.facade.InventoryGateway;

/**
 * Loads the inventory for the recipe stock item picker and hands it over under "serviceData".
 */
public class InventoryPickItemRecipePresenter extends BasePresenter<InventoryPickItemRecipeActivity> {

    private final InventoryPickItemRecipeActivity activity;
    private final InventoryGateway inventoryService;

    public InventoryPickItemRecipePresenter(InventoryPickItemRecipeActivity activity) {
        super(activity);
        this.activity = activity;
        this.inventoryService = new InventoryGateway(activity);
    }

    public void loadData() {
        new ProgressTask<>(new ApiResponseHandler<InventoryDTO>(activity) {
            @Override
            public ApiResponse<InventoryDTO> request() {
                return inventoryService.getInventory();
            }

            @Override
            public void onSuccess(ApiResponse<InventoryDTO> response) {
                // A fresh map for each load; a response without data still puts the key, with null
                // as its value, since HashMap accepts null values.
                Map<String, Object> result = new HashMap<>();
                result.put("serviceData", response.getData());
                activity.onDataLoaded(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
