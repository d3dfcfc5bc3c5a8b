/*
 * Expense settings presenter serving two lists, categories and items, each backed by its own
 * facade built from the activity. Every public method runs one facade call in an
 * ApiResponseHandler through a ProgressTask on AsyncTask's shared thread pool and, on success,
 * passes the result to one activity method. Category results always go to showCategories, while
 * item results go to different receivers (showExpenseItems, setExpenseItems,
 * setExpenseItemsSilently, refreshExpenseItems, clearExpenseItems) depending on the method.
 * Requests may overlap, so results arrive in completion order.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.ExpenseCategoryFacade;
import app.facade.ExpenseItemFacade;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingExpenseCategoryActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class ExpenseSettingController extends BasePresenter<SettingExpenseCategoryActivity> {

    private final SettingExpenseCategoryActivity activity;
    /**
     * Both facades are created once per controller with the activity and shared by every handler
     * it builds.
     */
    private final ExpenseItemFacade itemService;
    private final ExpenseCategoryFacade categoryService;

    public ExpenseSettingController(SettingExpenseCategoryActivity activity) {
        super(activity);
        this.activity = activity;
        this.itemService = new ExpenseItemFacade(activity);
        this.categoryService = new ExpenseCategoryFacade(activity);
    }

    /**
     * Sends the category to addCategory and shows whatever list that call returns; the category
     * reference is captured, so its fields are read only when request() runs.
     */
    public void findCategories(final ExpenseCategory category) {
        ApiResponseHandler<List<ExpenseCategory>> handler =
                new ApiResponseHandler<List<ExpenseCategory>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseCategory>> request() {
                        return categoryService.addCategory(category);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseCategory>> response) {
                        activity.showCategories(response.getData());
                    }
                };
        // Same launch as every method here: a thread-pool executor so tasks can run concurrently,
        // and no task parameters.
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the item to addExpenseItem and passes the returned list to showExpenseItems.
     */
    public void findItems(final ExpenseItem item) {
        ApiResponseHandler<List<ExpenseItem>> handler =
                new ApiResponseHandler<List<ExpenseItem>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseItem>> request() {
                        return itemService.addExpenseItem(item);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                        activity.showExpenseItems(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * The only method with no data result: the response body is not read, and onSuccess just calls
     * the activity's clearExpenseItems.
     */
    public void deleteAllItems() {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return itemService.clearExpenseItems();
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.clearExpenseItems();
            }
        };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * The int type is passed unchanged to deleteCategory, and the list that call returns goes to
     * showCategories.
     */
    public void loadCategories(final int type) {
        ApiResponseHandler<List<ExpenseCategory>> handler =
                new ApiResponseHandler<List<ExpenseCategory>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseCategory>> request() {
                        return categoryService.deleteCategory(type);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseCategory>> response) {
                        activity.showCategories(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Item counterpart of loadCategories: type goes to deleteExpenseItem, but the result is
     * delivered with setExpenseItems rather than showExpenseItems.
     */
    public void loadItems(final int type) {
        ApiResponseHandler<List<ExpenseItem>> handler =
                new ApiResponseHandler<List<ExpenseItem>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseItem>> request() {
                        return itemService.deleteExpenseItem(type);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                        activity.setExpenseItems(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * No argument: listCategories fetches the list, shown through the same showCategories as the
     * filtered calls.
     */
    public void loadAllCategories() {
        ApiResponseHandler<List<ExpenseCategory>> handler =
                new ApiResponseHandler<List<ExpenseCategory>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseCategory>> request() {
                        return categoryService.listCategories();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseCategory>> response) {
                        activity.showCategories(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Unlike the other item methods, this one hands the list to setExpenseItemsSilently.
     */
    public void loadAllItems() {
        ApiResponseHandler<List<ExpenseItem>> handler =
                new ApiResponseHandler<List<ExpenseItem>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseItem>> request() {
                        return itemService.listExpenseItems();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                        activity.setExpenseItemsSilently(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the category bean to searchCategories and shows the returned list.
     */
    public void updateCategory(final ExpenseCategory catBean) {
        ApiResponseHandler<List<ExpenseCategory>> handler =
                new ApiResponseHandler<List<ExpenseCategory>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseCategory>> request() {
                        return categoryService.searchCategories(catBean);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseCategory>> response) {
                        activity.showCategories(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the item bean to searchExpenseItems; the result goes to refreshExpenseItems, a
     * receiver no other method here uses.
     */
    public void updateItem(final ExpenseItem itemBean) {
        ApiResponseHandler<List<ExpenseItem>> handler =
                new ApiResponseHandler<List<ExpenseItem>>(activity) {
                    @Override
                    public ApiResponse<List<ExpenseItem>> request() {
                        return itemService.searchExpenseItems(itemBean);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                        activity.refreshExpenseItems(response.getData());
                    }
                };
        new ProgressTask<>(handler, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
