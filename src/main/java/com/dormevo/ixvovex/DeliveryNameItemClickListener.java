package com.dormevo.ixvovex;

import android.view.View;
import android.widget.AdapterView;

/**
 * A completion picked in DeliveryActivity's name field fills the form from the customer of that name.
 */
public final class DeliveryNameItemClickListener implements AdapterView.OnItemClickListener {
    private final DeliveryActivity activity;

    public DeliveryNameItemClickListener(DeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.fillFromCustomer(1, (String) parent.getItemAtPosition(position));
    }
}
