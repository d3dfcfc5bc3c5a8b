/*
 * Lists inventory operation items for an id and a type, from the remote InventoryService3 or the
 * local InventoryOperationService according to the server flag read at call time. Both arguments
 * reach the chosen service unchanged and in the same order.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.InventoryService3;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryOperationGateway extends BaseFacade {
    private final InventoryService3 remote;
    private final app.service.InventoryOperationService local;

    public InventoryOperationGateway(Context context) {
        super(context);
        remote = new InventoryService3(context);
        local = new app.service.InventoryOperationService();
    }

    public ApiResponse<List<InventoryOperationItem>> listInventoryOperations(long id, int type) {
        if (settings.isEnableServer()) {
            return remote.fetchOperationItem(id, type);
        }
        return local.listInventoryOperations(id, type);
    }
}
