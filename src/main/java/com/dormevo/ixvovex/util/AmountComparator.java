/*
 * Compares orders by their double amount for sorting, and the constructor flag chooses the
 * direction.
 */
package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

public class AmountComparator implements Comparator<Order> {
    private final boolean ascending;

    public AmountComparator(boolean flag) {
        this.ascending = flag;
    }

    @Override
    public int compare(Order o1, Order o2) {
        double a = o1.getAmount();
        double b = o2.getAmount();
        if (ascending) {
            // With the flag true, the larger amount sorts first: amounts 9.5 and 3.0 return -1.
            return a > b ? -1 : (b > a ? 1 : 0);
        }
        return b > a ? -1 : (a > b ? 1 : 0);
    }
}
