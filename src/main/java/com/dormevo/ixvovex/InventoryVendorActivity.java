package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.ixvovex.fragment.InventoryVendorFragment;

import app.presenter.InventoryVendorPresenter;

import java.util.Map;

/**
 * Vendor screen whose fragment is declared in the layout and found by id.
 */
public class InventoryVendorActivity extends POSActivity<InventoryVendorActivity, InventoryVendorPresenter> {

    private InventoryVendorFragment vendorFragment;

    @Override
    protected InventoryVendorPresenter createPresenter() {
        return new InventoryVendorPresenter(this);
    }

    /**
     * vendorFragment is set in onCreate after setContentView. Updates that arrive before then
     * would find it null.
     */
    public void onDataUpdated(Map<String, Object> data) {
        vendorFragment.updateData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_vendor);
        vendorFragment = (InventoryVendorFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_inventory_vendor);
    }
}
