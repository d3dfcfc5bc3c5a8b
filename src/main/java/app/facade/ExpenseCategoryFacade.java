/*
 * Routes expense category add, delete, list and update calls to the remote ExpenseCategoryService
 * when settings.isEnableServer() is true, or to a local ExpenseCategoryApi otherwise. Each method
 * checks the flag and then forwards its arguments unchanged.
 */
package app.facade;

import android.content.Context;

import app.service.ExpenseCategoryApi;
import com.dormevo.core.business.service.ExpenseCategoryService;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class ExpenseCategoryFacade extends BaseFacade {

    private final ExpenseCategoryService service;
    private final ExpenseCategoryApi dao;

    public ExpenseCategoryFacade(Context ctx) {
        super(ctx);
        service = new ExpenseCategoryService(ctx);
        dao = new ExpenseCategoryApi();
    }

    public ApiResponse<List<ExpenseCategory>> addCategory(ExpenseCategory item) {
        if (settings.isEnableServer()) {
            return service.addExpenseCategory(item);
        } else {
            return dao.addExpenseCategory(item);
        }
    }

    /**
     * The id passes straight through, and either side answers with a list response.
     */
    public ApiResponse<List<ExpenseCategory>> deleteCategory(int itemId) {
        if (settings.isEnableServer()) {
            return service.deleteExpenseCategory(itemId);
        } else {
            return dao.deleteExpenseCategory(itemId);
        }
    }

    /**
     * Remotely the list comes from fetchExpenseCategories; locally it comes from
     * listExpenseCategories.
     */
    public ApiResponse<List<ExpenseCategory>> listCategories() {
        if (settings.isEnableServer()) {
            return service.fetchExpenseCategories();
        } else {
            return dao.listExpenseCategories();
        }
    }

    /**
     * searchCategories forwards the item to updateExpenseCategory on both sides.
     */
    public ApiResponse<List<ExpenseCategory>> searchCategories(ExpenseCategory item) {
        if (settings.isEnableServer()) {
            return service.updateExpenseCategory(item);
        } else {
            return dao.updateExpenseCategory(item);
        }
    }

}
