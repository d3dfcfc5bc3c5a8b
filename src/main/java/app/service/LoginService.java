/*
 * Logs a user in by looking up the password through the user DAO. On a match it sets login status
 * 6 when the latest operation-time record is missing or already has a close time.
 */
package app.service;

import android.text.TextUtils;

import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import dao.DbTransaction;
import app.dao.OperationTimeDao;
import dao.PermissionDao;
import dao.UserDao;

public class LoginService extends BaseService {
    private final UserDao userDao = taskRunner.getUserDao();
    private final OperationTimeDao operationTimeDao = taskRunner.getOperationTimeDao();
    private final PermissionDao permissionDao = taskRunner.getPermissionDao();

    /**
     * POS login method.
     */
    public ApiResponse<User> login(final User loginUser, final boolean fullAccess) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<User>>() {
            @Override
            public ApiResponse<User> execute() {
                // Only the password identifies the user. The first lookup passes false, and a
                // second lookup with true runs only when fullAccess is set and the first found no
                // one.
                User user = userDao.findByPassword(loginUser.getPassword(), false);
                if (user == null && fullAccess) {
                    user = userDao.findByPassword(loginUser.getPassword(), true);
                }
                if (user != null) {
                    OperationTime operationTime = operationTimeDao.findLast();
                    // TextUtils.isEmpty counts null and "" as empty, so status 6 is set when no
                    // record exists or the latest one has a close time. A latest record with no
                    // close time leaves the status as loaded.
                    if (operationTime == null || !TextUtils.isEmpty(operationTime.getCloseTime())) {
                        //mean it is first opening
                        user.setLoginStatus(6);
                    }
                    return ApiResponse.success(user);
                } else {
                    // Error "3" means no user matched the password under either lookup.
                    return ApiResponse.error("3");
                }
            }
        });
    }
}
