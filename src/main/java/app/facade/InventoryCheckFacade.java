/*
 * Submits stock checks and reads them back, choosing per call between the remote
 * InventoryCheckService and the local InventoryCheckApi by settings.isEnableServer(). A check is
 * sent as a header with its InventoryOperationItem lines and is answered with InventoryAnalysis
 * results. Existing checks can be searched by a date range and a count range. The lines of one
 * check are read by check id and field id.
 */
package app.facade;

import android.content.Context;

import app.service.InventoryCheckApi;
import com.dormevo.core.business.service.InventoryCheckService;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryCheckFacade extends BaseFacade {

    private final InventoryCheckService service;
    private final InventoryCheckApi dao;

    public InventoryCheckFacade(Context ctx) {
        super(ctx);
        service = new InventoryCheckService(ctx);
        dao = new InventoryCheckApi();
    }

    /**
     * analyzeCheck calls addInventoryCheck remotely and submitInventoryCheck locally.
     */
    public ApiResponse<List<InventoryAnalysis>> analyzeCheck(InventoryCheck item,
                                                             List<InventoryOperationItem> items) {
        if (settings.isEnableServer()) {
            return service.addInventoryCheck(item, items);
        } else {
            return dao.submitInventoryCheck(item, items);
        }
    }

    /**
     * saveChecks calls deleteInventoryChecks on both sides with the given list, and only a status
     * comes back.
     */
    public ApiResponse<Void> saveChecks(List<InventoryCheck> items) {
        if (settings.isEnableServer()) {
            return service.deleteInventoryChecks(items);
        } else {
            return dao.deleteInventoryChecks(items);
        }
    }

    /**
     * The counts arrive as strings and pass through unchanged, in the order start date, end date,
     * start count, end count.
     */
    public ApiResponse<List<InventoryCheck>> queryChecks(String startDate, String endDate,
                                                         String startCount, String endCount) {
        if (settings.isEnableServer()) {
            return service.fetchInventoryChecks(startDate, endDate,
                    startCount, endCount);
        } else {
            return dao.searchInventoryChecks(startDate, endDate,
                    startCount, endCount);
        }
    }

    /**
     * Both ids are longs and go to fetchInventoryCheckItems or getInventoryCheckItems in the same
     * order.
     */
    public ApiResponse<List<InventoryOperationItem>> queryCheckItems(long checkId, long fieldId) {
        if (settings.isEnableServer()) {
            return service.fetchInventoryCheckItems(checkId, fieldId);
        } else {
            return dao.getInventoryCheckItems(checkId, fieldId);
        }
    }

}
