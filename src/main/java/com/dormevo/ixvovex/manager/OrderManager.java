package com.dormevo.ixvovex.manager;

import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.OrderListActivity;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.DatabaseManager;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.presenter.WeakReferenceHolder;

/**
 * Presenter of OrderListActivity over the local database. It holds the shared database from its
 * creation; the screen releases it when it is destroyed.
 */
public class OrderManager extends WeakReferenceHolder<OrderListActivity> {

    private final SQLiteDatabase db;

    public OrderManager(OrderListActivity activity) {
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * The orders not yet paid, of every type, by invoice number, each with its lines.
     */
    public List<Order> getOpenOrders() {
        List<Order> orders = new OrderDao(db).getUnfinishedOrders(-1);
        for (Order order : orders) {
            order.setOrderItems(new OrderItemDao(db).getOrderItems(order.getId()));
        }
        return orders;
    }

    public Customer getCustomer(long customerId) {
        return new CustomerDao(db).getCustomer(customerId);
    }
}
