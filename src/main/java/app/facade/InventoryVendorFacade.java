/*
 * Handles vendor add, delete, list and update by forwarding each call to VendorService from the
 * core library or to app.service.InventoryVendorService, depending on settings.isEnableServer() at
 * call time. Each call returns the chosen backend's vendor list response unchanged.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.VendorService;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryVendorFacade extends BaseFacade {

    /**
     * Created when the field is initialised because its constructor takes no arguments; the remote
     * VendorService needs the Context and is made in the constructor.
     */
    private final app.service.InventoryVendorService localInventoryVendors = new app.service.InventoryVendorService();
    private final VendorService remoteInventoryVendors;

    public InventoryVendorFacade(Context context) {
        super(context);
        this.remoteInventoryVendors = new VendorService(context);
    }

    /**
     * Local mode stores through saveVendor; remote mode uses addVendor.
     */
    public ApiResponse<List<InventoryVendor>> addInventoryVendor(InventoryVendor inventoryVendor) {
        if (settings.isEnableServer()) {
            return remoteInventoryVendors.addVendor(inventoryVendor);
        }

        return localInventoryVendors.saveVendor(inventoryVendor);
    }

    /**
     * The whole vendor object, not an id, is passed to both backends.
     */
    public ApiResponse<List<InventoryVendor>> deleteInventoryVendor(InventoryVendor inventoryVendor) {
        if (settings.isEnableServer()) {
            return remoteInventoryVendors.deleteVendor(inventoryVendor);
        }

        return localInventoryVendors.deleteVendor(inventoryVendor);
    }

    public ApiResponse<List<InventoryVendor>> getAllInventoryVendors() {
        if (settings.isEnableServer()) {
            return remoteInventoryVendors.fetchVendor();
        }

        return localInventoryVendors.listVendors();
    }

    public ApiResponse<List<InventoryVendor>> updateInventoryVendor(InventoryVendor inventoryVendor) {
        if (settings.isEnableServer()) {
            return remoteInventoryVendors.updateVendor(inventoryVendor);
        }

        return localInventoryVendors.updateVendor(inventoryVendor);
    }
}
