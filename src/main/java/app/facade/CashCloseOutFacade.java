/*
 * Routes cash close-out operations either to a remote business service or to a local
 * CashCloseOutService, deciding on each call by the settings flag isEnableServer. Each method
 * forwards its arguments unchanged and returns the chosen service's ApiResponse directly, so
 * callers see one result type whichever side served it. Both services are created once in the
 * constructor and kept for the facade's life.
 */
package app.facade;

import android.content.Context;

import app.service.CashCloseOutService;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class CashCloseOutFacade extends BaseFacade {
    /**
     * Qualified with its package because the local service imported above has the same short name.
     */
    private final com.dormevo.core.business.service.CashCloseOutService businessService;
    private final CashCloseOutService localService;

    public CashCloseOutFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.CashCloseOutService(context);
        this.localService = new CashCloseOutService();
    }

    public ApiResponse<Void> saveCashCloseOut(CashCloseOut cco) {
        if (settings.isEnableServer()) {
            return businessService.add(cco);
        }
        return localService.saveCashCloseOut(cco);
    }

    public ApiResponse<Void> deleteCashCloseOut(long id) {
        if (settings.isEnableServer()) {
            return businessService.delete(id);
        }
        return localService.deleteCashCloseOut(id);
    }

    public ApiResponse<Void> clearCashCloseOut(String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return businessService.deleteAll(startDate, endDate);
        }
        return localService.deleteCashCloseOuts(startDate, endDate);
    }

    public ApiResponse<List<CashCloseOut>> listCashCloseOuts(String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return businessService.fetch(startDate, endDate);
        }
        return localService.getCashCloseOutsByDate(startDate, endDate);
    }

    /**
     * The time window, id, type and searchAll flag pass through unchanged; the summary comes back
     * as a string-keyed map whose keys are set by the service that answered.
     */
    public ApiResponse<Map<String, Object>> queryCashCloseOutSummary(String startTime, String endTime, long id, int type, boolean searchAll) {
        if (settings.isEnableServer()) {
            return businessService.fetchCloseOut(startTime, endTime, id, type, searchAll);
        }
        return localService.getServiceSummary(startTime, endTime, id, type, searchAll);
    }

    /**
     * The user id and shift number select the record; the server side uses fetchCurrent and the
     * local side getCashCloseOut.
     */
    public ApiResponse<CashCloseOut> getCashCloseOut(int userId, int shiftNo) {
        if (settings.isEnableServer()) {
            return businessService.fetchCurrent(userId, shiftNo);
        }
        return localService.getCashCloseOut(userId, shiftNo);
    }

    /**
     * On the server path this forwards to start, while the local path calls updateCashCloseOut;
     * both receive the same object.
     */
    public ApiResponse<CashCloseOut> updateCashCloseOut(CashCloseOut cco) {
        if (settings.isEnableServer()) {
            return businessService.start(cco);
        }
        return localService.updateCashCloseOut(cco);
    }
}
