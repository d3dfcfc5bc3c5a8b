/*
 * Forwards VendorPresenter's vendor results to a VendorListFragment that onCreate creates and
 * places; the presenter sees this activity only through VendorListHost.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.VendorPresenter;
import app.ui.VendorListFragment;

import java.util.List;

/**
 * Hosts the vendor list fragment. Initial loads and updates both go to onVendorsLoaded, so each
 * response replaces the list shown.
 */
public class IaMgrVendorActivity extends BaseMvpActivity<VendorListHost, VendorPresenter>
        implements VendorListHost {

    /**
     * Set in onCreate; both forwarding methods reach the fragment through this field, not through
     * the fragment manager.
     */
    private VendorListFragment contentFragment;

    @Override
    protected VendorPresenter createPresenter() {
        return new VendorPresenter(this);
    }

    public void onVendorsLoaded(ApiResponse<List<InventoryVendor>> response) {
        contentFragment.onVendorsLoaded(response);
    }

    public void onVendorsUpdated(ApiResponse<List<InventoryVendor>> response) {
        contentFragment.onVendorsLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_vendor);
        setContentView(R.layout.activity_fragment);
        contentFragment = new VendorListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out whatever the container held, so the fragment shown is the one this
        // field refers to.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
    }
}
