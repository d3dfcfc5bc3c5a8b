/*
 * Records, edits and removes expenses, and lists them for a range described by three strings
 * passed straight to ExpenseDao. Each call runs as a DbTransaction.Task on taskRunner. A change to
 * a single expense is followed by findByDates with the same three strings, so the caller gets the
 * refreshed list for the range it is viewing.
 */
package app.service;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import app.dao.ExpenseDao;

/**
 * The expense management operations.
 */
public class ExpenseApi extends BaseService {

    /**
     * Assigned in the constructor from taskRunner. It is final, so it cannot be swapped later.
     */
    private final ExpenseDao expenseService;

    /**
     * Initializes the API with the expense DAO instance.
     */
    public ExpenseApi() {
        expenseService = taskRunner.getExpenseDao();
    }

    public ApiResponse<List<Expense>> saveExpense(final Expense expense, final long employeeId, final String first, final String second, final String startDate) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<List<Expense>>>() {
            @Override
            public ApiResponse<List<Expense>> execute() {
                // employeeId goes to the DAO together with the expense; it is not set on the
                // expense object here.
                expenseService.save(expense, employeeId);
                // Runs after the save with the caller's range arguments, and returns whatever
                // findByDates reports for that range once the new row exists.
                List<Expense> list = expenseService.findByDates(first, second, startDate);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<Expense>> deleteExpense(final int expenseId, final String first, final String second, final String startDate) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Expense>>>() {
            @Override
            public ApiResponse<List<Expense>> execute() {
                expenseService.delete(expenseId);
                List<Expense> list = expenseService.findByDates(first, second, startDate);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<Void> deleteExpenses(final String first, final String second, final String startDate) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Removes expenses using the same three range arguments that findByDates takes,
                // and returns no list.
                expenseService.deleteByDates(first, second, startDate);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<Expense>> getExpenses(final String first, final String second, final String startDate) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Expense>>>() {
            @Override
            public ApiResponse<List<Expense>> execute() {
                return ApiResponse.success(expenseService.findByDates(first, second, startDate));
            }
        });
    }

    public ApiResponse<List<Expense>> updateExpense(final Expense expense, final String first, final String second, final String startDate) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Expense>>>() {
            @Override
            public ApiResponse<List<Expense>> execute() {
                // The update is applied first, so the list re-read for the range shows the edited
                // values.
                expenseService.update(expense);
                List<Expense> list = expenseService.findByDates(first, second, startDate);
                return ApiResponse.success(list);
            }
        });
    }
}
