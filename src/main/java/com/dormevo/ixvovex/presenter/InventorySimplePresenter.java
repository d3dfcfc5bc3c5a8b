package com.dormevo.ixvovex.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventorySimpleActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.product.bean.ApiResponse;

import app.facade.InventorySiopFacade;

/**
 * Loads the locations, vendors and categories that the simple inventory menu checks before it
 * opens a page.
 */
public class InventorySimplePresenter extends BasePresenter {

    private final InventorySimpleActivity activity;

    public InventorySimplePresenter(InventorySimpleActivity activity) {
        this.activity = activity;
    }

    public void loadData() {
        new ProgressTask<>(new ApiResponseHandler<InventoryDTO>(activity) {
            @Override
            public ApiResponse<InventoryDTO> request() {
                return new InventorySiopFacade(activity).getInventoryDto();
            }

            @Override
            public void onSuccess(ApiResponse<InventoryDTO> response) {
                activity.onDataLoaded(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
