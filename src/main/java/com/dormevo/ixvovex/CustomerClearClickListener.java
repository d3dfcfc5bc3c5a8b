package com.dormevo.ixvovex;

import android.view.View;

/**
 * The clear button of CustomerActivity's search box: empties the search text, which shows every
 * customer again.
 */
final class CustomerClearClickListener implements View.OnClickListener {

    private final CustomerActivity activity;

    CustomerClearClickListener(CustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setText("");
        activity.showAllCustomers();
    }
}
