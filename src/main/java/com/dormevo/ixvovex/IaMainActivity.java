/*
 * Inventory home screen that loads shared reference data and launches the inventory sub-screens.
 * Each onResume asks InventoryController to load; onDataLoaded then stores the categories,
 * locations, vendors and items and puts a new home fragment in the container. The open methods
 * start other activities, most of them only after hasInventoryData finds every list filled, and
 * some pass lists on as parcelable extras. Until the first load returns, the lists are null, so
 * each guarded action stops at the category message.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryVendor;

import app.presenter.InventoryController;
import app.settings.InventoryHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class IaMainActivity extends BaseMvpActivity<IaMainActivity, InventoryController> {

    /**
     * Taken from getPresenter in onCreate, before onResume first uses it.
     */
    private InventoryController inventoryController;
    private List<Field> categories;
    private List<Field> locations;
    private List<InventoryVendor> vendors;
    private List<InventoryItem> items;
    /**
     * Set only in onDataLoaded, so showFragment cannot run before the first load.
     */
    private FragmentManager fragmentManager;

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.inventory_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Checks in a fixed order and reports only the first gap: with categories present but no
     * locations, only the location message appears, and vendors and items are not checked.
     */
    private boolean hasInventoryData() {
        if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, R.string.msg_category_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, R.string.msg_location_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (vendors == null || vendors.isEmpty()) {
            Toast.makeText(this, R.string.msg_vendor_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (items == null || items.isEmpty()) {
            Toast.makeText(this, R.string.msg_item_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    protected InventoryController createPresenter() {
        return new InventoryController(this);
    }

    public void onDataLoaded(InventoryDTO dto) {
        categories = dto.getCategorys();
        locations = dto.getLocations();
        vendors = dto.getVendors();
        items = dto.getItems();
        Intent intent = getIntent();
        fragmentManager = getSupportFragmentManager();
        // A new instance is built on each load, so every resume ends by replacing the home
        // fragment; its arguments are the "isRetail" bundle extra, which is null when the intent
        // lacks it.
        InventoryHomeFragment inventoryHomeFragment = new InventoryHomeFragment();
        inventoryHomeFragment.setArguments(intent.getBundleExtra("isRetail"));
        showFragment(inventoryHomeFragment);
    }

    public void openAdjustPage() {
        if (hasInventoryData()) {
            Bundle bundle = new Bundle();
            // The raw cast succeeds only if the list is an ArrayList at runtime; any other List
            // type throws ClassCastException.
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList) locations);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IaOpAdjustActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_inventory);
        setContentView(R.layout.activity_inventory_main);
        inventoryController = getPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume picks up changes made in the manager screens when the user comes
        // back here.
        inventoryController.loadInventory();
    }

    public void openOtherAnalysis() {
        if (hasInventoryData()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList) locations);
            bundle.putParcelableArrayList("bundleInventoryCategory", (ArrayList) categories);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IaOtherAnalysisActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens without a data check, so categories can be managed while the lists are still empty.
     */
    public void openCategoryManager() {
        Intent intent = new Intent();
        intent.setClass(this, IaMgrCategoryActivity.class);
        startActivity(intent);
    }

    public void openCountPage() {
        if (hasInventoryData()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryWarehouse", (ArrayList) locations);
            bundle.putParcelableArrayList("bundleInventoryCategory", (ArrayList) categories);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IaOpCountActivity.class);
            startActivity(intent);
        }
    }

    public void openRecipeItemManager() {
        if (hasInventoryData()) {
            Intent intent = new Intent();
            intent.setClass(this, IaMgrRecipeItemActivity.class);
            startActivity(intent);
        }
    }

    public void openRecipeInventoryManager() {
        // Needs only categories and locations, not the vendors and items that hasInventoryData
        // also requires.
        if (categories == null || categories.isEmpty()) {
            Toast.makeText(this, R.string.msg_category_empty, Toast.LENGTH_LONG).show();
        } else if (locations == null || locations.isEmpty()) {
            Toast.makeText(this, R.string.msg_location_empty, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, IaMgrRecipeInventoryActivity.class);
            startActivity(intent);
        }
    }

    public void openLocationManager() {
        Intent intent = new Intent();
        intent.setClass(this, IaMgrLocationActivity.class);
        startActivity(intent);
    }

    public void openRecipeModifierManager() {
        if (hasInventoryData()) {
            Intent intent = new Intent();
            intent.setClass(this, IaMgrRecipeModifierActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The purchase and return screens get the vendor list; adjust gets locations; count and other
     * analysis get locations and categories.
     */
    public void openPurchasePage() {
        if (hasInventoryData()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryVendor", (ArrayList) vendors);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IaOpPurchaseActivity.class);
            startActivity(intent);
        }
    }

    public void openReturnPage() {
        if (hasInventoryData()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleInventoryVendor", (ArrayList) vendors);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, IaOpReturnActivity.class);
            startActivity(intent);
        }
    }

    public void openVendorManager() {
        Intent intent = new Intent();
        intent.setClass(this, IaMgrVendorActivity.class);
        startActivity(intent);
    }
}
