/*
 * Fetches the categories with their items and pushes them to the simple location screen. This
 * happens once on load and again after items are given new locations. Both requests run as
 * ProgressTasks on the thread pool executor. Both end the same way, with the returned categories
 * passed to activity.updateCategories. Only onSuccess is overridden, so a failed request gets the
 * handler's default handling and the screen gets no new list. Editing of the locations themselves
 * is left to FieldPresenter3.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.ixvovex.InventorySimpleLocationActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.facade.InventorySiopFacade;

/**
 * Presenter of the simple inventory's stock locations: the locations are FieldPresenter3's; this
 * loads the categories with their items and stores the locations given to items.
 */
public class InventoryLocationPresenter2 extends FieldPresenter3 {

    private final InventorySimpleLocationActivity activity;
    /**
     * Built once per presenter and shared by both requests.
     */
    private final InventorySiopFacade service;

    public InventoryLocationPresenter2(InventorySimpleLocationActivity activity) {
        super(activity);
        this.activity = activity;
        service = new InventorySiopFacade(activity);
    }

    public void load() {
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.getCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.updateCategories(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The save answers with the categories again, so the screen is redrawn from what the service
     * returned rather than from the edited items held on the screen.
     */
    public void updateItems(final List<Item> items) {
        ApiResponseHandler<List<Category>> handler = new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return service.updateItemCategories(items);
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.updateCategories(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
