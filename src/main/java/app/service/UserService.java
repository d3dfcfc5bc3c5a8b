/*
 * Manages users through the user DAO. Adding and updating share one validation chain: checkUser,
 * then checkPassword, then the magnetic stripe check. Each failing step answers with its own error
 * code before anything is written. Successful writes and deletes answer with the full user list
 * re-read afterwards. getUsers wraps the list in ApiResponse, listUsers returns it bare, and
 * getUsersPage passes paging values straight to the DAO.
 */
package app.service;

import android.text.TextUtils;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import dao.UserDao;

public class UserService extends BaseService {
    private final UserDao userDao = taskRunner.getUserDao();

    public ApiResponse<List<User>> addUser(final User user) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<User>>>() {
            @Override
            public ApiResponse<List<User>> execute() {
                // Checks run in order and the first failure wins, so a user failing both checkUser
                // and checkPassword gets "2", not "3".
                if (userDao.checkUser(user)) {
                    if (userDao.checkPassword(user)) {
                        // TextUtils.isEmpty treats null and "" alike, so a user with no stripe
                        // skips the stripe check. A stripe that fails checkMagneticStripe gets
                        // "6".
                        if (!TextUtils.isEmpty(user.getMagneticStripe()) && !userDao.checkMagneticStripe(user)) {
                            return ApiResponse.error("6");
                        }
                        userDao.add(user);
                        return ApiResponse.success(userDao.findAll());
                    } else {
                        return ApiResponse.error("3");
                    }
                } else {
                    return ApiResponse.error("2");
                }
            }
        });

    }

    public ApiResponse<List<User>> deleteUser(final int userId) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<User>>>() {
            @Override
            public ApiResponse<List<User>> execute() {
                // Deletes by id with no checks, then re-reads every user.
                userDao.delete(userId);
                return ApiResponse.success(userDao.findAll());
            }
        });
    }

    public ApiResponse<List<User>> getUsers() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<User>>>() {
            @Override
            public ApiResponse<List<User>> execute() {
                List<User> users = userDao.findAll();
                return ApiResponse.success(users);
            }
        });
    }

    public List<User> listUsers() {
        return taskRunner.run(new DbTransaction.Task<List<User>>() {
            @Override
            public List<User> execute() {
                return userDao.findAll();
            }
        });
    }

    public ApiResponse<List<User>> getUsersPage(final int pageNo, final int pageSize) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<User>>>() {
            @Override
            public ApiResponse<List<User>> execute() {
                // pageNo and pageSize reach the DAO unchanged, and findPage decides how they map
                // to rows.
                List<User> users = userDao.findPage(pageNo, pageSize);
                return ApiResponse.success(users);
            }
        });
    }


    public ApiResponse<List<User>> updateUser(final User user) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<User>>>() {
            @Override
            public ApiResponse<List<User>> execute() {
                // Same chain and codes as addUser: "2" from checkUser, "3" from checkPassword and
                // "6" from the stripe check. The update runs only after all of them pass.
                if (userDao.checkUser(user)) {
                    if (userDao.checkPassword(user)) {
                        if (!TextUtils.isEmpty(user.getMagneticStripe()) && !userDao.checkMagneticStripe(user)) {
                            return ApiResponse.error("6");
                        }
                        userDao.update(user);
                        return ApiResponse.success(userDao.findAll());
                    } else {
                        return ApiResponse.error("3");
                    }
                } else {
                    return ApiResponse.error("2");
                }
            }
        });

    }
}
