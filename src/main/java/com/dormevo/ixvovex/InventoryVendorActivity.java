/*
 * Hosts a VendorListFragment declared in the layout and forwards VendorPresenter's results to it.
 * The first load and any later update both go to the fragment's onVendorsLoaded, so the fragment
 * redraws the same way for either.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import app.ui.VendorListFragment;

import app.presenter.VendorPresenter;

import java.util.List;

public class InventoryVendorActivity extends POSActivity<VendorListHost, VendorPresenter>
        implements VendorListHost {

    private VendorListFragment vendorFragment;

    @Override
    protected VendorPresenter createPresenter() {
        return new VendorPresenter(this);
    }

    public void onVendorsLoaded(ApiResponse<List<InventoryVendor>> response) {
        vendorFragment.onVendorsLoaded(response);
    }

    public void onVendorsUpdated(ApiResponse<List<InventoryVendor>> response) {
        vendorFragment.onVendorsLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_vendor);
        // The fragment is looked up by id, so this must follow setContentView; a presenter
        // callback that arrives before this line would find vendorFragment null.
        vendorFragment = (VendorListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_vendor);
    }
}
