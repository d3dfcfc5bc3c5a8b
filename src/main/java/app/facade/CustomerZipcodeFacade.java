/*
 * Routes customer zipcode operations to one of two backends. When settings.isEnableServer() is
 * true, a call goes to the CustomerZipcodeService built from the Context; otherwise it goes to a
 * local ZipcodeController. All six public methods check the flag themselves at call time, so the
 * backend is chosen per call, not per instance. Both branches return the same ApiResponse type, so
 * a caller handles the result the same way whichever side answered.
 */
package app.facade;

import android.content.Context;

import app.service.ZipcodeController;
import com.dormevo.core.business.service.CustomerZipcodeService;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class CustomerZipcodeFacade extends BaseFacade {

    private final CustomerZipcodeService service;
    private final ZipcodeController dao;

    public CustomerZipcodeFacade(Context ctx) {
        super(ctx);
        service = new CustomerZipcodeService(ctx);
        dao = new ZipcodeController();
    }

    /**
     * queryZipcode hands the item to addCustomerZipcode on the service side and to saveZipcode
     * locally, and gets back a list of zipcodes.
     */
    public ApiResponse<List<CustomerZipcode>> queryZipcode(CustomerZipcode item) {
        if (settings.isEnableServer()) {
            return service.addCustomerZipcode(item);
        } else {
            return dao.saveZipcode(item);
        }
    }

    public ApiResponse<List<CustomerZipcode>> saveZipcodes(List<CustomerZipcode> items) {
        if (settings.isEnableServer()) {
            return service.addAllCustomerZipcodes(items);
        } else {
            return dao.importZipcodes(items);
        }
    }

    /**
     * The id goes unchanged to deleteCustomerZipcode or deleteZipcode, and the reply carries a
     * list rather than only a status.
     */
    public ApiResponse<List<CustomerZipcode>> queryZipcodesById(int itemId) {
        if (settings.isEnableServer()) {
            return service.deleteCustomerZipcode(itemId);
        } else {
            return dao.deleteZipcode(itemId);
        }
    }

    public ApiResponse<Void> clearZipcodes() {
        if (settings.isEnableServer()) {
            return service.deleteAllCustomerZipcodes();
        } else {
            return dao.clearZipcodes();
        }
    }

    public ApiResponse<List<CustomerZipcode>> listZipcodes() {
        if (settings.isEnableServer()) {
            return service.fetchCustomerZipcodes();
        } else {
            return dao.getZipcodes();
        }
    }

    /**
     * searchZipcodes forwards the item to updateCustomerZipcode or updateZipcode.
     */
    public ApiResponse<List<CustomerZipcode>> searchZipcodes(CustomerZipcode item) {
        if (settings.isEnableServer()) {
            return service.updateCustomerZipcode(item);
        } else {
            return dao.updateZipcode(item);
        }
    }

}
