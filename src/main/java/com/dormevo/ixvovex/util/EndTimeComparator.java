package com.dormevo.ixvovex.util;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

public class EndTimeComparator implements Comparator<Order> {
    private final boolean ascending;

    /**
     * The default constructor leaves the flag false.
     */
    public EndTimeComparator() {
        super();
        this.ascending = false;
    }

    public EndTimeComparator(boolean flag) {
        this.ascending = flag;
    }

    /**
     * End times compare as strings. Equal end times fall back to invoice numbers, and a true flag
     * reverses both comparisons.
     */
    @Override
    public int compare(Order o1, Order o2) {
        String t1 = o1.getEndTime();
        String t2 = o2.getEndTime();
        if (t1.equals(t2)) {
            String i1 = o1.getInvoiceNum();
            String i2 = o2.getInvoiceNum();
            if (ascending) {
                return i2.compareTo(i1);
            }
            return i1.compareTo(i2);
        }

        if (ascending) {
            return t2.compareTo(t1);
        }
        return t1.compareTo(t2);
    }
}
