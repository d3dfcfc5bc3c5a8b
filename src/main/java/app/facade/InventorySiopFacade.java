/*
 * Puts one facade over InventorySIService and app.service.InventoryService2, which together cover
 * inventory operations and their items, fields, vendors, categories and an InventoryDTO. Each
 * method is a single two-way branch on settings.isEnableServer(), and the only state is the two
 * service references, so the methods can be called in any order. Remote and local calls usually
 * carry different names, so the comments below give the call each method reaches.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.InventorySIService;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Set;

/**
 * Inventory operation, location, vendor and category calls, each routed per call by
 * settings.isEnableServer().
 */
public class InventorySiopFacade extends BaseFacade {

    private final InventorySIService remoteInventorySiop;
    private final app.service.InventoryService2 localInventorySiop;

    public InventorySiopFacade(Context context) {
        super(context);
        this.remoteInventorySiop = new InventorySIService(context);
        this.localInventorySiop = new app.service.InventoryService2();
    }

    /**
     * term goes to remote addLocation or local refreshFields, and either way a field list comes
     * back.
     */
    public ApiResponse<List<Field>> findFieldsByCode(String term) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.addLocation(term);
        }

        return localInventorySiop.refreshFields(term);
    }

    /**
     * The operation and its items go together to remote addOperation or local
     * saveInventoryOperation, and the response carries a Category list.
     */
    public ApiResponse<List<Category>> saveSiop(InventorySIOP siop, List<InventorySIOperationItem> operationItems) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.addOperation(siop, operationItems);
        }

        return localInventorySiop.saveInventoryOperation(siop, operationItems);
    }

    /**
     * fieldId reaches remote deleteLocation or local listFieldsForId, and the result is a field
     * list.
     */
    public ApiResponse<List<Field>> findFieldsById(long fieldId) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.deleteLocation(fieldId);
        }

        return localInventorySiop.listFieldsForId(fieldId);
    }

    /**
     * Hands the whole list to deleteOperation or deleteInventoryOperations in one call, with no
     * per-item loop here.
     */
    public ApiResponse<Void> deleteSiops(List<InventorySIOP> siops) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.deleteOperation(siops);
        }

        return localInventorySiop.deleteInventoryOperations(siops);
    }

    /**
     * The id set reaches remote deleteVendor or local listVendorsByIds, and a vendor list comes
     * back.
     */
    public ApiResponse<List<InventoryVendor>> findVendorsByIds(Set<Integer> vendorIds) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.deleteVendor(vendorIds);
        }

        return localInventorySiop.listVendorsByIds(vendorIds);
    }

    public ApiResponse<List<Category>> getCategories() {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.fetchCategoryItem();
        }

        return localInventorySiop.listCategories();
    }

    /**
     * Returns a single InventoryDTO rather than a list, from fetchInventoryDTO or
     * getInventoryData.
     */
    public ApiResponse<InventoryDTO> getInventoryDto() {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.fetchInventoryDTO();
        }

        return localInventorySiop.getInventoryData();
    }

    public ApiResponse<List<Field>> getFields() {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.fetchLocation();
        }

        return localInventorySiop.listFields();
    }

    /**
     * startDate, endDate, the int type and status go unchanged to remote fetchOperation or local
     * searchInventoryOperations.
     */
    public ApiResponse<List<InventorySIOP>> findSiopsByRange(String startDate, String endDate, int type, String status) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.fetchOperation(startDate, endDate, type, status);
        }

        return localInventorySiop.searchInventoryOperations(startDate, endDate, type, status);
    }

    /**
     * siopId goes to fetchOperationItem or listOperationItems, which return the operation item
     * list.
     */
    public ApiResponse<List<InventorySIOperationItem>> getSiopOperationItems(long siopId) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.fetchOperationItem(siopId);
        }

        return localInventorySiop.listOperationItems(siopId);
    }

    public ApiResponse<List<InventoryVendor>> getVendors() {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.fetchVendor();
        }

        return localInventorySiop.listVendors();
    }

    /**
     * items reach remote updateItemLocation or local updateItemsCategories, and the response
     * carries categories.
     */
    public ApiResponse<List<Category>> updateItemCategories(List<Item> items) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.updateItemLocation(items);
        }

        return localInventorySiop.updateItemsCategories(items);
    }

    /**
     * The field goes to remote updateLocation or local saveField, and the field list from that
     * call is returned.
     */
    public ApiResponse<List<Field>> saveField(Field field) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.updateLocation(field);
        }

        return localInventorySiop.saveField(field);
    }

    /**
     * The whole vendor list goes to the active backend in one call.
     */
    public ApiResponse<List<InventoryVendor>> saveVendors(List<InventoryVendor> vendors) {
        if (settings.isEnableServer()) {
            return remoteInventorySiop.updateVendor(vendors);
        }

        return localInventorySiop.saveVendors(vendors);
    }
}
