/*
 * Reads and saves a role's permissions through RolePermissionRemoteService or
 * app.service.RolePermissionService, chosen by settings.isEnableServer(). The Integer-to-Integer
 * map lookup reads only the local store.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.RolePermissionRemoteService;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class RolePermissionFacade extends BaseFacade {

    private final RolePermissionRemoteService remoteRolePermissions;
    private final app.service.RolePermissionService localRolePermissions;

    public RolePermissionFacade(Context context) {
        super(context);
        this.remoteRolePermissions = new RolePermissionRemoteService(context);
        this.localRolePermissions = new app.service.RolePermissionService();
    }

    public ApiResponse<List<RolePermission>> getRolePermissions(int roleId) {
        if (settings.isEnableServer()) {
            return remoteRolePermissions.getRolePermissions(roleId);
        }

        return localRolePermissions.getRolePermissions(roleId);
    }

    /**
     * No mode check: the map comes from local getPermissionMap even in server mode and is returned
     * bare.
     */
    public Map<Integer, Integer> getRolePermissionMap(int roleId) {
        return localRolePermissions.getPermissionMap(roleId);
    }

    /**
     * roleId and the full permission list go together in one call to the active backend.
     */
    public ApiResponse<List<RolePermission>> saveRolePermissions(int roleId, List<RolePermission> permissions) {
        if (settings.isEnableServer()) {
            return remoteRolePermissions.saveRolePermissions(roleId, permissions);
        }

        return localRolePermissions.saveRolePermissions(roleId, permissions);
    }
}
