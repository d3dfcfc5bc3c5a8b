/*
 * Handles expenses tied to a cash drawer and a date-time range. The same drawer number and range
 * strings are passed to the remote ExpenseService or to the local ExpenseController. Adding takes
 * the drawer id as well as its number, plus a date-time and a note. Delete, clear, list and update
 * take a drawer number with a start and end time. The facade does not parse or check any of these
 * strings; they reach the chosen side exactly as given.
 */
package app.facade;

import android.content.Context;

import app.service.ExpenseController;
import com.dormevo.core.business.service.ExpenseService;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Each call checks settings.isEnableServer() at the time of the call and goes to the remote
 * ExpenseService if it is set, otherwise to the local ExpenseController. The flag is not cached,
 * so both paths must accept the same arguments.
 */
public class ExpenseFacade extends BaseFacade {

    private final ExpenseService service;
    private final ExpenseController dao;

    public ExpenseFacade(Context ctx) {
        super(ctx);
        service = new ExpenseService(ctx);
        dao = new ExpenseController();
    }

    /**
     * addExpense maps to saveExpense on the local side, and the response holds a list of expenses.
     */
    public ApiResponse<List<Expense>> addExpense(Expense item,
                                                    long cashDrawerId, String cashDrawerNo,
                                                    String dateTime, String note) {
        if (settings.isEnableServer()) {
            return service.addExpense(item, cashDrawerId, cashDrawerNo, dateTime, note);
        } else {
            return dao.saveExpense(item, cashDrawerId, cashDrawerNo, dateTime, note);
        }
    }

    /**
     * The deletion is keyed by categoryId, but the drawer number and range are also passed, in the
     * same order to both sides.
     */
    public ApiResponse<List<Expense>> deleteExpense(int categoryId,
                                                              String cashDrawerNo,
                                                              String dateTimeStart, String dateTimeEnd) {
        if (settings.isEnableServer()) {
            return service.deleteExpense(categoryId, cashDrawerNo, dateTimeStart, dateTimeEnd);
        } else {
            return dao.deleteExpense(categoryId, cashDrawerNo, dateTimeStart, dateTimeEnd);
        }
    }

    /**
     * removeExpenses calls deleteAllExpenses remotely and deleteExpenses locally, and returns only
     * a status.
     */
    public ApiResponse<Void> removeExpenses(String cashDrawerNo,
                                            String dateTimeStart, String dateTimeEnd) {
        if (settings.isEnableServer()) {
            return service.deleteAllExpenses(cashDrawerNo, dateTimeStart, dateTimeEnd);
        } else {
            return dao.deleteExpenses(cashDrawerNo, dateTimeStart, dateTimeEnd);
        }
    }

    public ApiResponse<List<Expense>> listExpenses(String cashDrawerNo,
                                                   String dateTimeStart, String dateTimeEnd) {
        if (settings.isEnableServer()) {
            return service.fetchExpenses(cashDrawerNo, dateTimeStart, dateTimeEnd);
        } else {
            return dao.getExpenses(cashDrawerNo, dateTimeStart, dateTimeEnd);
        }
    }

    /**
     * searchExpenses forwards to updateExpense with the item first, followed by the same drawer
     * and range arguments.
     */
    public ApiResponse<List<Expense>> searchExpenses(Expense item,
                                                     String cashDrawerNo,
                                                     String dateTimeStart, String dateTimeEnd) {
        if (settings.isEnableServer()) {
            return service.updateExpense(item, cashDrawerNo, dateTimeStart, dateTimeEnd);
        } else {
            return dao.updateExpense(item, cashDrawerNo, dateTimeStart, dateTimeEnd);
        }
    }

}
