/*
 * Carries an action code plus order ids and order item ids; both lists start empty and are never
 * replaced, so the getters never return null and callers work on the same lists.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class KDSCook {

    private int action;
    private List<Long> orderIdList = new ArrayList<>();
    private List<Long> orderItemIdList = new ArrayList<>();

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<Long> getOrderIdList() {
        return orderIdList;
    }

    public List<Long> getOrderItemIdList() {
        return orderItemIdList;
    }

    /**
     * Appends the given ids in order and keeps duplicates; passing null makes addAll throw a
     * NullPointerException.
     */
    public void addAllOrderItemIds(List<Long> orderItemIds) {
        orderItemIdList.addAll(orderItemIds);
    }
}
