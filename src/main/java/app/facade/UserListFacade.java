/*
 * Staff user management routed by settings.isEnableServer to the server StaffService or the local
 * UserService; each method returning an ApiResponse carries a user list in it.
 */
package app.facade;

import android.content.Context;

import app.service.UserService;
import com.dormevo.core.business.service.StaffService;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class UserListFacade extends BaseFacade {
    private final StaffService businessService;
    private final UserService localService;

    public UserListFacade(Context context) {
        super(context);
        this.businessService = new StaffService(context);
        this.localService = new UserService();
    }

    public ApiResponse<List<User>> saveUser(User user) {
        if (settings.isEnableServer()) {
            return businessService.addUser(user);
        }
        return localService.addUser(user);
    }

    /**
     * Deletes by int id on either side.
     */
    public ApiResponse<List<User>> deleteUser(int id) {
        if (settings.isEnableServer()) {
            return businessService.deleteUser(id);
        }
        return localService.deleteUser(id);
    }

    /**
     * The server side lists via listStaff, the local side via getUsers.
     */
    public ApiResponse<List<User>> listUsers() {
        if (settings.isEnableServer()) {
            return businessService.listStaff();
        }
        return localService.getUsers();
    }

    /**
     * Paging exists only on the local service and is used whatever the server setting; page and
     * size are passed unchanged.
     */
    public ApiResponse<List<User>> listUsersPage(int page, int size) {
        return localService.getUsersPage(page, size);
    }

    /**
     * Returns a plain List from local storage with no ApiResponse and no server check.
     */
    public List<User> listLocalUsers() {
        return localService.listUsers();
    }

    public ApiResponse<List<User>> updateUser(User user) {
        if (settings.isEnableServer()) {
            return businessService.updateUser(user);
        }
        return localService.updateUser(user);
    }
}
