/*
 * Stores inventory purchases and keeps item costs up to date. receivePurchase does all its writes
 * inside one runInTransaction task and returns the analysis list read afterwards. First it inserts
 * the purchase, then it logs each operation against the new purchase id, then it updates that
 * item's cost. deletePurchases also writes in a transaction. listPurchases reads through runTask
 * with date bounds and a search string.
 */
package app.service;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.InventoryAnalysisDao;
import app.dao.InventoryPurchaseDao;
import app.dao.TaskRunner;

import java.util.List;

public class InventoryPurchaseService extends BaseService {

    private final InventoryPurchaseDao inventoryPurchaseDao = taskRunner.getInventoryPurchaseDao();
    private final InventoryAnalysisDao inventoryCostDao = taskRunner.getInventoryAnalysisDao();

    public ApiResponse<List<InventoryAnalysis>> receivePurchase(final InventoryPurchase purchase, final List<InventoryOperationItem> operations) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<InventoryAnalysis>>>() {
            @Override
            public ApiResponse<List<InventoryAnalysis>> execute() {
                // insert purchase
                String purchaseId = inventoryPurchaseDao.insertPurchase(purchase);
                // With an empty operations list only the purchase row is written, and the analysis
                // list is still returned.
                for (InventoryOperationItem op : operations) {
                    // Each log entry uses the id returned by insertPurchase, so the insert must
                    // come first. The operation's own amount is passed, along with 0 and the
                    // "inventory_purchase" tag.
                    inventoryPurchaseDao.logOperation(op, purchaseId, op.getAmount(), 0, "inventory_purchase");

                    // The analysis is dereferenced below without a null check, so every operation
                    // must carry one.
                    InventoryAnalysis analysis = op.getAnalysis();

                    // The cost and quantity come from the operation's analysis and are applied to
                    // that operation's item id.
                    inventoryCostDao.updateCost(analysis.getCost(), analysis.getQty(), op.getItemId());

                }

                // The list is read after the loop, inside the same task, so it comes after every
                // cost update above.
                return ApiResponse.success(inventoryPurchaseDao.listAnalysis(""));
            }
        });
    }

    /**
     * The whole list is passed to a single deleteAll call inside one transaction task.
     */
    public ApiResponse<Void> deletePurchases(final List<InventoryPurchase> purchases) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                inventoryPurchaseDao.deleteAll(purchases);
                return ApiResponse.success();
            }
        });

    }

    public ApiResponse<List<InventoryPurchase>> listPurchases(final String fromDate, final String toDate,
                                                              final String search) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<InventoryPurchase>>>() {
            @Override
            public ApiResponse<List<InventoryPurchase>> execute() {
                return ApiResponse.success(inventoryPurchaseDao.listPurchases(fromDate, toDate, search));
            }
        });
    }
}
