/*
 * Compares orders by invoice number as plain strings, so "10" sorts before "9", and the flag true
 * reverses the result.
 */
package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

public class InvoiceNumComparator implements Comparator<Order> {
    private final boolean ascending;

    public InvoiceNumComparator(boolean flag) {
        this.ascending = flag;
    }

    @Override
    public int compare(Order o1, Order o2) {
        String a = o1.getInvoiceNum();
        String b = o2.getInvoiceNum();
        if (ascending) {
            return b.compareTo(a);
        }
        return a.compareTo(b);
    }
}
