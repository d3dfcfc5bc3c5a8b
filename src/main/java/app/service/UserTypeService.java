/*
 * Manages user types and their permissions through the user type, permission and user DAOs. Saving
 * stores the type first and then its permission ids under the type's id, in one transaction.
 * Deleting removes a type and its permissions only when no user has that type, and otherwise
 * answers with "25". Writes answer with userTypeDao.findAll(false).
 */
package app.service;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import dao.PermissionDao;
import dao.UserDao;
import app.dao.UserTypeDao;

public class UserTypeService extends BaseService {
    private final UserTypeDao userTypeDao = taskRunner.getUserTypeDao();
    private final PermissionDao permissionDao = taskRunner.getPermissionDao();
    private final UserDao userDao = taskRunner.getUserDao();

    public ApiResponse<List<UserType>> saveUserType(final UserType userType, final int[] permissionIds) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<UserType>>>() {
            @Override
            public ApiResponse<List<UserType>> execute() {
                userTypeDao.add(userType);
                // getId() is read after add() has run, so the permissions are stored under
                // whatever id the type carries at that point.
                permissionDao.saveByUserType(permissionIds, userType.getId());
                List<UserType> userTypes = userTypeDao.findAll(false);
                return ApiResponse.success(userTypes);
            }
        });

    }

    public ApiResponse<List<UserType>> deleteUserType(final int userTypeId) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<UserType>>>() {
            @Override
            public ApiResponse<List<UserType>> execute() {
                List<User> users = userDao.findByUserType(userTypeId);
                // An empty user list is the only case that deletes. Even one user of the type
                // leaves both the type and its permissions in place.
                if (users.size() == 0) {
                    userTypeDao.delete(userTypeId);
                    permissionDao.deleteByUserType(userTypeId);
                    // After the change the list is re-read with false, whatever flag a caller of
                    // getUserTypes might use.
                    List<UserType> userTypes = userTypeDao.findAll(false);
                    return ApiResponse.success(userTypes);
                } else {
                    return ApiResponse.error("25");
                }
            }
        });
    }

    public ApiResponse<List<UserType>> getUserTypes(final boolean getAll) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<UserType>>>() {
            @Override
            public ApiResponse<List<UserType>> execute() {
                List<UserType> userTypes = userTypeDao.findAll(getAll);
                return ApiResponse.success(userTypes);
            }
        });
    }

    public ApiResponse<List<UserType>> updateUserType(final UserType userType) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<UserType>>>() {
            @Override
            public ApiResponse<List<UserType>> execute() {
                // Updates the type's own fields only; its permissions are not changed here.
                userTypeDao.update(userType);
                List<UserType> userTypes = userTypeDao.findAll(false);
                return ApiResponse.success(userTypes);
            }
        });

    }

}
