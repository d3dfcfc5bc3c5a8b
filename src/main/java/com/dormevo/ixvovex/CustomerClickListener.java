/*
 * Click listener that hands the clicked view, together with the view holder captured at
 * construction, to the customer adapter's onItemClicked, so the adapter receives both.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class CustomerClickListener implements View.OnClickListener {
    public final OpCustomerListActivity.CustomerAdapter adapter;
    public final OpCustomerListActivity.CustomerAdapter.CustomerViewHolder holder;

    public CustomerClickListener(OpCustomerListActivity.CustomerAdapter adapter, OpCustomerListActivity.CustomerAdapter.CustomerViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        adapter.onItemClicked(holder, view);
    }
}
