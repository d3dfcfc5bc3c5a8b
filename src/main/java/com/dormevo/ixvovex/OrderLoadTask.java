/*
 * Runs the open-order query in doInBackground and only then, in onPostExecute, hands the result to
 * OrderListActivity's fields and grid.
 */
package com.dormevo.ixvovex;

import com.dormevo.ixvovex.adapter.OrderListAdapter;
import com.dormevo.pos.bean.Order;

import java.util.List;

import app.task.ImportCallback;

/**
 * Loads the open orders of OrderListActivity off the main thread and shows them all.
 */
public final class OrderLoadTask implements ImportCallback {
    private final OrderListActivity activity;
    private List<Order> orders;

    public OrderLoadTask(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doInBackground() {
        orders = activity.getOrderManager().getOpenOrders();
    }

    @Override
    public void onPostExecute() {
        // allOrders keeps the full list, which OrderSearchListener filters for its search results.
        activity.allOrders = orders;
        // A new adapter replaces whatever the grid showed before.
        activity.adapter = new OrderListAdapter(activity, orders);
        activity.orderGrid.setAdapter(activity.adapter);
    }
}
