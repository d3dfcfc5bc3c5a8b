/*
 * Exposes add, update, delete and list operations on expense categories as ApiResponse results,
 * each wrapping one DAO call in a TaskRunner task. Writes go through executeInTransaction and then
 * reread the whole category list in the same task, so each mutating call answers with the list as
 * it stands after the change. Listing alone uses plain execute. The only state is the DAO taken
 * from the inherited task runner at construction.
 */
package app.service;

import app.dao.ExpenseCategoryDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class ExpenseCategoryApi extends BaseService {

    /**
     * Obtained once from the task runner and shared by every task this class creates.
     */
    private final ExpenseCategoryDao expenseCategoryDao;

    public ExpenseCategoryApi() {
        // Relies on BaseService having set taskRunner during its own construction, which Java
        // finishes before this constructor body runs.
        expenseCategoryDao = taskRunner.getExpenseCategoryDao();
    }

    /**
     * add the expense category.
     *
     * @param expenseCategory expense category
     * @return expense category list
     */
    public ApiResponse<List<ExpenseCategory>> addExpenseCategory(final ExpenseCategory expenseCategory) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<ExpenseCategory>>>() {
            @Override
            public ApiResponse<List<ExpenseCategory>> execute() {
                // The insert comes before the query so the returned list already includes the new
                // category.
                expenseCategoryDao.insertExpenseCategory(expenseCategory);
                List<ExpenseCategory> list = expenseCategoryDao.queryExpenseCategories();
                return ApiResponse.success(list);
            }
        });
    }

    /**
     * @param id             id
     * @return result
     */
    public ApiResponse<List<ExpenseCategory>> deleteExpenseCategory(final int id) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<ExpenseCategory>>>() {
            @Override
            public ApiResponse<List<ExpenseCategory>> execute() {
                // The list is read after the removal, so the deleted id is no longer in what the
                // caller receives.
                expenseCategoryDao.removeExpenseCategory(id);
                List<ExpenseCategory> categories = expenseCategoryDao.queryExpenseCategories();
                return ApiResponse.success(categories);
            }
        });
    }

    /**
     * List the all category.
     *
     * @return category list
     */
    public ApiResponse<List<ExpenseCategory>> listExpenseCategories() {
        // Read-only, so it goes through execute rather than executeInTransaction.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<ExpenseCategory>>>() {
            @Override
            public ApiResponse<List<ExpenseCategory>> execute() {
                List<ExpenseCategory> list = expenseCategoryDao.queryExpenseCategories();
                return ApiResponse.success(list);
            }
        });
    }

    /**
     * @param expenseCategory category
     * @return result
     */
    public ApiResponse<List<ExpenseCategory>> updateExpenseCategory(final ExpenseCategory expenseCategory) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<ExpenseCategory>>>() {
            @Override
            public ApiResponse<List<ExpenseCategory>> execute() {
                // The modification runs first, so the reread list shows the updated values.
                expenseCategoryDao.modifyExpenseCategory(expenseCategory);
                List<ExpenseCategory> list = expenseCategoryDao.queryExpenseCategories();
                return ApiResponse.success(list);
            }
        });
    }
}
