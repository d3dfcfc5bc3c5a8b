/*
 * Runs the category screen's two server calls through one InventorySiopFacade, each wrapped in an
 * ApiResponseHandler and run by a ProgressTask. loadCategories fetches the category list and hands
 * the whole response to the activity. saveInventory stores an inventory record with its items and
 * then passes the response to the activity's showCategoryError. The activity, preferences helper
 * and facade are set once in the constructor and shared by both calls. After a save, the items go
 * back to the activity only when both the inventory-print preference and the default printer
 * setting are on.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventorySiopFacade;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.CategoryBaseActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppPreferences;

import java.util.List;

/**
 * Presenter for Category Screen.
 */
public class CategoryLoader extends BasePresenter<CategoryBaseActivity> {

    private final CategoryBaseActivity activity;
    private final InventorySiopFacade service;
    private final AppPreferences util;

    public CategoryLoader(CategoryBaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.util = new AppPreferences(activity);
        this.service = new InventorySiopFacade(activity);
    }


    public void loadCategories() {
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.getCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.showCategories(response);
            }
        };
        // executeOnExecutor with the shared thread pool lets this request overlap with other
        // AsyncTasks instead of queuing behind them, as plain execute() would make it do.
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveInventory(final InventorySIOP inventorySIOP, final List<InventorySIOperationItem> items) {
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.saveSiop(inventorySIOP, items);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                // Both conditions must hold. Because && short-circuits, the printer setting is
                // read only when the preference is on. The outer-class qualifier reaches the
                // presenter's inherited app field from inside the anonymous handler.
                if (util.isUseInventoryPrint() && CategoryLoader.this.app.getDefaultPrinterSetting().isEnable()) {
                    // The items passed to saveInventory are handed back, not anything read from
                    // the response.
                    activity.onItemsLoaded(items);
                }
                // Runs whether or not the items were handed over above, with the response that
                // saveSiop returned.
                activity.showCategoryError(response);
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
