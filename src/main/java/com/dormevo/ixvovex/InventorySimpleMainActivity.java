/*
 * Shows the inventory menu and opens one of nine inventory screens for the menu code it receives.
 * On each resume the InventoryLoader presenter reloads, and onDataLoaded keeps the locations,
 * vendors and categories it returns. The open* methods read those lists to decide whether to start
 * a screen or to show a toast naming the first empty list. The location, vendor and record screens
 * open whatever was loaded, purchase and return need vendors and categories, and the other four
 * screens need locations and categories. Until the first load arrives all three lists are null, so
 * every guarded item only shows a toast.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryVendor;

import inventory.InventoryMenuFragment;

import app.presenter.InventoryLoader;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleMainActivity extends POSActivity<InventoryMenuHost, InventoryLoader>
        implements InventoryMenuHost {

    /**
     * Assigned in onCreate; showFragment and onDataLoaded use it, so they depend on onCreate
     * having run.
     */
    private FragmentManager fragmentManager;
    private InventoryLoader presenter;

    /**
     * Null until the first onDataLoaded, then replaced as a whole on each later load; the guards
     * below treat null and empty alike.
     */
    private List<Field> locations;
    private List<Field> categories;
    private List<InventoryVendor> vendors;
    private int action;

    /**
     * A null fragment is ignored. The fragment's simple class name is its tag.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // was saved, for example when a load finishes while the screen is being left, at the
            // cost that the change may not survive a restore.
            fragmentManager.beginTransaction()
                    .replace(R.id.inventoryLeft, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private void openAdjustQty() {
        // Locations are checked before categories, so with both lists empty only the locations
        // toast appears.
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleAdjustQtyActivity.class);
            startActivity(intent);
        }
    }

    private void openAdjustCost() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleAdjustCostActivity.class);
            startActivity(intent);
        }
    }

    private void openAnalysis() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleAnalysisActivity.class);
            startActivity(intent);
        }
    }

    private void openCheck() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleCheckActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Opens without checking any of the loaded lists.
     */
    private void openLocation() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleLocationActivity.class);
        startActivity(intent);
    }

    /**
     * The extra takes an ArrayList, so the vendors are copied into one; a null vendor list is sent
     * as an empty list rather than left out.
     */
    private void openRecord() {
        Intent intent = new Intent();
        // The record list filters by the vendors loaded here.
        intent.putParcelableArrayListExtra("bundleInventoryVendor",
                vendors == null ? new ArrayList<>() : new ArrayList<>(vendors));
        intent.setClass(this, InventorySimpleRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Needs vendors and then categories; locations are not checked for this screen.
     */
    private void openReturn() {
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleReturnActivity.class);
            startActivity(intent);
        }
    }

    private void openVendor() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleVendorActivity.class);
        startActivity(intent);
    }

    @Override
    protected InventoryLoader createPresenter() {
        return new InventoryLoader(this);
    }

    public void onDataLoaded(InventoryDTO data) {
        // The menu fragment is added only while the container is empty, so the reload on every
        // resume does not replace the menu again.
        if (fragmentManager.findFragmentById(R.id.inventoryLeft) == null) {
            showFragment(new InventoryMenuFragment());
        }
        // The lists are swapped in after the fragment check, so the guards in the open* methods
        // see the newest data from the next tap on.
        locations = data.getLocations();
        vendors = data.getVendors();
        categories = data.getCategorys();
    }

    /**
     * Example: code 4 with vendors loaded but categories empty shows checkCategoriesIsNull and
     * starts nothing; any code outside 1 to 9 does nothing.
     */
    public void onMenuItemSelected(int action) {
        this.action = action;
        switch (action) {
            case 1:
                openLocation();
                break;
            case 2:
                openVendor();
                break;
            case 3:
                openPurchase();
                break;
            case 4:
                openReturn();
                break;
            case 5:
                openAdjustQty();
                break;
            case 6:
                openCheck();
                break;
            case 7:
                openAnalysis();
                break;
            case 8:
                openAdjustCost();
                break;
            case 9:
                openRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same vendors-then-categories guard as openReturn.
     */
    public void openPurchase() {
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimplePurchaseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the screen directly instead of using the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory);

        fragmentManager = getSupportFragmentManager();
        presenter = getPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from one of the child screens, so the lists and
        // guards reflect what was changed there.
        presenter.loadInventory();
    }
}
