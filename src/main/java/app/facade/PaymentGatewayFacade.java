/*
 * Maintains payment gateways through PaymentGatewayService from the core library or
 * app.service.PaymentGatewayService, reading settings.isEnableServer() for add, delete, list and
 * save. Two lookups skip the switch, read only the local store and return plain values instead of
 * an ApiResponse.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.PaymentGatewayService;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PaymentGatewayFacade extends BaseFacade {

    private final PaymentGatewayService remotePaymentGateways;
    private final app.service.PaymentGatewayService localPaymentGateways;

    public PaymentGatewayFacade(Context context) {
        super(context);
        this.remotePaymentGateways = new PaymentGatewayService(context);
        this.localPaymentGateways = new app.service.PaymentGatewayService();
    }

    public ApiResponse<List<PaymentGateway>> addPaymentGateway(PaymentGateway paymentGateway) {
        if (settings.isEnableServer()) {
            return remotePaymentGateways.add(paymentGateway);
        }

        return localPaymentGateways.add(paymentGateway);
    }

    /**
     * paymentGatewayId is an int passed unchanged to either delete call.
     */
    public ApiResponse<List<PaymentGateway>> deletePaymentGateway(int paymentGatewayId) {
        if (settings.isEnableServer()) {
            return remotePaymentGateways.delete(paymentGatewayId);
        }

        return localPaymentGateways.delete(paymentGatewayId);
    }

    public ApiResponse<List<PaymentGateway>> getPaymentGateways() {
        if (settings.isEnableServer()) {
            return remotePaymentGateways.fetch();
        }

        return localPaymentGateways.list();
    }

    /**
     * No mode check: the gateway is looked up locally by id, even when server mode is on.
     */
    public PaymentGateway getPaymentGateway(int gatewayId) {
        return localPaymentGateways.get(gatewayId);
    }

    /**
     * Returns only the local listAll result, unwrapped, in either mode.
     */
    public List<PaymentGateway> getAllPaymentGateways() {
        return localPaymentGateways.listAll();
    }

    /**
     * Saving uses each backend's update call.
     */
    public ApiResponse<List<PaymentGateway>> savePaymentGateway(PaymentGateway paymentGateway) {
        if (settings.isEnableServer()) {
            return remotePaymentGateways.update(paymentGateway);
        }

        return localPaymentGateways.update(paymentGateway);
    }
}
