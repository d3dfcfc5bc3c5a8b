/*
 * Fetches inventory analysis for a date-time range, passing the includeDeleted flag through. It
 * reads from the remote InventoryService2 when settings.isEnableServer() is true and from the
 * local InventoryAnalysisApi otherwise.
 */
package app.facade;

import android.content.Context;

import app.service.InventoryAnalysisApi;
import com.dormevo.core.business.service.InventoryService2;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryAnalysisFacade extends BaseFacade {

    /**
     * The local api needs no Context, so it is built in its initializer.
     */
    private final InventoryAnalysisApi dao = new InventoryAnalysisApi();
    private final InventoryService2 service;

    public InventoryAnalysisFacade(Context ctx) {
        super(ctx);
        service = new InventoryService2(ctx);
    }

    public ApiResponse<List<InventoryAnalysis>> queryInventoryAnalysis(
            String dateTimeStart, String dateTimeEnd, boolean includeDeleted) {
        if (settings.isEnableServer()) {
            return service.fetchInventoryAnalysis(dateTimeStart, dateTimeEnd, includeDeleted);
        } else {
            return dao.getInventoryAnalysis(dateTimeStart, dateTimeEnd, includeDeleted);
        }
    }

}
