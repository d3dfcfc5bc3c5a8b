package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

/**
 * When CustomerActivity picks a customer for payment ("contextPay"), the tapped customer goes back
 * to the caller as "bundleCustomer" and the list closes.
 */
final class CustomerPayItemClickListener implements AdapterView.OnItemClickListener {

    private final CustomerActivity activity;

    CustomerPayItemClickListener(CustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        result.putExtra("bundleCustomer", (Parcelable) activity.filteredCustomers.get(position));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
