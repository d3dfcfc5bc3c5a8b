/*
 * Builds a new in-memory User with id -1, role 0, enabled, and fixed account and password values.
 */
package app.store;

import com.dormevo.pos.bean.User;

public class DefaultUser {

    public static User createSuperAdmin() {
        User user = new User();
        user.setId(-1);
        user.setAccount("Super Admin");
        user.setPassword("012023");
        user.setRole(0);
        user.setEnable(true);

        return user;
    }
}
