/*
 * Lists the inventory operations logged for one reconcile id and reconcile type. The read runs
 * through the inherited taskRunner's runTask, not in a transaction, and the DAO's list is always
 * wrapped in a success response.
 */
package app.service;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.InventoryLogDao;
import app.dao.TaskRunner;

import java.util.List;

public class InventoryOperationService extends BaseService {

    /**
     * Taken from the inherited taskRunner when the service is built, and reused by every call.
     */
    private final InventoryLogDao inventoryOperationDao = taskRunner.getInventoryOperationDao();

    public ApiResponse<List<InventoryOperationItem>> listInventoryOperations(final long reconcileId, final int reconcileType) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<InventoryOperationItem>>>() {
            @Override
            public ApiResponse<List<InventoryOperationItem>> execute() {
                return ApiResponse.success(inventoryOperationDao.listOperations(reconcileId, reconcileType));
            }
        });
    }
}
