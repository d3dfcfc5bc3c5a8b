/*
 * Adds, deletes, lists and updates fields, and routes each call at the moment it is made, so a
 * change of the server flag applies to the next call. Every method returns the field list response
 * that the chosen service produced, and both services exist from construction on.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.LocationService;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Field operations go to LocationService when settings.isEnableServer() is true and to
 * app.service.FieldService otherwise.
 */
public class FieldGateway extends BaseFacade {
    private final LocationService remote;
    private final app.service.FieldService local = new app.service.FieldService();

    public FieldGateway(Context context) {
        super(context);
        remote = new LocationService(context);
    }

    public ApiResponse<List<Field>> addField(Field field) {
        if (settings.isEnableServer()) {
            // Only the name reaches the remote service, while the local path gets the whole Field
            // object.
            return remote.addLocation(field.getName());
        }
        return local.addField(field);
    }

    public ApiResponse<List<Field>> deleteField(Field field) {
        if (settings.isEnableServer()) {
            // Both paths delete by id alone, so only field.getId() has to be filled in.
            return remote.deleteLocation(field.getId());
        }
        return local.deleteField(field.getId());
    }

    public ApiResponse<List<Field>> listFields() {
        if (settings.isEnableServer()) {
            return remote.fetchLocations();
        }
        return local.listFields();
    }

    /**
     * The whole Field goes to the chosen service's update call, and its list response comes back
     * unchanged.
     */
    public ApiResponse<List<Field>> findMatchingFields(Field field) {
        if (settings.isEnableServer()) {
            return remote.updateLocation(field);
        }
        return local.updateField(field);
    }
}
