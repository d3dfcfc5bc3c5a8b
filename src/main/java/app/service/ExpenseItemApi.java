/*
 * Handles expense items the same way the category service handles categories. Add, update and
 * delete each run in a transaction and reply with the full item list reread after the write, while
 * listing and clearing use plain execute. Clearing differs in replying with an empty success
 * instead of a list. The DAO is the only field and is fetched from the inherited task runner when
 * the object is built.
 */
package app.service;

import app.dao.ExpenseItemDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class ExpenseItemApi extends BaseService {

    /**
     * Set once in the constructor and shared by all tasks this class creates.
     */
    private final ExpenseItemDao expenseItemDao;

    public ExpenseItemApi() {
        expenseItemDao = taskRunner.getExpenseItemDao();
    }

    /**
     * add the expense item.
     *
     * @param expenseItem expense item
     * @return expense item list
     */
    public ApiResponse<List<ExpenseItem>> addExpenseItem(final ExpenseItem expenseItem) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<ExpenseItem>>>() {
            @Override
            public ApiResponse<List<ExpenseItem>> execute() {
                // The insert precedes the reread so the new item appears in the returned list.
                expenseItemDao.insertExpenseItem(expenseItem);
                List<ExpenseItem> list = expenseItemDao.queryExpenseItems();
                return ApiResponse.success(list);
            }
        });
    }

    /**
     * clear the expense items.
     *
     * @return result
     */
    public ApiResponse<Void> clearExpenseItems() {
        // Unlike the other writes here, this one goes through execute, not executeInTransaction,
        // and reports success without returning any data.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                expenseItemDao.removeAllExpenseItems();
                return ApiResponse.success();
            }
        });
    }

    /**
     * @param id             id
     * @return result
     */
    public ApiResponse<List<ExpenseItem>> deleteExpenseItem(final int id) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<ExpenseItem>>>() {
            @Override
            public ApiResponse<List<ExpenseItem>> execute() {
                // The reread happens after the removal, so the reply no longer contains the
                // deleted id.
                expenseItemDao.removeExpenseItem(id);
                List<ExpenseItem> categories = expenseItemDao.queryExpenseItems();
                return ApiResponse.success(categories);
            }
        });
    }

    /**
     * List all expense items.
     *
     * @return expense item list
     */
    public ApiResponse<List<ExpenseItem>> listExpenseItems() {
        // Read-only path through execute.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<ExpenseItem>>>() {
            @Override
            public ApiResponse<List<ExpenseItem>> execute() {
                List<ExpenseItem> list = expenseItemDao.queryExpenseItems();
                return ApiResponse.success(list);
            }
        });
    }

    /**
     * @param expenseItem expense item
     * @return result
     */
    public ApiResponse<List<ExpenseItem>> updateExpenseItem(final ExpenseItem expenseItem) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<ExpenseItem>>>() {
            @Override
            public ApiResponse<List<ExpenseItem>> execute() {
                // The modification runs first, so the returned list carries the updated values.
                expenseItemDao.modifyExpenseItem(expenseItem);
                List<ExpenseItem> list = expenseItemDao.queryExpenseItems();
                return ApiResponse.success(list);
            }
        });
    }
}
