package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.VendorViewModel;
import app.settings.VendorListFragment;

import java.util.List;

/**
 * Hosts the vendor list fragment. Initial loads and updates both go to showVendors, so each
 * response replaces the list shown.
 */
public class IaMgrVendorActivity extends BaseMvpActivity<IaMgrVendorActivity, VendorViewModel> {

    private VendorListFragment contentFragment;

    @Override
    protected VendorViewModel createPresenter() {
        return new VendorViewModel(this);
    }

    public void onVendorsLoaded(ApiResponse<List<InventoryVendor>> response) {
        contentFragment.showVendors(response);
    }

    public void onVendorsUpdated(ApiResponse<List<InventoryVendor>> response) {
        contentFragment.showVendors(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(app.core.R.string.title_vendor);
        setContentView(R.layout.activity_fragment);
        contentFragment = new VendorListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, contentFragment).commit();
    }
}
