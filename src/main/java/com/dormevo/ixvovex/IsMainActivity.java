/*
 * Inventory menu screen. Each time it resumes it reloads the inventory. When the data arrives it
 * stores the locations, vendors and categories and puts a fresh menu fragment in place. The menu
 * reports a tapped position, and positions 1 to 10 each open an inventory page. Most pages first
 * check that the lists they need are loaded and not empty, show a toast if not, and otherwise
 * start the page with the list packed into the intent.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.presenter.InventoryLoader;
import resources.ResourceIds;
import inventory.InventoryMenuFragment;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryVendor;

import java.util.ArrayList;
import java.util.List;

public class IsMainActivity extends BaseMvpActivity<InventoryMenuHost, InventoryLoader>
        implements InventoryMenuHost {

    private FragmentManager fragmentManager;
    private InventoryLoader inventoryLoader;
    private List<Field> locations;
    private List<InventoryVendor> vendors;
    private List<Field> categories;

    @Override
    protected InventoryLoader createPresenter() {
        return new InventoryLoader(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.X2);
        setContentView(LayoutIds2.i);

        fragmentManager = getSupportFragmentManager();
        // Keeps the presenter so onResume can call it directly.
        inventoryLoader = getPresenter();
    }

    public void onMenuItemSelected(int position) {
        // Only 1 to 10 are handled; any other position does nothing.
        switch (position) {
            case 1 -> {
                openLocationPage();
            }
            case 2 -> {
                openVendorPage();
            }
            case 3 -> {
                openPurchasePage();
            }
            case 4 -> {
                openReturnPage();
            }
            case 5 -> {
                openAdjustQtyPage();
            }
            case 6 -> {
                openCountPage();
            }
            case 7 -> {
                openOtherAnalysisPage();
            }
            case 8 -> {
                openAdjustCostPage();
            }
            case 9 -> {
                openOtherRecordPage();
            }
            case 10 -> {
                openWarehouseModifyPage();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, refreshes the lists and the menu each time the user
        // comes back from a page.
        inventoryLoader.loadInventory();
    }

    /**
     * Until the first load finishes these fields are null, which the open methods treat the same
     * as an empty list.
     */
    public void onDataLoaded(InventoryDTO data) {
        locations = data.getLocations();
        vendors = data.getVendors();
        categories = data.getCategorys();

        InventoryMenuFragment shortcutMenuFragment = new InventoryMenuFragment();
        // The menu fragment is replaced under its class name on every load.
        // commitAllowingStateLoss lets the commit go through even if the activity's state has
        // already been saved, where commit would throw.
        this.fragmentManager.beginTransaction().replace(IdsBase.i8, shortcutMenuFragment, InventoryMenuFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    private void openVendorPage() {
        Intent intent = new Intent();
        intent.setClass(this, IsMgrVendorActivity.class);
        startActivity(intent);
    }

    private void openLocationPage() {
        Intent intent = new Intent();
        intent.setClass(this, IsMgrLocationActivity.class);
        startActivity(intent);
    }

    private void openReturnPage() {
        // Vendors are checked before categories, so when both are missing only the vendor toast
        // appears.
        if (vendors == null || vendors.isEmpty()) {
            Toast.makeText(this, ResourceIds.B9, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, ResourceIds.x9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            // The cast needs the DTO's list to be an ArrayList; any other List type throws
            // ClassCastException here.
            bundle.putParcelableArrayList("bundleInventoryVendor", (ArrayList<? extends Parcelable>) vendors);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsOpReturnActivity.class);
            startActivity(intent);
        }
    }

    /**
     * This page needs only vendors; categories are not checked.
     */
    private void openOtherRecordPage() {
        if (vendors == null || vendors.isEmpty()) {
            Toast.makeText(this, ResourceIds.B9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryVendor", (ArrayList<? extends Parcelable>) vendors);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsOtherRecordActivity.class);
            startActivity(intent);
        }
    }

    private void openPurchasePage() {
        if (vendors == null || vendors.isEmpty()) {
            Toast.makeText(this, ResourceIds.B9, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, ResourceIds.x9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryVendor", (ArrayList<? extends Parcelable>) vendors);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsOpPurchaseActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Pages that take locations check them first and then categories, the same way the vendor
     * pages do.
     */
    private void openCountPage() {
        if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, ResourceIds.z9, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, ResourceIds.x9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList<? extends Parcelable>) locations);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsMntCountActivity.class);
            startActivity(intent);
        }
    }

    private void openOtherAnalysisPage() {
        if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, ResourceIds.z9, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, ResourceIds.x9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList<? extends Parcelable>) locations);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsOtherAnalysisActivity.class);
            startActivity(intent);
        }
    }

    /**
     * This page needs only locations; categories are not checked.
     */
    private void openWarehouseModifyPage() {
        if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, ResourceIds.z9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList<? extends Parcelable>) locations);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsMgrWarehouseModifyActivity.class);
            startActivity(intent);
        }
    }

    private void openAdjustQtyPage() {
        if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, ResourceIds.z9, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, ResourceIds.x9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList<? extends Parcelable>) locations);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsOpAdjustQtyActivity.class);
            startActivity(intent);
        }
    }

    private void openAdjustCostPage() {
        if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, ResourceIds.z9, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, ResourceIds.x9, Toast.LENGTH_LONG).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList<? extends Parcelable>) locations);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IsMntAdjustCostActivity.class);
            startActivity(intent);
        }
    }
}
