/*
 * Shows the vendor list. onCreate asks VendorPresenter2 to load vendors, and showVendorList keeps
 * them and mounts a VendorListFragment whose arguments carry a copy under "bundleInventoryVendor".
 * showVendorResponse later replaces the kept list with the response data and forwards the whole
 * response to that fragment. getVendors returns whichever list arrived last.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;

import com.dormevo.ixvovex.fragment.VendorListFragment;

import app.presenter.VendorPresenter2;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleVendorActivity extends POSActivity<InventoryVendorHost, VendorPresenter2>
        implements InventoryVendorHost {

    private FragmentManager fragmentManager;
    private VendorListFragment fragment;
    /**
     * This private field hides the inherited presenter; onCreate fills it from getPresenter before
     * the load call.
     */
    private VendorPresenter2 presenter;
    private List<InventoryVendor> vendors;

    @Override
    protected VendorPresenter2 createPresenter() {
        return new VendorPresenter2(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * Needs showVendorList to have run first, since fragment is only assigned there.
     */
    public void showVendorResponse(ApiResponse<List<InventoryVendor>> response) {
        this.vendors = response.getData();
        fragment.onVendorsLoaded(response);
    }

    public void showVendorList(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new VendorListFragment();
        Bundle bundle = new Bundle();
        // A Bundle takes an ArrayList, so the list is copied; vendors must not be null here or the
        // copy constructor throws NullPointerException.
        bundle.putParcelableArrayList("bundleInventoryVendor", new ArrayList<>(vendors));
        fragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commit();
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
