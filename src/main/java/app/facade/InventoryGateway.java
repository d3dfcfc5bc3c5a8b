/*
 * Loads the inventory summary as an InventoryDTO, from the remote InventoryService3 when the
 * server flag is on and from the local InventoryService otherwise. The flag is read on each call
 * and the response is returned untouched.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.InventoryService3;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.product.bean.ApiResponse;

public class InventoryGateway extends BaseFacade {
    private final InventoryService3 remote;
    private final app.service.InventoryService local;

    public InventoryGateway(Context context) {
        super(context);
        remote = new InventoryService3(context);
        local = new app.service.InventoryService();
    }

    public ApiResponse<InventoryDTO> getInventory() {
        if (settings.isEnableServer()) {
            return remote.fetchInventoryDTO();
        }
        return local.loadInventory();
    }
}
