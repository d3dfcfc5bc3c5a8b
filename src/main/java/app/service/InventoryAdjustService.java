/*
 * Applies stock adjustments and queries stored ones. adjustInventory first saves the adjustment
 * header and gets back a code from the DAO. For each item it then writes an inventory log tagged
 * with that code and overwrites the item's cost and quantity. All of this runs in one
 * runInTransaction task, after which the inventory analysis is re-read and returned. saveAdjusts
 * stores a batch of adjustments, and getAdjusts filters stored ones by time range and code under
 * runQuery.
 */
package app.service;

import app.dao.InventoryAdjustDao;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryLogDao;
import app.dao.TaskRunner;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryAdjustService extends BaseService {

    private final InventoryAdjustDao inventoryAdjustDao;
    private final InventoryLogDao inventoryLogDao;
    private final InventoryAnalysisDao inventoryDao;

    public InventoryAdjustService() {
        inventoryAdjustDao = taskRunner.getInventoryAdjustDao();
        inventoryLogDao = taskRunner.getInventoryLogDao();
        inventoryDao = taskRunner.getInventoryAnalysisDao();
    }

    /**
     * itemList must be non-null. An empty list still saves the header and returns the analysis.
     */
    public ApiResponse<List<InventoryAnalysis>> adjustInventory(final InventoryAdjust adjust,
                                                                final List<InventoryOperationItem> itemList) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<InventoryAnalysis>>>() {
            @Override
            public ApiResponse<List<InventoryAnalysis>> execute() {
                // The code returned by addAdjust links every log row written below to this
                // adjustment, so the header has to be inserted before the loop.
                String storyCode = inventoryAdjustDao.addAdjust(adjust);
                for (InventoryOperationItem item : itemList) {
                    inventoryLogDao.addLog(item, storyCode, item
                            .getAmount(), 2, "inventory_adjust");
                    InventoryAnalysis inventoryAnalysis = item.getAnalysis();
                    // Cost and quantity come precomputed from item.getAnalysis() and are written
                    // as given, with no arithmetic here. getAnalysis() must be non-null for every
                    // item.
                    inventoryDao.updateCostAndQty(inventoryAnalysis.getCost(), inventoryAnalysis.getQty(), item
                            .getItemId());
                }

                List<InventoryAnalysis> itemInventoryAnalysis = inventoryDao
                        .getInventoryAnalysis("");
                return ApiResponse.success(itemInventoryAnalysis);
            }
        });
    }

    /**
     * Hands the whole list to the DAO in a single transaction task and returns no data.
     */
    public ApiResponse<Void> saveAdjusts(final List<InventoryAdjust> adjusts) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                inventoryAdjustDao.saveAdjusts(adjusts);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Read-only. The three filters are passed to the DAO unchanged.
     */
    public ApiResponse<List<InventoryAdjust>> getAdjusts(final String startTime, final String endTime
            , final String code) {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<InventoryAdjust>>>() {
            @Override
            public ApiResponse<List<InventoryAdjust>> execute() {
                List<InventoryAdjust> adjusts = inventoryAdjustDao.getAdjusts(startTime, endTime, code);
                return ApiResponse.success(adjusts);
            }
        });
    }
}
