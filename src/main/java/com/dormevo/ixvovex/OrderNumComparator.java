/*
 * Compares order numbers as strings, so "10" sorts before "9"; OrderSearchListener sorts its
 * results with it.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Order;

import java.util.Comparator;

/**
 * Orders by order number, as text.
 */
public final class OrderNumComparator implements Comparator<Order> {
    @Override
    public int compare(Order lhs, Order rhs) {
        return lhs.getOrderNum().compareTo(rhs.getOrderNum());
    }
}
