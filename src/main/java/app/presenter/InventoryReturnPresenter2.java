/*
 * Fetches the vendor list for the return screen in a ProgressTask on the thread pool and passes it
 * to activity.showVendors. The facade it calls is the service field inherited from
 * OperationPresenter. Vendor loading and the later submit of the return therefore share one facade
 * instance.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventorySimpleReturnActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Presenter of the simple inventory's return: loads the vendors to return to; saving the return
 * is OperationPresenter's.
 */
public class InventoryReturnPresenter2 extends OperationPresenter {

    private final InventorySimpleReturnActivity activity;

    public InventoryReturnPresenter2(InventorySimpleReturnActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void loadVendors() {
        ApiResponseHandler<List<InventoryVendor>> handler = new ApiResponseHandler<List<InventoryVendor>>(activity) {
            @Override
            public ApiResponse<List<InventoryVendor>> request() {
                // service is OperationPresenter's package-visible field, set in its constructor
                // before this constructor stores the activity.
                return service.getVendors();
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryVendor>> response) {
                activity.showVendors(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
