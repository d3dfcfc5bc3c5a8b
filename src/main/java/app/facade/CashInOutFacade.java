/*
 * Sends cash in/out records to the server service or the local CashInOutService, chosen on each
 * call by settings.isEnableServer, and hands back that service's ApiResponse unchanged.
 */
package app.facade;

import android.content.Context;

import app.service.CashInOutService;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.product.bean.ApiResponse;

public class CashInOutFacade extends BaseFacade {
    private final com.dormevo.core.business.service.CashInOutService businessService;
    private final CashInOutService localService;

    public CashInOutFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.CashInOutService(context);
        this.localService = new CashInOutService();
    }

    public ApiResponse<Void> saveCashInOut(CashInOut cio) {
        if (settings.isEnableServer()) {
            return businessService.add(cio);
        }
        return localService.saveCashInOut(cio);
    }

    /**
     * Both paths take the record id together with the user id, passed in the same order.
     */
    public ApiResponse<Void> deleteCashInOut(long id, long userId) {
        if (settings.isEnableServer()) {
            return businessService.delete(id, userId);
        }
        return localService.deleteCashInOut(id, userId);
    }

    /**
     * The whole record object is forwarded; neither path is given a separate id.
     */
    public ApiResponse<Void> updateCashInOut(CashInOut cio) {
        if (settings.isEnableServer()) {
            return businessService.update(cio);
        }
        return localService.updateCashInOut(cio);
    }
}
