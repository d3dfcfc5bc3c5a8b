/*
 * Fills DeliveryActivity's customer, phone and name lists in doInBackground, then binds the two
 * lists as drop-down completions in onPostExecute. The two steps share state only through those
 * activity fields.
 */
package com.dormevo.ixvovex;

import android.widget.ArrayAdapter;

import com.dormevo.pos.bean.Customer;

import java.util.ArrayList;

import app.task.ImportCallback;

/**
 * Reads the customers off the main thread, then offers their phone numbers and names as the
 * completions of DeliveryActivity's phone and name fields.
 */
public final class DeliveryLoadCallback implements ImportCallback {
    private final DeliveryActivity activity;

    public DeliveryLoadCallback(DeliveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doInBackground() {
        activity.customers = activity.queryHelper.getCustomers();
        // Fresh lists on each run keep repeated loads from adding duplicates.
        activity.phoneList = new ArrayList<>();
        activity.nameList = new ArrayList<>();
        // phoneList and nameList stay index-aligned with customers: the customer at index 3 gives
        // phoneList[3] and nameList[3].
        for (Customer customer : activity.customers) {
            activity.phoneList.add(customer.getTel());
            activity.nameList.add(customer.getName());
        }
    }

    @Override
    public void onPostExecute() {
        // The adapters are built in onPostExecute because the edit views must be touched on the
        // main thread; they wrap the lists made in doInBackground.
        activity.telEditText.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, activity.phoneList));
        activity.nameEditText.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_dropdown_item_1line, activity.nameList));
    }
}
