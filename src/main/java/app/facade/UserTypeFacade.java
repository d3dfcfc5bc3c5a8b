/*
 * User type operations routed by settings.isEnableServer to the server or local UserTypeService,
 * each returning the user type list.
 */
package app.facade;

import android.content.Context;

import app.service.UserTypeService;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class UserTypeFacade extends BaseFacade {
    /**
     * Qualified with its package because the local UserTypeService shares the short name.
     */
    private final com.dormevo.core.business.service.UserTypeService businessService;
    private final UserTypeService localService;

    public UserTypeFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.UserTypeService(context);
        this.localService = new UserTypeService();
    }

    /**
     * The table group ids travel with the new type in one call, so both are handed to the service
     * together.
     */
    public ApiResponse<List<UserType>> saveUserType(UserType type, int[] tableGroupIds) {
        if (settings.isEnableServer()) {
            return businessService.addUserType(type, tableGroupIds);
        }
        return localService.saveUserType(type, tableGroupIds);
    }

    public ApiResponse<List<UserType>> deleteUserType(int id) {
        if (settings.isEnableServer()) {
            return businessService.deleteUserType(id);
        }
        return localService.deleteUserType(id);
    }

    /**
     * includePermissions is passed unchanged to fetchUserTypes or getUserTypes.
     */
    public ApiResponse<List<UserType>> listUserTypes(boolean includePermissions) {
        if (settings.isEnableServer()) {
            return businessService.fetchUserTypes(includePermissions);
        }
        return localService.getUserTypes(includePermissions);
    }

    /**
     * Unlike save, update takes no table group ids on either path.
     */
    public ApiResponse<List<UserType>> updateUserType(UserType type) {
        if (settings.isEnableServer()) {
            return businessService.updateUserType(type);
        }
        return localService.updateUserType(type);
    }
}
