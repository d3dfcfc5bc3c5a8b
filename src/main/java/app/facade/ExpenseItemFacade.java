/*
 * Sends expense item operations to the remote ExpenseItemService when settings.isEnableServer() is
 * true, or to a local ExpenseItemApi otherwise. The service is built from the Context, while the
 * local object is built without one.
 */
package app.facade;

import android.content.Context;

import app.service.ExpenseItemApi;
import com.dormevo.core.business.service.ExpenseItemService;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class ExpenseItemFacade extends BaseFacade {

    private final ExpenseItemService service;
    private final ExpenseItemApi dao;

    public ExpenseItemFacade(Context ctx) {
        super(ctx);
        service = new ExpenseItemService(ctx);
        dao = new ExpenseItemApi();
    }

    public ApiResponse<List<ExpenseItem>> addExpenseItem(ExpenseItem item) {
        if (settings.isEnableServer()) {
            return service.addExpenseItem(item);
        } else {
            return dao.addExpenseItem(item);
        }
    }

    /**
     * parentId goes unchanged to deleteExpenseItem on both sides, and a list response comes back.
     */
    public ApiResponse<List<ExpenseItem>> deleteExpenseItem(int parentId) {
        if (settings.isEnableServer()) {
            return service.deleteExpenseItem(parentId);
        } else {
            return dao.deleteExpenseItem(parentId);
        }
    }

    /**
     * Clearing returns only a status. It calls deleteAllExpenseItems remotely and
     * clearExpenseItems locally.
     */
    public ApiResponse<Void> clearExpenseItems() {
        if (settings.isEnableServer()) {
            return service.deleteAllExpenseItems();
        } else {
            return dao.clearExpenseItems();
        }
    }

    public ApiResponse<List<ExpenseItem>> listExpenseItems() {
        if (settings.isEnableServer()) {
            return service.fetchExpenseItems();
        } else {
            return dao.listExpenseItems();
        }
    }

    /**
     * searchExpenseItems forwards the item to updateExpenseItem on either side.
     */
    public ApiResponse<List<ExpenseItem>> searchExpenseItems(ExpenseItem item) {
        if (settings.isEnableServer()) {
            return service.updateExpenseItem(item);
        } else {
            return dao.updateExpenseItem(item);
        }
    }

}
