package com.dormevo.ixvovex;

import android.view.View;
import android.widget.AdapterView;

/**
 * A completion picked in DeliveryActivity's telephone field fills the form from the customer of that telephone.
 */
public final class DeliveryTelItemClickListener implements AdapterView.OnItemClickListener {
    private final DeliveryActivity activity;

    public DeliveryTelItemClickListener(DeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.fillFromCustomer(0, (String) parent.getItemAtPosition(position));
    }
}
