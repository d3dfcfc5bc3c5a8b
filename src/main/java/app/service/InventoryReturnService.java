/*
 * Records inventory returns. returnInventory saves the return header, writes one operation log
 * entry per returned item linked to the header id, and folds each item's cost and quantity into
 * the inventory analysis. It then returns the refreshed analysis list, and all of these steps run
 * in a single taskRunner.write task. deleteReturns and listReturns pass their arguments straight
 * to the return DAO, with the listing run under taskRunner.query.
 */
package app.service;

import dao.DbTransaction;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryLogDao;
import db.InventoryReturnDao;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryReturnService extends BaseService {
    private final InventoryReturnDao inventoryReturn = taskRunner.inventoryReturnDao();
    private final InventoryLogDao inventoryOperation = taskRunner.inventoryOperationDao();
    private final InventoryAnalysisDao inventoryAnalysis = taskRunner.inventoryAnalysisDao();

    public ApiResponse<List<InventoryAnalysis>> returnInventory(final InventoryReturn ret, final List<InventoryOperationItem> items) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<List<InventoryAnalysis>>>() {
            @Override
            public ApiResponse<List<InventoryAnalysis>> execute() {
                // The id returned here links every operation record written in the loop to this
                // return, so the header has to be saved before the loop starts.
                String returnId = inventoryReturn.saveReturn(ret);
                for (InventoryOperationItem item : items) {
                    inventoryOperation.record(item, returnId, item.getAmount(), 1, "inventory_return");
                    InventoryAnalysis analysis = item.getAnalysis();
                    // Each item must carry an InventoryAnalysis, because its cost and quantity are
                    // read without a check and accumulated against the item's own id. With an
                    // empty items list, only the header is saved.
                    inventoryAnalysis.accumulate(analysis.getCost(), analysis.getQty(), item.getItemId());
                }
                return ApiResponse.success(inventoryAnalysis.list(""));
            }
        });
    }

    public ApiResponse<Void> deleteReturns(final List<InventoryReturn> returns) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                inventoryReturn.delete(returns);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<InventoryReturn>> listReturns(final String start, final String end, final String keyword) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<InventoryReturn>>>() {
            @Override
            public ApiResponse<List<InventoryReturn>> execute() {
                return ApiResponse.success(inventoryReturn.list(start, end, keyword));
            }
        });
    }
}
