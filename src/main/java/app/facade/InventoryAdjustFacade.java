/*
 * Records inventory adjustments and searches them, sending each call to the remote
 * InventoryService when settings.isEnableServer() is true or to the local InventoryAdjustService
 * otherwise. An adjustment is submitted as a header plus its list of InventoryOperationItem lines.
 * The reply is a list of InventoryAnalysis rather than the saved adjustment.
 */
package app.facade;

import android.content.Context;

import app.service.InventoryAdjustService;
import com.dormevo.core.business.service.InventoryService;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryAdjustFacade extends BaseFacade {

    private final InventoryService service;
    private final InventoryAdjustService dao;

    public InventoryAdjustFacade(Context ctx) {
        super(ctx);
        service = new InventoryService(ctx);
        dao = new InventoryAdjustService();
    }

    /**
     * The remote side calls addInventoryAdjust and the local side calls adjustInventory, each with
     * the header and lines in the same order.
     */
    public ApiResponse<List<InventoryAnalysis>> analyzeAdjustment(InventoryAdjust item,
                                                                  List<InventoryOperationItem> items) {
        if (settings.isEnableServer()) {
            return service.addInventoryAdjust(item, items);
        } else {
            return dao.adjustInventory(item, items);
        }
    }

    /**
     * Both sides delete the listed adjustments: the service side by deleteInventoryAdjusts, the
     * local side by saveAdjusts.
     */
    public ApiResponse<Void> saveAdjustments(List<InventoryAdjust> items) {
        if (settings.isEnableServer()) {
            return service.deleteInventoryAdjusts(items);
        } else {
            return dao.saveAdjusts(items);
        }
    }

    /**
     * The keyword and both date strings pass through unchanged; the facade checks neither their
     * format nor whether the start comes before the end.
     */
    public ApiResponse<List<InventoryAdjust>> queryAdjustments(
            String reasonKeyword, String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return service.fetchInventoryAdjusts(reasonKeyword, startDate, endDate);
        } else {
            return dao.getAdjusts(reasonKeyword, startDate, endDate);
        }
    }

}
