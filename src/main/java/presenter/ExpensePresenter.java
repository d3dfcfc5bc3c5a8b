/*
 * Runs each expense category or item operation as a ProgressTask on AsyncTask's thread pool,
 * wrapping an ApiResponseHandler whose request calls a facade and whose onSuccess passes the
 * response data to SettingExpenseActivity. All four category operations share runCategories and so
 * report through onCategoriesLoaded, while each item operation reports through its own activity
 * method. The tasks share a pool, so two calls started close together may finish in either order.
 */
package presenter;

import android.os.AsyncTask;

import app.facade.ExpenseCategoryFacade;
import app.facade.ExpenseItemFacade;
import app.presenter.WeakReferenceHolder;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingExpenseActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * Presenter of SettingExpenseActivity: expense categories and their items, read and changed through
 * the expense facades; each result goes back to the activity's callback of the same kind.
 */
public class ExpensePresenter extends WeakReferenceHolder<SettingExpenseActivity> {

    /**
     * A direct reference to the activity, passed as context to each handler and task and used as
     * the receiver of every result.
     */
    private final SettingExpenseActivity activity;
    private final ExpenseItemFacade itemService;
    private final ExpenseCategoryFacade categoryService;

    public ExpensePresenter(SettingExpenseActivity activity) {
        this.activity = activity;
        // Both facades are made once with the activity and reused by every request.
        this.itemService = new ExpenseItemFacade(activity);
        this.categoryService = new ExpenseCategoryFacade(activity);
    }

    public void loadCategories() {
        // listCategories fits CategoryRequest as a method reference because it takes nothing and
        // returns the category list response.
        runCategories(categoryService::listCategories);
    }

    public void addCategory(ExpenseCategory category) {
        runCategories(() -> categoryService.addCategory(category));
    }

    public void updateCategory(ExpenseCategory category) {
        runCategories(() -> categoryService.searchCategories(category));
    }

    public void deleteCategory(long id) {
        runCategories(() -> categoryService.deleteCategory((int) id));
    }

    public void loadItems() {
        // The (Void[]) null cast below gives executeOnExecutor's varargs parameter a null array
        // rather than an array holding one null.
        new ProgressTask<>(new ApiResponseHandler<List<ExpenseItem>>(activity) {
            @Override
            public ApiResponse<List<ExpenseItem>> request() {
                return itemService.listExpenseItems();
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                // Loading goes through setItemsSilently, whereas the other item operations report
                // through different activity methods.
                activity.setItemsSilently(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void addItem(ExpenseItem item) {
        new ProgressTask<>(new ApiResponseHandler<List<ExpenseItem>>(activity) {
            @Override
            public ApiResponse<List<ExpenseItem>> request() {
                return itemService.addExpenseItem(item);
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                activity.onItemsUpdated(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void updateItem(ExpenseItem item) {
        new ProgressTask<>(new ApiResponseHandler<List<ExpenseItem>>(activity) {
            @Override
            public ApiResponse<List<ExpenseItem>> request() {
                return itemService.searchExpenseItems(item);
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                activity.onItemsRefreshed(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void deleteItem(long id) {
        new ProgressTask<>(new ApiResponseHandler<List<ExpenseItem>>(activity) {
            @Override
            public ApiResponse<List<ExpenseItem>> request() {
                return itemService.deleteExpenseItem((int) id);
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                activity.onItemsLoaded(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void deleteAllItems() {
        // A Void response carries no data, so onSuccess only tells the activity to clear its
        // items.
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return itemService.clearExpenseItems();
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.clearItems();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Lets runCategories take any category call as a lambda or method reference; each returns the
     * category list response.
     */
    private interface CategoryRequest {
        ApiResponse<List<ExpenseCategory>> request();
    }

    /**
     * The handler's request calls the given CategoryRequest, so every category operation, add and
     * delete included, ends in onCategoriesLoaded with the list the facade returned.
     */
    private void runCategories(final CategoryRequest categoryRequest) {
        new ProgressTask<>(new ApiResponseHandler<List<ExpenseCategory>>(activity) {
            @Override
            public ApiResponse<List<ExpenseCategory>> request() {
                return categoryRequest.request();
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseCategory>> response) {
                activity.onCategoriesLoaded(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
