/*
 * Presenter for the recipe item picker that fetches the inventory through InventoryGateway in a
 * ProgressTask and hands the response to the activity.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventoryGateway;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpPickItemRecipeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

/**
 * Recipe Inventory activity presenter.
 */
public class RecipeInventoryPresenter extends BasePresenter<IaOpPickItemRecipeActivity> {
    private final IaOpPickItemRecipeActivity activity;
    private final InventoryGateway inventoryService;

    public RecipeInventoryPresenter(IaOpPickItemRecipeActivity activity) {
        super(activity);
        this.activity = activity;
        this.inventoryService = new InventoryGateway(activity);
    }

    /**
     * onDataLoaded receives the whole ApiResponse rather than getData(), so the activity is the
     * one that unwraps the InventoryDTO and reads anything else the response carries.
     */
    public void loadInventory() {
        new ProgressTask<>(new ApiResponseHandler<InventoryDTO>(activity) {
            @Override
            public ApiResponse<InventoryDTO> request() {
                return inventoryService.getInventory();
            }

            @Override
            public void onSuccess(ApiResponse<InventoryDTO> response) {
                activity.onDataLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
