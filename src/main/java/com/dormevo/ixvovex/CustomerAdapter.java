/*
 * Builds CustomerActivity's list rows straight from that activity's fields. Count, items and ids
 * come from filteredCustomers, and the highlight comes from selectedPosition, so the adapter keeps
 * no list of its own.
 */
package com.dormevo.ixvovex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Customer;

/**
 * Rows of CustomerActivity's list: the filtered customers with their name, address and telephone;
 * the selected row is highlighted.
 */
final class CustomerAdapter extends BaseAdapter {

    private final CustomerActivity activity;

    CustomerAdapter(CustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count tracks activity.filteredCustomers, so after that list changes the activity
        // must call notifyDataSetChanged.
        return activity.filteredCustomers.size();
    }

    @Override
    public Customer getItem(int position) {
        return activity.filteredCustomers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the customer's id, not its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused and only a null one is inflated; attachToRoot is false because
        // the list adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.adapterCustomer, parent, false);
        }
        Customer customer = getItem(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(customer.getName());
        ((TextView) view.findViewById(R.id.tvAddress)).setText(customer.getAddress1());
        ((TextView) view.findViewById(R.id.tvTel)).setText(customer.getTel());
        // The background is set on every bind because a recycled row would otherwise keep its old
        // highlight. With selectedPosition 2, only row 2 gets itemSelected.
        view.setBackgroundResource(position == activity.selectedPosition
                ? R.color.itemSelected : android.R.color.transparent);
        return view;
    }
}
