/*
 * Orders orders by their end-time strings, compared lexicographically, and breaks ties by invoice
 * number in the same direction. The no-argument constructor sets the flag to false.
 */
package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

public class EndTimeComparator implements Comparator<Order> {
    private final boolean ascending;

    public EndTimeComparator() {
        super();
        this.ascending = false;
    }

    public EndTimeComparator(boolean flag) {
        this.ascending = flag;
    }

    @Override
    public int compare(Order o1, Order o2) {
        String t1 = o1.getEndTime();
        String t2 = o2.getEndTime();
        // When end times are equal, the invoice numbers decide, reversed under the flag just like
        // the time comparison.
        if (t1.equals(t2)) {
            String invoice1 = o1.getInvoiceNum();
            String invoice2 = o2.getInvoiceNum();
            if (ascending) {
                return invoice2.compareTo(invoice1);
            }
            return invoice1.compareTo(invoice2);
        }

        if (ascending) {
            return t2.compareTo(t1);
        }
        return t1.compareTo(t2);
    }
}
