package com.dormevo.ixvovex;

import com.dormevo.ixvovex.adapter.OrderListAdapter;
import com.dormevo.pos.bean.Order;

import java.util.ArrayList;
import java.util.Collections;

import app.dialog2.OkCancelDialog;

/**
 * The order number typed in the search dialog of OrderListActivity: the open orders whose number
 * holds it are shown, by number, and the clear item replaces the search item.
 */
public final class OrderSearchListener implements OkCancelDialog.OkCancelResultListener<String> {
    private final OrderListActivity activity;

    public OrderSearchListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String orderNum) {
        activity.searchResults = new ArrayList<>();
        for (Order order : activity.allOrders) {
            if (order.getOrderNum().contains(orderNum.trim())) {
                activity.searchResults.add(order);
            }
        }
        Collections.sort(activity.searchResults, new OrderNumComparator());
        // 2 is the list's search mode, so a tapped cell is read from the results.
        activity.filterMode = 2;
        activity.searchItem.setVisible(false);
        activity.clearItem.setVisible(true);
        activity.adapter = new OrderListAdapter(activity, activity.searchResults);
        activity.orderGrid.setAdapter(activity.adapter);
    }
}
