/*
 * Compares orders by the names of their payment methods, position by position, much like comparing
 * words letter by letter. compare starts at index 0, and compareFrom moves on to the next index
 * while the names match.
 */
package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;

import java.util.Comparator;
import java.util.List;

public class PaymentMethodComparator implements Comparator<Order> {
    private final boolean ascending;

    public PaymentMethodComparator(boolean flag) {
        this.ascending = flag;
    }

    private int compareFrom(List<OrderPayment> payments1, List<OrderPayment> payments2, int nextIndex) {
        // Running out of payments decides the result. Two exhausted lists are equal, and the
        // shorter list sorts first whatever the flag, so [Cash] comes before [Cash, Card].
        if (nextIndex >= payments1.size() && nextIndex >= payments2.size()) {
            return 0;
        }
        if (nextIndex >= payments1.size()) {
            return -1;
        }
        if (nextIndex >= payments2.size()) {
            return 1;
        }

        OrderPayment op1 = payments1.get(nextIndex);
        OrderPayment op2 = payments2.get(nextIndex);
        if (op1.getPaymentMethodName().equals(op2.getPaymentMethodName())) {
            return compareFrom(payments1, payments2, nextIndex + 1);
        }

        // The first differing name decides, and the flag true reverses string order.
        if (ascending) {
            return op2.getPaymentMethodName().compareTo(op1.getPaymentMethodName());
        }
        return op1.getPaymentMethodName().compareTo(op2.getPaymentMethodName());
    }

    @Override
    public int compare(Order o1, Order o2) {
        return compareFrom(o1.getOrderPayments(), o2.getOrderPayments(), 0);
    }
}
