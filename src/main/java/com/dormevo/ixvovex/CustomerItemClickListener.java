/*
 * Selects the tapped customer in CustomerActivity, repaints the list so the highlight moves, and
 * opens MgrCustomerDetailActivity with that customer.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped customer of CustomerActivity is selected and opened in the customer detail screen.
 */
final class CustomerItemClickListener implements AdapterView.OnItemClickListener {

    private final CustomerActivity activity;

    CustomerItemClickListener(CustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter reads selectedPosition in getView, so notifyDataSetChanged is what moves the
        // highlight.
        activity.selectedPosition = position;
        activity.customerAdapter.notifyDataSetChanged();
        Intent intent = new Intent(activity, MgrCustomerDetailActivity.class);
        // The position indexes filteredCustomers, the same list the adapter shows; the cast
        // requires Customer to be Parcelable.
        intent.putExtra("bundleCustomer", (Parcelable) activity.filteredCustomers.get(position));
        activity.startActivity(intent);
    }
}
