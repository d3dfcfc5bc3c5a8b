/*
 * Reads and saves the permissions of one role. getRolePermissions and getPermissionMap read by
 * role id, and saveRolePermissions writes a list and then returns the role's permissions as read
 * back in the same transaction.
 */
package app.service;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class RolePermissionService extends BaseService {

    private final dao.PermissionDao rolePermissionDao = taskRunner.getPermissionDao();

    public ApiResponse<List<RolePermission>> getRolePermissions(int roleId) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<RolePermission>>>() {
            @Override
            public ApiResponse<List<RolePermission>> execute() {
                return ApiResponse.success(rolePermissionDao.getRolePermissions(roleId));
            }
        });
    }

    /**
     * Returns the DAO's Integer-to-Integer map directly, without an ApiResponse wrapper.
     */
    public Map<Integer, Integer> getPermissionMap(int roleId) {
        return taskRunner.runTask(new dao.DbTransaction.Task<Map<Integer, Integer>>() {
            @Override
            public Map<Integer, Integer> execute() {
                return rolePermissionDao.getPermissionMap(roleId);
            }
        });
    }

    public ApiResponse<List<RolePermission>> saveRolePermissions(int roleId, List<RolePermission> permissions) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<RolePermission>>>() {
            @Override
            public ApiResponse<List<RolePermission>> execute() {
                // roleId is not passed to savePermissions; it is used only for the read
                // afterwards, so the entries in the list alone decide what is written.
                rolePermissionDao.savePermissions(permissions);
                return ApiResponse.success(rolePermissionDao.getRolePermissions(roleId));
            }
        });
    }
}
