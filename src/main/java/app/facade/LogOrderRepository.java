/*
 * Saves an order log entry through one of two services with the same simple name, which is why the
 * local one is written fully qualified. The server setting is read on each save, so a change to it
 * takes effect on the next call.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.LogOrderService;
import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.product.bean.ApiResponse;

/**
 * Order log writes, sent to the server or stored locally as the server setting says.
 */
public class LogOrderRepository extends BaseFacade {
    private final LogOrderService businessService;
    private final app.service.LogOrderService localService;

    public LogOrderRepository(Context context) {
        super(context);
        this.businessService = new LogOrderService(context);
        this.localService = new app.service.LogOrderService();
    }

    public ApiResponse<Void> save(LogOrder logOrder) {
        if (settings.isEnableServer()) {
            return businessService.add(logOrder);
        }
        return localService.saveLogOrder(logOrder);
    }
}
