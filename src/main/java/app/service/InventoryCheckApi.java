/*
 * Records inventory checks and queries them. Submitting a check runs in one transaction: the check
 * header is inserted, and the reference number it returns is stamped on a log row for each checked
 * item. Each item's cost and quantity are then written from its attached analysis, and the
 * analysis list is reread for the reply. Deleting also uses a transaction, while searching checks
 * and loading a check's items use plain execute. Three DAOs from the inherited task runner are the
 * only state.
 */
package app.service;

import app.dao.InventoryAnalysisDao;
import app.dao.InventoryCheckDao;
import app.dao.InventoryLogDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryCheckApi extends BaseService {

    private final InventoryCheckDao inventoryCheckDao;
    /**
     * Receives one log row per checked item in submitInventoryCheck.
     */
    private final InventoryLogDao inventoryTransactionDao;
    private final InventoryAnalysisDao inventoryAnalysisDao;

    public InventoryCheckApi() {
        inventoryCheckDao = taskRunner.getInventoryCheckDao();
        inventoryTransactionDao = taskRunner.getInventoryLogDao();
        inventoryAnalysisDao = taskRunner.getInventoryAnalysisDao();
    }

    /**
     * Save inventory check.
     *
     * @param inventoryCheck The inventory check
     * @param checkItems items need to save
     * @return the inventory analysis list
     */
    public ApiResponse<List<InventoryAnalysis>> submitInventoryCheck(final InventoryCheck inventoryCheck,
                                                                     final List<InventoryOperationItem> checkItems) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<InventoryAnalysis>>>() {
            @Override
            public ApiResponse<List<InventoryAnalysis>> execute() {
                // The header must be inserted first, because the reference number it returns ties
                // every log row below to this check.
                String refNo = inventoryCheckDao.insertInventoryCheck(inventoryCheck);

                // With an empty list only the header is written, and the reread below still
                // happens.
                for (InventoryOperationItem checkItem : checkItems) {

                    // Logs the item's amount under the check's reference number, passing the fixed
                    // code 3 and the label inventory_check as the last two arguments.
                    inventoryTransactionDao.insertInventoryLog(
                            checkItem,
                            refNo,
                            checkItem.getAmount(),
                            3,
                            "inventory_check");

                    // Each item must carry an analysis object, and the cost and quantity written
                    // come from that object, not from the logged amount.
                    InventoryAnalysis analysis = checkItem.getAnalysis();
                    inventoryAnalysisDao.updateItemCostAndQty(analysis.getCost(), analysis.getQty(),
                            checkItem.getItemId());
                }

                // The reread runs after every item is processed, so the reply reflects all updates
                // made in this transaction.
                List<InventoryAnalysis> results = inventoryAnalysisDao.searchInventoryAnalysis("");
                return ApiResponse.success(results);
            }
        });
    }

    /**
     * delete inventory checks.
     *
     * @param checks checks need to delete
     * @return result
     */
    public ApiResponse<Void> deleteInventoryChecks(final List<InventoryCheck> checks) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The whole list goes to the DAO in one call.
                inventoryCheckDao.removeInventoryChecks(checks);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Search inventory checks.
     *
     * @param startDate start creation time
     * @param endDate   end creation time
     * @param keyword   keyword that search
     * @param type      inventory check type
     * @return inventory check list
     */
    public ApiResponse<List<InventoryCheck>> searchInventoryChecks(final String startDate, final String endDate,
                                                                   final String keyword, final String type) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<InventoryCheck>>>() {
            @Override
            public ApiResponse<List<InventoryCheck>> execute() {
                List<InventoryCheck> checks = inventoryCheckDao.queryInventoryChecks(
                        startDate,
                        endDate,
                        keyword,
                        type);
                return ApiResponse.success(checks);
            }
        });
    }

    /**
     * Get All inventory check items.
     *
     * @param inventoryCheckId The check
     * @param type             inventory check type
     * @return the item list
     */
    public ApiResponse<List<InventoryOperationItem>> getInventoryCheckItems(final long inventoryCheckId, final long type) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<InventoryOperationItem>>>() {
            @Override
            public ApiResponse<List<InventoryOperationItem>> execute() {
                // Both the check id and the type are passed straight to the DAO as longs.
                List<InventoryOperationItem> list = inventoryCheckDao.queryInventoryCheckItems(inventoryCheckId, type);
                return ApiResponse.success(list);
            }
        });
    }

}
