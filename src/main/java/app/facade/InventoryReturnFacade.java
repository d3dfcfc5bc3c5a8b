/*
 * Forwards inventory return operations to InventoryReturnService from the core library or to
 * app.service.InventoryReturnService, reading settings.isEnableServer() on each call. The two
 * services share a simple name, so the local one is written with its full package. Responses pass
 * back unchanged.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.InventoryReturnService;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryReturnFacade extends BaseFacade {

    private final InventoryReturnService remoteInventoryReturns;
    private final app.service.InventoryReturnService localInventoryReturns;

    public InventoryReturnFacade(Context context) {
        super(context);
        this.remoteInventoryReturns = new InventoryReturnService(context);
        this.localInventoryReturns = new app.service.InventoryReturnService();
    }

    /**
     * The return header and its operation items travel together to remote addReturn or local
     * returnInventory, and the InventoryAnalysis list from that call is returned.
     */
    public ApiResponse<List<InventoryAnalysis>> calculateInventoryAnalysis(InventoryReturn inventoryReturn, List<InventoryOperationItem> operationItems) {
        if (settings.isEnableServer()) {
            return remoteInventoryReturns.addReturn(inventoryReturn, operationItems);
        }

        return localInventoryReturns.returnInventory(inventoryReturn, operationItems);
    }

    /**
     * The whole list goes in one call to remote deleteReturnList or local deleteReturns.
     */
    public ApiResponse<Void> deleteInventoryReturns(List<InventoryReturn> inventoryReturns) {
        if (settings.isEnableServer()) {
            return remoteInventoryReturns.deleteReturnList(inventoryReturns);
        }

        return localInventoryReturns.deleteReturns(inventoryReturns);
    }

    /**
     * The date and type strings pass through unparsed, so their format is whatever the chosen
     * backend expects.
     */
    public ApiResponse<List<InventoryReturn>> findInventoryReturns(String startDate, String endDate, String type) {
        if (settings.isEnableServer()) {
            return remoteInventoryReturns.fetchReturn(startDate, endDate, type);
        }

        return localInventoryReturns.listReturns(startDate, endDate, type);
    }
}
