/*
 * Fetches the stock locations for the quantity adjustment screen on the thread pool and passes
 * them to activity.showFields. The request uses the service field inherited from
 * OperationPresenter, whose submit saves the adjustment, so both go through one facade.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventorySimpleAdjustQtyActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Presenter of the simple inventory's quantity adjustment: loads the stock locations to adjust at;
 * saving the adjustment is OperationPresenter's.
 */
public class InventorySimpleAdjustQtyPresenter extends OperationPresenter {

    private final InventorySimpleAdjustQtyActivity activity;

    public InventorySimpleAdjustQtyPresenter(InventorySimpleAdjustQtyActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void loadFields() {
        ApiResponseHandler<List<Field>> handler = new ApiResponseHandler<List<Field>>(activity) {
            @Override
            public ApiResponse<List<Field>> request() {
                return service.getFields();
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                // Reached only for a successful response; the list goes to the activity unchanged.
                activity.showFields(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
