/*
 * Screen that lists inventory vendors. Its presenter starts loading in onCreate and calls back
 * showVendorList, which puts a new list fragment holding the vendors into the container. Later it
 * calls showVendorResponse, which shows a toast and passes the update result to that same
 * fragment. Because the fragment field links the two callbacks, the list must be shown before a
 * response arrives.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.VendorListFragment;

import app.presenter.VendorPresenter2;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class IsMgrVendorActivity extends BaseMvpActivity<InventoryVendorHost, VendorPresenter2>
        implements InventoryVendorHost {

    private VendorListFragment vendorFragment;
    private FragmentManager fragmentManager;

    @Override
    protected VendorPresenter2 createPresenter() {
        return new VendorPresenter2(this);
    }

    public void showVendorList(List<InventoryVendor> vendors) {
        vendorFragment = new VendorListFragment();
        Bundle bundle = new Bundle();
        // The raw cast needs the list to be an ArrayList at runtime, or it throws
        // ClassCastException.
        bundle.putParcelableArrayList("bundleInventoryVendor", (ArrayList) vendors);
        vendorFragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ViewIds.fragmentContainer, vendorFragment);
        // The commit is allowed even after the activity state is saved, so this replace can be
        // missing when the screen is restored.
        ft.commitAllowingStateLoss();
    }


    public void showVendorResponse(ApiResponse<List<InventoryVendor>> response) {
        Toast.makeText(this, ResourceIds.msgVendorUpdated, Toast.LENGTH_LONG).show();
        vendorFragment.onVendorsLoaded(response);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleVendor);
        setContentView(LayoutIds.activityFragment);
        getPresenter().loadVendors();
        fragmentManager = getSupportFragmentManager();
    }

}
