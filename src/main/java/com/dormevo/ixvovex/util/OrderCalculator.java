/*
 * Recomputes an order's totals in place from a given item list, using steps inherited from
 * OrderPricing. The steps run in a fixed sequence: subtotal, order discount, service charge,
 * taxes, total, rounding, then minimum charge. calculate is the entry point that supplies the
 * app's default payment method.
 */
package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.ixvovex.POSApp;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;

import java.util.List;

public class OrderCalculator extends OrderPricing {
    public static void calculate(Order order, List<OrderItem> orderItems) {
        PaymentMethod paymentMethod = POSApp.getInstance().getDefaultPaymentMethod();
        calculateWithMethod(order, orderItems, paymentMethod);
    }

    public static void calculateWithMethod(Order order, List<OrderItem> orderItems, PaymentMethod paymentMethod) {
        POSApp posApp = POSApp.getInstance();
        Company company = posApp.getCompany();

        updateSubTotal(order, orderItems);
        applyOrderDiscount(order, orderItems);

        // An order with id 0 gets fees applied from the app's service fee list, and any other id
        // only has its service amount updated.
        if (order.getId() == 0L) {
            applyServiceFee(posApp.getServiceFees(), order, company);
        } else {
            updateServiceAmt(order, company);
        }

        if (company.isTaxEnable() && (paymentMethod == null || paymentMethod.isIncludeTax())) {
            calculateTaxes(order, orderItems, company);
        } else {
            clearTaxes(order);
        }

        updateTotalAmount(order, company);

        // A missing method or one with zero rounding defers to a rounding method found from the
        // app's methods and the order's payments. If none is found, rounding is set to 0.
        if (paymentMethod == null || paymentMethod.getRounding() == 0.0D) {
            PaymentMethod paymentMethodX = OrderItemUtils.findRoundingMethod(
                    posApp.getPaymentMethods(), order.getOrderPayments()
            );
            if (paymentMethodX != null) {
                applyRounding(order, paymentMethodX);
            } else {
                order.setRounding(0.0D);
            }
        } else {
            applyRounding(order, paymentMethod);
        }

        applyMinimumCharge(order);
    }
}
