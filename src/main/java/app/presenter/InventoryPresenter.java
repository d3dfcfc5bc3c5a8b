package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryCategoryHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventorySiopFacade;

import java.util.List;

/**
 * Presenter of the stock maintenance screens (count, adjust cost): loads the categories with
 * their items for the list fragment.
 */
public class InventoryPresenter extends BasePresenter<InventoryCategoryHost> {

    private final BaseActivity activity;

    private final InventoryCategoryHost host;
    private final InventorySiopFacade api;

    public InventoryPresenter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        host = (InventoryCategoryHost) activity;
        api = new InventorySiopFacade(activity);
    }

    /**
     * A refused load still reaches the list, through onCategoryLoadFailed, so it can show it is
     * empty.
     */
    public void load() {
        ApiResponseHandler<List<Category>> result = new ApiResponseHandler<List<Category>>(activity) {

            @Override
            public ApiResponse<List<Category>> request() {
                return api.getCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                host.showCategories(response);
            }

            @Override
            public void handleError(ApiResponse<List<Category>> response) {
                host.onCategoryLoadFailed(response);
            }
        };

        new ProgressTask<>(result, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saves a count or cost adjustment with its items. On success the activity prints the items
     * and the list shows the categories that the save returns, with the new stock and cost.
     */
    public void saveOperation(final InventorySIOP operation, final List<InventorySIOperationItem> items) {
        ApiResponseHandler<List<Category>> result = new ApiResponseHandler<List<Category>>(activity) {

            @Override
            public ApiResponse<List<Category>> request() {
                return api.saveSiop(operation, items);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                host.onItemsLoaded(items);
                host.showCategories(response);
            }
        };

        new ProgressTask<>(result, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
