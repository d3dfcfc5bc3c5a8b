package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryOperationHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventorySiopFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the simple inventory operation screens (purchase, return, adjust quantity): saves
 * an operation with its items, then has the activity print them and reset its fragment.
 */
public class OperationPresenter extends BasePresenter<InventoryOperationHost> {

    private final BaseActivity activity;
    private final InventoryOperationHost host;
    final InventorySiopFacade service;

    public OperationPresenter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        host = (InventoryOperationHost) activity;
        service = new InventorySiopFacade(activity);
    }

    /**
     * The items are copied before the save, because the fragment clears its own list when it is
     * reset and the receipt prints them afterwards.
     */
    public void submit(final InventorySIOP operation, List<InventorySIOperationItem> items) {
        final List<InventorySIOperationItem> savedItems = new ArrayList<>(items);
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.saveSiop(operation, savedItems);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                host.onOperationItemsLoaded(savedItems);
                host.showMessageAndReset();
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
