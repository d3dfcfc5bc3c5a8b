/*
 * Maintains expenses. Each write is followed by a reload filtered by the caller's startDate,
 * endDate and sortSql, so the current list comes back in the same response. These filter arguments
 * are forwarded unchanged to ExpenseDao.find. Writes run in runInTransaction, while the plain read
 * uses run. The ExpenseDao is taken from the inherited taskRunner at construction.
 */
package app.service;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.ExpenseDao;
import app.dao.TaskRunner;

public class ExpenseController extends BaseService {
    private final ExpenseDao expenseService;

    public ExpenseController() {
        this.expenseService = taskRunner.getExpenseDao();
    }

    public ApiResponse<List<Expense>> saveExpense(final Expense expense,
                                                  final long costTypeId, final String startDate,
                                                  final String endDate, final String sortSql) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Expense>>>() {

            @Override
            public ApiResponse<List<Expense>> execute() {
                // costTypeId is handed to the DAO alongside the expense rather than set on it
                // here. The reload uses the three filter arguments, not the new expense, so those
                // arguments decide what the returned list contains.
                expenseService.insert(expense, costTypeId);
                return ApiResponse.success(expenseService.find(startDate, endDate,
                        sortSql));
            }
        });
    }

    public ApiResponse<List<Expense>> deleteExpense(final int id, final String startDate,
                                                    final String endDate, final String sortSql) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Expense>>>() {

            @Override
            public ApiResponse<List<Expense>> execute() {
                expenseService.delete(id);
                return ApiResponse.success(expenseService.find(startDate, endDate,
                        sortSql));
            }
        });
    }

    public ApiResponse<Void> deleteExpenses(final String startDate, final String endDate,
                                            final String sortSql) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // deleteAll receives the same three arguments that find uses elsewhere in this
                // class. Nothing is reloaded afterwards, so the response carries no list.
                expenseService.deleteAll(startDate, endDate, sortSql);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<Expense>> getExpenses(final String startDate, final String endDate,
                                                  final String sortSql) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Expense>>>() {
            @Override
            public ApiResponse<List<Expense>> execute() {
                return ApiResponse.success(expenseService.find(startDate,
                        endDate, sortSql));

            }
        });
    }

    public ApiResponse<List<Expense>> updateExpense(final Expense expense, final String startDate,
                                                    final String endDate,
                                                    final String sortSql) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Expense>>>() {
            @Override
            public ApiResponse<List<Expense>> execute() {
                // The update is applied before the reload in the same task, so the returned list
                // is read after the change.
                expenseService.update(expense);
                return ApiResponse.success(expenseService
                        .find(startDate, endDate, sortSql));
            }
        });
    }
}
