package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventoryVendor;

import app.ui.VendorFragment;

import app.presenter.InventorySimpleVendorPresenter;

import java.util.List;

/**
 * Vendor list screen. The fragment is created when the presenter first delivers vendors.
 */
public class InventorySimpleVendorActivity extends POSActivity<InventorySimpleVendorActivity, InventorySimpleVendorPresenter> {

    private FragmentManager fragmentManager;
    private VendorFragment fragment;
    private InventorySimpleVendorPresenter presenter;
    private List<InventoryVendor> vendors;

    @Override
    protected InventorySimpleVendorPresenter createPresenter() {
        return new InventorySimpleVendorPresenter(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * Needs showVendorFragment to have run first, since fragment is only assigned there.
     */
    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment.refreshList();
    }

    /**
     * Uses fragmentManager, which onCreate sets only after loadVendors is called. The vendor
     * result must therefore arrive after onCreate returns.
     */
    public void showVendorFragment(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new VendorFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).j();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_vendor);
        presenter = getPresenter();
        presenter.loadVendors();
        fragmentManager = getSupportFragmentManager();
    }
}
