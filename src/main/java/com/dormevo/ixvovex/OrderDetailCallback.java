package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.task.ImportCallback;

/**
 * Reads the customer of a picked order off the main thread, then opens the order with its
 * customer and closes the list.
 */
public final class OrderDetailCallback implements ImportCallback {
    private final OrderListActivity activity;
    private final Order order;
    private Customer customer;

    public OrderDetailCallback(OrderListActivity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void doInBackground() {
        customer = activity.getOrderManager().getCustomer(order.getCustomerId());
    }

    @Override
    public void onPostExecute() {
        order.setCustomer(customer);
        ActivityUtils.openOrder(activity, order, true);
        activity.finish();
    }
}
