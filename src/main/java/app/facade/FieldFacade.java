/*
 * Manages Field records. The server side handles them through InventoryCategoryService
 * inventory-category calls, and the local side through FieldApi. For add and delete, the two sides
 * take different arguments, so this class pulls the needed value out of the Field for the server
 * call.
 */
package app.facade;

import android.content.Context;

import app.service.FieldApi;
import com.dormevo.core.business.service.InventoryCategoryService;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class FieldFacade extends BaseFacade {

    /**
     * The local FieldApi needs no Context, so it is created in its initializer, unlike the
     * service.
     */
    private final FieldApi dao = new FieldApi();
    private final InventoryCategoryService service;

    public FieldFacade(Context ctx) {
        super(ctx);
        service = new InventoryCategoryService(ctx);
    }

    /**
     * Only item.getName() reaches the server, while the local side receives the whole Field. Any
     * other properties set on item are not sent to the server by this call.
     */
    public ApiResponse<List<Field>> addField(Field item) {
        if (settings.isEnableServer()) {
            return service.addInventoryCategory(item.getName());
        } else {
            return dao.addField(item);
        }
    }

    /**
     * The server deletes by item.getId() and the local removeField gets the whole object. item
     * must not be null when the server is enabled, because getId is called on it.
     */
    public ApiResponse<List<Field>> deleteField(Field item) {
        if (settings.isEnableServer()) {
            return service.deleteInventoryCategory(item.getId());
        } else {
            return dao.removeField(item);
        }
    }

    public ApiResponse<List<Field>> listFields() {
        if (settings.isEnableServer()) {
            return service.fetchInventoryCategories();
        } else {
            return dao.listFields();
        }
    }

    public ApiResponse<List<Field>> searchFields(Field item) {
        if (settings.isEnableServer()) {
            return service.updateInventoryCategory(item);
        } else {
            return dao.updateField(item);
        }
    }

}
