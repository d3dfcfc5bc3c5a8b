/*
 * Saves, produces and lists payment settlements for a cash drawer from a start time. It works on
 * the remote PaymentSettlementService when settings.isEnableServer() is true and on the local
 * settlement service otherwise.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.PaymentSettlementService;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PaymentSettlementFacade extends BaseFacade {

    private final PaymentSettlementService service;
    /**
     * The full package name separates the local class from the imported remote
     * PaymentSettlementService.
     */
    private final app.service.PaymentSettlementService dao;

    public PaymentSettlementFacade(Context ctx) {
        super(ctx);
        service = new PaymentSettlementService(ctx);
        dao = new app.service.PaymentSettlementService();
    }

    /**
     * Both sides take the whole list through addSettlements and return only a status.
     */
    public ApiResponse<Void> savePaymentSettlements(List<PaymentSettlement> items) {
        if (settings.isEnableServer()) {
            return service.addSettlements(items);
        } else {
            return dao.addSettlements(items);
        }
    }

    /**
     * queryPaymentSettlements calls deleteSettlements on the server side and generateSettlements
     * locally. Both take the drawer number and start time and return a settlement list.
     */
    public ApiResponse<List<PaymentSettlement>> queryPaymentSettlements(
            String cashDrawerNo, String dateTimeStart) {
        if (settings.isEnableServer()) {
            return service.deleteSettlements(cashDrawerNo, dateTimeStart);
        } else {
            return dao.generateSettlements(cashDrawerNo, dateTimeStart);
        }
    }

    /**
     * Listing uses fetchSettlements or getSettlements with the same two keys.
     */
    public ApiResponse<List<PaymentSettlement>> listPaymentSettlements(String cashDrawerNo, String dateTimeStart) {
        if (settings.isEnableServer()) {
            return service.fetchSettlements(cashDrawerNo, dateTimeStart);
        } else {
            return dao.getSettlements(cashDrawerNo, dateTimeStart);
        }
    }

}
