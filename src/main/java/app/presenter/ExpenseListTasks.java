/*
 * Runs the expense list screen's server work: adding, editing, deleting and querying expenses, and
 * loading the cash close-out, expense categories and expense items the screen uses. Every method
 * follows one pattern. An anonymous ApiResponseHandler's request() calls one of the four facades,
 * and its onSuccess() calls a matching activity callback, usually with the response data. That
 * handler is wrapped in a ProgressTask started on AsyncTask's thread pool executor. Because the
 * thread pool is used, calls made in quick succession are not queued behind one another, and their
 * callbacks may arrive in any order. The facades are created once per presenter and shared by all
 * calls.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.CashCloseOutFacade;
import app.facade.ExpenseCategoryFacade;
import app.facade.ExpenseFacade;
import app.facade.ExpenseItemFacade;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpExpenseListActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class ExpenseListTasks extends BasePresenter<OpExpenseListActivity> {

    /**
     * Typed as OpExpenseListActivity so the anonymous handlers can call its screen-specific
     * callbacks directly.
     */
    private final OpExpenseListActivity activity;
    private final CashCloseOutFacade cashCloseService;
    private final ExpenseFacade expenseService;
    private final ExpenseCategoryFacade categoryService;
    private final ExpenseItemFacade itemService;

    public ExpenseListTasks(OpExpenseListActivity activity) {
        super(activity);
        this.activity = activity;
        this.cashCloseService = new CashCloseOutFacade(activity);
        this.expenseService = new ExpenseFacade(activity);
        this.categoryService = new ExpenseCategoryFacade(activity);
        this.itemService = new ExpenseItemFacade(activity);
    }

    /**
     * Sends the new expense together with the cash close-out id, the current date range and
     * expData, and receives a list back. onExpenseSaved gets that list plus the original expense
     * object. The parameters are final because the anonymous handler captures them.
     */
    public void addExpense(final Expense expense, final long cashCloseId, final String fromDate,
                           final String toDate, final String expData) {
        ProgressTask<List<Expense>> task = new ProgressTask<>(new ApiResponseHandler<List<Expense>>(activity) {
            @Override
            public ApiResponse<List<Expense>> request() {
                return expenseService.addExpense(expense, cashCloseId, fromDate, toDate, expData);
            }

            @Override
            public void onSuccess(ApiResponse<List<Expense>> response) {
                activity.onExpenseSaved(response.getData(), expense);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Deletes one expense through deleteExpense. The activity's list is replaced with
     * the returned data.
     */
    public void deleteExpense(final int expenseId, final String fromTime, final String toTime, final String searchText) {
        ProgressTask<List<Expense>> task = new ProgressTask<>(new ApiResponseHandler<List<Expense>>(this.activity) {
            @Override
            public ApiResponse<List<Expense>> request() {
                return expenseService.deleteExpense(expenseId, fromTime, toTime, searchText);
            }

            @Override
            public void onSuccess(ApiResponse<List<Expense>> response) {
                activity.onExpensesChanged(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Asks removeExpenses to remove the expenses selected by the range and search text in one
     * call. The response carries no data, so onExpensesCleared is called with no arguments and the
     * activity must update its own list.
     */
    public void deleteExpenses(final String fromTime, final String toTime, final String searchText) {
        ProgressTask<Void> task = new ProgressTask<>(new ApiResponseHandler<Void>(this.activity) {
            @Override
            public ApiResponse<Void> request() {
                return expenseService.removeExpenses(fromTime, toTime, searchText);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onExpensesCleared();
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches one cash close-out by id and hands it to setCashCloseOut; the second argument to
     * getCashCloseOut is always 0 here.
     */
    public void loadCashClose(final int id) {
        ProgressTask<CashCloseOut> task = new ProgressTask<>(new ApiResponseHandler<CashCloseOut>(activity) {

            @Override
            public ApiResponse<CashCloseOut> request() {
                return cashCloseService.getCashCloseOut(id, 0);
            }

            @Override
            public void onSuccess(ApiResponse<CashCloseOut> response) {
                activity.setCashCloseOut(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs a list query with the given range and search text and passes whatever list comes back
     * to onExpensesLoaded.
     */
    public void queryExpenses(final String startTime, final String endTime, final String searchText) {
        ProgressTask<List<Expense>> task = new ProgressTask<>(new ApiResponseHandler<List<Expense>>(activity) {
            @Override
            public ApiResponse<List<Expense>> request() {
                return expenseService.listExpenses(startTime, endTime, searchText);
            }

            @Override
            public void onSuccess(ApiResponse<List<Expense>> response) {
                activity.onExpensesLoaded(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads expense categories with no arguments and passes the list to setCategories;
     * loadExpenseItems below does the same for expense items and setItems.
     */
    public void loadExpenseCategories() {
        ProgressTask<List<ExpenseCategory>> task = new ProgressTask<>(new ApiResponseHandler<List<ExpenseCategory>>(activity) {
            @Override
            public ApiResponse<List<ExpenseCategory>> request() {
                return categoryService.listCategories();
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseCategory>> response) {
                activity.setCategories(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadExpenseItems() {
        ProgressTask<List<ExpenseItem>> task = new ProgressTask<>(new ApiResponseHandler<List<ExpenseItem>>(activity) {
            @Override
            public ApiResponse<List<ExpenseItem>> request() {
                return itemService.listExpenseItems();
            }

            @Override
            public void onSuccess(ApiResponse<List<ExpenseItem>> response) {
                activity.setItems(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the edited expense with the date range and expData through the facade's searchExpenses
     * call. The returned list and the edited expense both go to onExpenseAmountChanged.
     */
    public void updateExpense(final Expense expense, final String fromDate, final String toDate,
                              final String expData) {
        ProgressTask<List<Expense>> task = new ProgressTask<>(new ApiResponseHandler<List<Expense>>(activity) {
            @Override
            public ApiResponse<List<Expense>> request() {
                return expenseService.searchExpenses(expense, fromDate, toDate, expData);
            }

            @Override
            public void onSuccess(ApiResponse<List<Expense>> response) {
                activity.onExpenseAmountChanged(response.getData(), expense);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
