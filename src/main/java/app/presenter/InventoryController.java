/*
 * Wires one InventoryGateway, built from the activity, to a single load path; each loadInventory
 * call starts a new independent task, so repeated calls can overlap and each one delivers its own
 * result.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventoryGateway;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMainActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

/**
 * Presenter for IaMainActivity. It runs a single inventory request and passes the InventoryDTO to
 * onDataLoaded.
 */
public class InventoryController extends BasePresenter<IaMainActivity> {

    private final IaMainActivity activity;
    private final InventoryGateway inventoryService;

    public InventoryController(IaMainActivity activity) {
        super(activity);
        this.activity = activity;
        this.inventoryService = new InventoryGateway(activity);
    }

    /**
     * Nothing is cached: every call fetches again, and getData() is passed on as-is, null
     * included.
     */
    public void loadInventory() {
        ApiResponseHandler<InventoryDTO> handler =
                new ApiResponseHandler<InventoryDTO>(activity) {
                    @Override
                    public ApiResponse<InventoryDTO> request() {
                        return inventoryService.getInventory();
                    }

                    @Override
                    public void onSuccess(ApiResponse<InventoryDTO> response) {
                        activity.onDataLoaded(response.getData());
                    }
                };
        // Runs on the shared thread pool rather than the serial default, with no task parameters.
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
