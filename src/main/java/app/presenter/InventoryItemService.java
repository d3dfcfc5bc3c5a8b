/*
 * Loads the data the simple inventory stock analysis screen needs, in the background, and hands it
 * to the activity. loadData builds a handler and runs it through ProgressTask on the shared
 * thread-pool executor. The handler's request() makes two reads from one InventorySiopFacade: it
 * first reads the fields, then the categories. onSuccess then gives both results to the activity.
 * The handler's own fields member carries the first read's result to onSuccess.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventorySimpleAnalysisActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.facade.InventorySiopFacade;

/**
 * Presenter of the simple inventory's stock analysis: loads the stock locations and the categories with
 * their items for it; the rest is CategoryPresenter's.
 */
public class InventoryItemService extends CategoryPresenter {

    private final InventorySimpleAnalysisActivity activity;

    public InventoryItemService(InventorySimpleAnalysisActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void loadData() {
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            // Written in request() and read only in onSuccess, so it holds a value only after
            // request() has run.
            private List<Field> fields;

            @Override
            public ApiResponse<List<Category>> request() {
                InventorySiopFacade facade = new InventorySiopFacade(activity);
                // The fields are read before the categories, and their getData() is taken without
                // looking at that response's own status.
                fields = facade.getFields().getData();
                return facade.getCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                // The fields go to the activity before the category fragment is shown, so the
                // fragment is created after setFields.
                activity.setFields(fields);
                activity.showCategoryFragment(response.getData());
            }
        };
        // The handler instance and its stored fields belong to this one call, so each call of
        // loadData does its own pair of reads.
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
