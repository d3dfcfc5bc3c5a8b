/*
 * Supports the warehouse modify screen by loading categories and saving item-to-category changes
 * through the inventory facade. Both methods end in showCategories with the full response, so the
 * screen always shows the category list the facade returned. Only the save path adds a success
 * toast.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.facade.InventorySiopFacade;
import resources.ResourceIds;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IsMgrWarehouseModifyActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class WarehouseModifyPresenter extends BasePresenter<IsMgrWarehouseModifyActivity> {

    private final IsMgrWarehouseModifyActivity activity;
    /**
     * Created once with the activity as context and shared by both tasks.
     */
    private final InventorySiopFacade service;

    public WarehouseModifyPresenter(IsMgrWarehouseModifyActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new InventorySiopFacade(activity);
    }

    public void loadCategories() {
        new ProgressTask<List<Category>>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.getCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.showCategories(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The items are sent in one call to updateItemCategories, and the categories returned replace
     * the displayed ones, so no separate reload is needed.
     */
    public void updateCategoryItems(final List<Item> items) {
        new ProgressTask<List<Category>>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.updateItemCategories(items);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.showCategories(response);
                // The toast follows showCategories, so the refreshed list is already set when the
                // message appears.
                Toast.makeText(activity, ResourceIds.saveSuccess, Toast.LENGTH_LONG).show();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
