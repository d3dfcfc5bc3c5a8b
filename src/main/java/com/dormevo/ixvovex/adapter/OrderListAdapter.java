/*
 * Feeds a list of orders to an AdapterView. The count, the item and the id read the held list
 * directly, and the id is the order's own id. getView reuses a recycled row or inflates the
 * platform two-line layout, then passes the row's two text views to bind. bind is protected so
 * subclasses can change what the lines show.
 */
package com.dormevo.ixvovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * Grid cells of orders: the order number over the table name.
 */
public class OrderListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * The caller's list is kept as given, so later changes to it show only after the adapter is
     * told the data changed.
     */
    private final List<Order> orders;

    public OrderListAdapter(Context context, List<Order> orders) {
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return orders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is none to recycle, and a recycled row is rebound
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Order order = orders.get(position);
        // text1 and text2 are the two lines of simple_list_item_2.
        bind(order, (TextView) convertView.findViewById(android.R.id.text1),
                (TextView) convertView.findViewById(android.R.id.text2));
        return convertView;
    }

    /** Fills a cell's two lines from its order. */
    protected void bind(Order order, TextView text1, TextView text2) {
        text1.setText(order.getOrderNum());
        text2.setText(order.getTableName());
    }
}
