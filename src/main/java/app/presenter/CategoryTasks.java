/*
 * Loads the category list for the item picker screen. loadCategories wraps
 * CategoryFacade2.getCategories in an ApiResponseHandler, runs it through a ProgressTask on
 * AsyncTask's thread pool, and on success hands the response's data list to the activity's
 * onCategoriesLoaded.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.CategoryFacade2;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrItemPickerActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class CategoryTasks extends BasePresenter<MgrItemPickerActivity> {

    private final MgrItemPickerActivity activity;
    private final CategoryFacade2 categoryService;

    public CategoryTasks(MgrItemPickerActivity activity) {
        super(activity);
        this.activity = activity;
        this.categoryService = new CategoryFacade2(activity);
    }

    public void loadCategories() {
        ProgressTask<List<Category>> task = new ProgressTask<>(new ApiResponseHandler<List<Category>>(activity) {
            @Override
            public ApiResponse<List<Category>> request() {
                return categoryService.getCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<Category>> response) {
                activity.onCategoriesLoaded(response.getData());
            }
        }, activity);
        // The null argument stands for the task's parameters; the handler already captures
        // everything request() needs, so nothing is passed here.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
