/*
 * Reads and writes the operation-time record, choosing the server OperationTimeService or the
 * local OperationTimeController on each call from settings.isEnableServer.
 */
package app.facade;

import android.content.Context;

import app.service.OperationTimeController;
import com.dormevo.core.business.service.OperationTimeService;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.product.bean.ApiResponse;

public class OperationTimeFacade extends BaseFacade {
    private final OperationTimeService businessService;
    private final OperationTimeController localService;

    public OperationTimeFacade(Context context) {
        super(context);
        this.businessService = new OperationTimeService(context);
        this.localService = new OperationTimeController();
    }

    /**
     * On the server path a save is sent as closeOperationTime; locally it is saveOperationTime.
     */
    public ApiResponse<Void> saveOperationTime(OperationTime operationTime) {
        if (settings.isEnableServer()) {
            return businessService.closeOperationTime(operationTime);
        }
        return localService.saveOperationTime(operationTime);
    }

    /**
     * The server returns its record through fetchLastOperationTime; the local path uses
     * getOperationTime.
     */
    public ApiResponse<OperationTime> loadOperationTime() {
        if (settings.isEnableServer()) {
            return businessService.fetchLastOperationTime();
        }
        return localService.getOperationTime();
    }

    /**
     * On the server path an update is sent as openOperationTime; locally as updateOperationTime.
     */
    public ApiResponse<Void> updateOperationTime(OperationTime operationTime) {
        if (settings.isEnableServer()) {
            return businessService.openOperationTime(operationTime);
        }
        return localService.updateOperationTime(operationTime);
    }
}
