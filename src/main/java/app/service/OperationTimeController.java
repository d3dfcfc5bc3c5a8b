/*
 * Reads, inserts and updates an OperationTime through OperationTimeDao. All three operations use
 * taskRunner.run, and none uses runInTransaction.
 */
package app.service;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.OperationTimeDao;
import app.dao.TaskRunner;

public class OperationTimeController extends BaseService {

    private final OperationTimeDao operationTimeService;

    public OperationTimeController() {
        this.operationTimeService = taskRunner.getOperationTimeDao();
    }

    public ApiResponse<Void> saveOperationTime(final OperationTime operationTime) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Only a success marker is returned; callers that need the stored value must call
                // getOperationTime afterwards.
                operationTimeService.insert(operationTime);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<OperationTime> getOperationTime() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<OperationTime>>() {
            @Override
            public ApiResponse<OperationTime> execute() {
                // find takes no arguments, and its result is passed to ApiResponse.success
                // unchanged.
                OperationTime operationTime = operationTimeService.find();
                return ApiResponse.success(operationTime);
            }
        });
    }

    public ApiResponse<Void> updateOperationTime(final OperationTime operationTime) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // Like saveOperationTime, the update returns no data and runs through run.
                operationTimeService.update(operationTime);
                return ApiResponse.success();
            }
        });
    }
}
