package calc;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the payments of an order that went through a card gateway, and the gateway they went
 * through.
 */
public class ItemIdsFormatter {

    /**
     * The payments taken through a gateway (gateway id not 0), in their order; these get a card
     * receipt.
     */
    public static List<OrderPayment> filterPayments(List<OrderPayment> payments) {
        List<OrderPayment> gatewayPayments = new ArrayList<>();
        for (OrderPayment payment : payments) {
            if (payment.getPaymentGatewayId() != 0) {
                gatewayPayments.add(payment);
            }
        }
        return gatewayPayments;
    }

    /**
     * The payment as the gateway took it, or null when it was taken without a gateway.
     */
    public static OrderPayment getOriginalPayment(OrderPayment payment) {
        if (payment.getPaymentGatewayId() != 0) {
            return payment;
        }
        return null;
    }

    /**
     * The gateway with the id, or null when none has it.
     */
    public static PaymentGateway findGateway(List<PaymentGateway> gateways, int gatewayId) {
        for (PaymentGateway gateway : gateways) {
            if (gateway.getId() == gatewayId) {
                return gateway;
            }
        }
        return null;
    }
}
