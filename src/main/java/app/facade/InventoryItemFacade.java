/*
 * Routes inventory item operations to a remote or a local service, checking
 * settings.isEnableServer() on each call. Each public method makes one delegated call and returns
 * that backend's ApiResponse as is, so callers get the same list type in either mode. The two
 * services share the simple name InventoryItemService, so the core library one is written with its
 * full package.
 */
package app.facade;

import android.content.Context;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.service.InventoryItemService;

public class InventoryItemFacade extends BaseFacade {

    /**
     * The local service takes no constructor arguments, so it is created when the field is
     * initialised; the remote one needs the Context and is built in the constructor.
     */
    private final InventoryItemService localInventoryItems = new InventoryItemService();
    private final com.dormevo.core.business.service.InventoryItemService remoteInventoryItems;

    public InventoryItemFacade(Context context) {
        super(context);
        this.remoteInventoryItems = new com.dormevo.core.business.service.InventoryItemService(context);
    }

    /**
     * Passes the given item to the remote addItem call or the local add call, whichever mode is
     * set, and returns that call's list response.
     */
    public ApiResponse<List<InventoryItem>> searchInventoryItems(InventoryItem inventoryItem) {
        if (settings.isEnableServer()) {
            return remoteInventoryItems.addItem(inventoryItem);
        }

        return localInventoryItems.add(inventoryItem);
    }

    /**
     * The whole list is handed over in one call to remote addItemList or local addAll, with no
     * per-item loop here.
     */
    public ApiResponse<List<InventoryItem>> saveInventoryItems(List<InventoryItem> inventoryItems) {
        if (settings.isEnableServer()) {
            return remoteInventoryItems.addItemList(inventoryItems);
        }

        return localInventoryItems.addAll(inventoryItems);
    }

    /**
     * vendorId goes unchanged to the delete call of the active backend.
     */
    public ApiResponse<List<InventoryItem>> deleteInventoryItem(long vendorId) {
        if (settings.isEnableServer()) {
            return remoteInventoryItems.deleteItem(vendorId);
        }

        return localInventoryItems.delete(vendorId);
    }

    public ApiResponse<List<InventoryItem>> getInventoryItems() {
        if (settings.isEnableServer()) {
            return remoteInventoryItems.fetchItem();
        }

        return localInventoryItems.list();
    }

    public ApiResponse<List<InventoryItem>> updateInventoryItem(InventoryItem inventoryItem) {
        if (settings.isEnableServer()) {
            return remoteInventoryItems.updateItem(inventoryItem);
        }

        return localInventoryItems.update(inventoryItem);
    }
}
