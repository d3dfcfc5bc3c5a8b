/*
 * Reads and writes the operation-time record that OperationTimeDao.get returns. Each save, update
 * or read runs as a DbTransaction.Task on taskRunner.
 */
package app.service;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.product.bean.ApiResponse;

import dao.DbTransaction;
import app.dao.OperationTimeDao;

public class OperationTimeApi extends BaseService {

    /**
     * Initialized after BaseService's constructor, so taskRunner must be non-null by then.
     */
    private final OperationTimeDao operationTimeService = taskRunner.getOperationTimeDao();

    public ApiResponse<Void> saveOperationTime(final OperationTime operationTime) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Save and update both return an empty success; the stored record is not sent
                // back.
                operationTimeService.save(operationTime);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<OperationTime> getOperationTime() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<OperationTime>>() {
            @Override
            public ApiResponse<OperationTime> execute() {
                // get() takes no key; the response wraps the one OperationTime the DAO returns.
                return ApiResponse.success(operationTimeService.get());
            }
        });
    }

    public ApiResponse<Void> updateOperationTime(final OperationTime operationTime) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                operationTimeService.update(operationTime);
                return ApiResponse.success();
            }
        });
    }
}
