package com.dormevo.ixvovex;

import com.dormevo.pos.bean.Customer;

import java.util.List;

import app.task.ImportCallback;

/**
 * Loads the customers of CustomerActivity off the main thread and shows them, filtered by the
 * search text already typed.
 */
final class CustomerLoadCallback implements ImportCallback {

    private final CustomerActivity activity;
    private List<Customer> loaded;

    CustomerLoadCallback(CustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doInBackground() {
        loaded = activity.customerHelper.listCustomers().getData();
    }

    @Override
    public void onPostExecute() {
        activity.customers.clear();
        if (loaded != null) {
            activity.customers.addAll(loaded);
        }
        activity.showAllCustomers();
        if (activity.filterText != null && !activity.filterText.isEmpty()) {
            activity.onTextChanged(activity.filterText, 0, 0, 0);
        }
    }
}
