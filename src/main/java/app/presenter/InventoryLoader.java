/*
 * Fetches the inventory summary through InventorySiopFacade in a ProgressTask and hands only the
 * response's data to the host screen. The constructor keeps the same activity twice: as
 * BaseActivity for the handler and task, and cast to InventoryMenuHost for the result callback.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventorySiopFacade;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryMenuHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

/**
 * Presenter to handle inventory logic.
 */
public class InventoryLoader extends BasePresenter<InventoryMenuHost> {

    private final BaseActivity activity;

    private final InventoryMenuHost host;
    private final InventorySiopFacade service;

    public InventoryLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // InventoryMenuHost.
        host = (InventoryMenuHost) activity;
        service = new InventorySiopFacade(activity);
    }

    public void loadInventory() {
        ApiResponseHandler<InventoryDTO> handler = new ApiResponseHandler<InventoryDTO>(activity) {
            @Override
            public ApiResponse<InventoryDTO> request() {
                return service.getInventoryDto();
            }

            @Override
            public void onSuccess(ApiResponse<InventoryDTO> response) {
                // Only the payload is passed on, so the host never sees the response status.
                host.onDataLoaded(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
