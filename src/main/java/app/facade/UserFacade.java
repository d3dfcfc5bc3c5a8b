/*
 * Checks user credentials against the server LoginService or the local LoginService, chosen by
 * settings.isEnableServer; the server path also sends the license serial number.
 */
package app.facade;

import android.content.Context;

import app.service.LoginService;
import app.ui.helpers.LicenseManager;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

public class UserFacade extends BaseFacade {

    private final com.dormevo.core.business.service.LoginService businessService;

    private final LoginService localService;

    public UserFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.LoginService(context);
        this.localService = new LoginService();
    }

    public ApiResponse<User> verifyUser(User user, boolean verifyPassword) {
        if (settings.isEnableServer()) {
            // The serial number is loaded from the license on each server login, not cached; the
            // local path needs none.
            String serialNumber = new LicenseManager(context).loadLicense().getSerialNumber();
            return businessService.login(user, serialNumber, verifyPassword, false);
        }
        return localService.login(user, verifyPassword);
    }

    public ApiResponse<User> verifyUserStrict(User user, boolean verifyPassword) {
        if (settings.isEnableServer()) {
            String serialNumber = new LicenseManager(context).loadLicense().getSerialNumber();
            // Same as verifyUser except the last login flag is true; locally both methods make the
            // identical call.
            return businessService.login(user, serialNumber, verifyPassword, true);
        }
        return localService.login(user, verifyPassword);
    }

    public ApiResponse<Void> deleteUser(String serialNumber) {
        // Calls serverReady with the serial number on the server service, with no isEnableServer
        // check.
        return businessService.serverReady(serialNumber);
    }
}
