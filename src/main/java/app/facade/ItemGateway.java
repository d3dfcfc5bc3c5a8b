/*
 * Covers item and category management: adding, importing, updating, disabling and deleting items,
 * changing single item attributes by id, and loading categories and setup data. Every method reads
 * settings.isEnableServer() on the call and forwards its arguments untouched to
 * ItemManagementService or the local ItemService, both created in the constructor, and returns the
 * service's response as is.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.ItemManagementService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class ItemGateway extends BaseFacade {
    private final ItemManagementService remote;
    private final app.service.ItemService local;

    public ItemGateway(Context context) {
        super(context);
        remote = new ItemManagementService(context);
        local = new app.service.ItemService();
    }

    /**
     * Adds an item through addItem on both paths; changes to an existing item go through
     * updateItem further down.
     */
    public ApiResponse<Void> saveItem(Item item) {
        if (settings.isEnableServer()) {
            return remote.addItem(item);
        }
        return local.addItem(item);
    }

    public ApiResponse<Void> deleteItem(long id) {
        if (settings.isEnableServer()) {
            return remote.deleteItem(id);
        }
        return local.deleteItem(id);
    }

    /**
     * Uses a different call from deleteItem on each path; locally the id goes to disableItem
     * rather than deleteItem.
     */
    public ApiResponse<Void> deactivateItem(long id) {
        if (settings.isEnableServer()) {
            return remote.deleteByCategory(id);
        }
        return local.disableItem(id);
    }

    public ApiResponse<List<Item>> listItemsByCategory(long id) {
        if (settings.isEnableServer()) {
            return remote.fetchByCategory(id);
        }
        return local.listItemsByCategory(id);
    }

    public ApiResponse<List<Category>> listCategories() {
        if (settings.isEnableServer()) {
            return remote.fetchCategoryItems();
        }
        return local.listCategories();
    }

    public ApiResponse<MgtItemDTO> getItemManagement() {
        if (settings.isEnableServer()) {
            return remote.fetchData();
        }
        return local.loadItemSetup();
    }

    /**
     * Returns one Item wrapped in the response; a missing id is left to the service, with no
     * handling here.
     */
    public ApiResponse<Item> findItem(long id) {
        if (settings.isEnableServer()) {
            return remote.fetchItem(id);
        }
        return local.getItem(id);
    }

    /**
     * Returns the same MgtItemDTO type as getItemManagement but from a different pair of service
     * calls.
     */
    public ApiResponse<MgtItemDTO> getManagedItems() {
        if (settings.isEnableServer()) {
            return remote.fetchRetailData();
        }
        return local.loadPrinterSetup();
    }

    /**
     * The whole list goes in one call rather than one saveItem per element, and an empty list is
     * forwarded as well.
     */
    public ApiResponse<Void> saveItems(List<Item> items) {
        if (settings.isEnableServer()) {
            return remote.importData(items);
        }
        return local.saveItems(items);
    }

    public ApiResponse<Void> updateItem(Item item) {
        if (settings.isEnableServer()) {
            return remote.updateItem(item);
        }
        return local.updateItem(item);
    }

    /**
     * The stock value passes through with no range check, so zero or negative counts reach the
     * service unchanged.
     */
    public ApiResponse<Void> setItemStock(long id, int stock) {
        if (settings.isEnableServer()) {
            return remote.updateDepartment(id, stock);
        }
        return local.updateItemStock(id, stock);
    }

    public ApiResponse<Void> setItemEnabled(long id, boolean enabled) {
        if (settings.isEnableServer()) {
            return remote.updateCustomerApp(id, enabled);
        }
        return local.updateItemStatus(id, enabled);
    }

    /**
     * Like setItemCode and setItemNote, this changes one text value by id and passes the string
     * with no null or empty check.
     */
    public ApiResponse<Void> setItemName(long id, String name) {
        if (settings.isEnableServer()) {
            return remote.updateKitchenDisplay(id, name);
        }
        return local.updateItemName(id, name);
    }

    public ApiResponse<Void> setItemCode(long id, String code) {
        if (settings.isEnableServer()) {
            return remote.updateKitchenNoteGroup(id, code);
        }
        return local.updateItemCode(id, code);
    }

    /**
     * The three prices remain strings here; neither parsing nor formatting happens before they
     * reach the service.
     */
    public ApiResponse<Void> setItemPrices(long id, String price1, String price2, String price3) {
        if (settings.isEnableServer()) {
            return remote.updateModifierGroup(id, price1, price2, price3);
        }
        return local.updateItemAttributes(id, price1, price2, price3);
    }

    public ApiResponse<Void> setItemNote(long id, String note) {
        if (settings.isEnableServer()) {
            return remote.updatePrinter(id, note);
        }
        return local.updateItemText(id, note);
    }

    /**
     * The map is handed over whole, so an empty map still triggers a service call.
     */
    public ApiResponse<Void> updateItemSortOrders(Map<String, Integer> sortOrders) {
        if (settings.isEnableServer()) {
            return remote.updateSequence(sortOrders);
        }
        return local.updateItemCounts(sortOrders);
    }

    /**
     * The four ranks keep their argument positions in both calls, so swapping two at a call site
     * changes which slot each one fills.
     */
    public ApiResponse<Void> setItemRanks(long id, int rank1, int rank2, int rank3, int rank4) {
        if (settings.isEnableServer()) {
            return remote.updateTax(id, rank1, rank2, rank3, rank4);
        }
        return local.updateItemLayout(id, rank1, rank2, rank3, rank4);
    }
}
