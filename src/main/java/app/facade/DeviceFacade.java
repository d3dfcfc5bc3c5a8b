/*
 * Forwards device calls to the server-side DataService; a PosServices instance is also built from
 * the Context.
 */
package app.facade;

import android.content.Context;

import app.service.PosServices;
import com.dormevo.pos.product.bean.ApiResponse;

public class DeviceFacade extends BaseFacade {
    private final com.dormevo.core.business.service.DataService businessService;
    private final PosServices localService;

    public DeviceFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.DataService(context);
        this.localService = new PosServices(context);
    }

    /**
     * Goes to matchVersion on the server service whatever the server setting, returning its
     * ApiResponse as is.
     */
    public ApiResponse<Void> sendToDevice(int userId, String sender) {
        return businessService.matchVersion(userId, sender);
    }
}
