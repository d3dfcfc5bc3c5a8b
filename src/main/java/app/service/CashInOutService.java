/*
 * Adds, updates and deletes single cash in/out entries, each as one DAO call run through the task
 * runner's run method and answered with an empty success response.
 */
package app.service;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CashInOutDao;
import dao.DbTransaction;

public class CashInOutService extends BaseService {
    private final CashInOutDao cashInOutDao = taskRunner.getCashInOutDao();

    public ApiResponse<Void> saveCashInOut(final CashInOut cashInOut) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                cashInOutDao.add(cashInOut);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Only id selects the row to delete; drawerId is accepted but not passed to the DAO.
     */
    public ApiResponse<Void> deleteCashInOut(final long id, final long drawerId) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                cashInOutDao.delete(id);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Like the add and delete above, the update goes through run rather than runInTransaction.
     */
    public ApiResponse<Void> updateCashInOut(final CashInOut cashInOut) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                cashInOutDao.update(cashInOut);
                return ApiResponse.success();
            }
        });
    }
}
