/*
 * Inventory home screen. Each onResume asks the presenter for locations, vendors and categories.
 * The first result places the menu fragment in the left pane, and every result replaces the three
 * lists. Menu ids open separate activities, and most of them first check that the lists they need
 * are loaded and not empty, showing a toast instead when one is missing. Some actions need no data
 * and open at once.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.Toast;

import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Field;
import inventory.InventoryMenuFragment;
import com.dormevo.ixvovex.presenter.BasePresenter;
import com.dormevo.ixvovex.presenter.InventorySimplePresenter;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleActivity extends POSBaseActivity implements InventoryMenuHost {

    private FragmentManager fragmentManager;
    private List<Field> locations;
    private List<InventoryVendor> vendors;
    private List<Field> categories;
    /**
     * The same object as basePresenter, cast once in onCreate and used from onResume.
     */
    private InventorySimplePresenter presenter;

    /**
     * Holds the last menu id; only the switch just after it reads the value.
     */
    private int selectedAction;

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        fragmentManager = getSupportFragmentManager();
        // The cast succeeds only if basePresenter is the InventorySimplePresenter that
        // createPresenter builds.
        presenter = (InventorySimplePresenter) basePresenter;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume fetches the data again each time the screen returns, including
        // after any activity opened from here closes.
        presenter.loadData();
    }

    private void showFragment(InventoryMenuFragment fragment) {
        if (fragment == null) {
            return;
        }
        // commitAllowingStateLoss lets the commit run even after state is saved, at the cost of
        // the change being lost if the activity is restored. A call that replaces an existing
        // fragment also pushes a back-stack entry named after the fragment class.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.inventoryLeft, fragment,
                        fragment.getClass().getSimpleName());
        // The first fragment stays off the back stack, so Back from it leaves the activity instead
        // of popping to an empty pane.
        if (fragmentManager.findFragmentById(R.id.inventoryLeft) != null) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Ids 1 to 10 map to the actions below. Any other id is stored but otherwise ignored.
     */
    public void onMenuItemSelected(int id) {
        selectedAction = id;
        switch (selectedAction) {
            case 1:
                openLocationList();
                break;

            case 2:
                openVendorList();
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
            case 10:
                openWarehouse();
                break;

            default:
                break;
        }

    }

    /**
     * Needs no loaded data, so the location list opens even before loading finishes.
     */
    private void openLocationList() {

        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleLocationActivity.class);
        startActivity(intent);
    }

    private void openVendorList() {

        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleVendorActivity.class);
        startActivity(intent);
    }

    public void openPurchase() {

        // These lists stay null until onDataLoaded runs, so guarded actions only show a toast. Purchase
        // and return need vendors and categories.
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // Checks run in order and only the first failure shows a toast. With no vendors and no
        // categories, only the vendor message appears.
        if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, InventorySimplePurchaseActivity.class);
        startActivity(intent);
    }

    private void openReturn() {

        // Return uses the same two checks as purchase.
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleReturnActivity.class);
        startActivity(intent);
    }
    private void openAdjustQty() {

        // Quantity adjustment, check, analysis and cost adjustment each need locations and
        // categories rather than vendors.
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleAdjustQtyActivity.class);
        startActivity(intent);
    }

    private void openCheck() {

        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleCheckActivity.class);
        startActivity(intent);
    }

    private void openAnalysis() {

        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleAnalysisActivity.class);
        startActivity(intent);
    }
    private void openAdjustCost() {

        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleAdjustCostActivity.class);
        startActivity(intent);
    }
    private void openRecord() {

        Intent intent = new Intent();
        // The record list filters by the vendors loaded here.
        intent.putParcelableArrayListExtra("bundleInventoryVendor",
                vendors == null ? new ArrayList<>() : new ArrayList<>(vendors));
        intent.setClass(this, InventorySimpleRecordActivity.class);
        startActivity(intent);
    }


    /**
     * The warehouse page, as the inventory home page opens it, needs only the locations.
     */
    private void openWarehouse() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        // The location list is copied into an ArrayList so it can be passed as a parcelable extra.
        intent.putParcelableArrayListExtra("bundleInventoryWarehouse", new ArrayList<>(locations));
        intent.setClass(this, IsMgrWarehouseModifyActivity.class);
        startActivity(intent);
    }

    public void onDataLoaded(InventoryDTO inventoryDTO) {
        // Runs on every load; the list fragment is shown only when none is shown yet.
        if (fragmentManager.findFragmentById(R.id.inventoryLeft) == null) {
            showFragment(new InventoryMenuFragment());
        }
        // The lists keep the DTO's own references and may be null if the DTO has none; the open
        // methods check for null before use.
        locations = inventoryDTO.getLocations();
        vendors = inventoryDTO.getVendors();
        categories = inventoryDTO.getCategorys();
    }

    protected InventorySimplePresenter createPresenter() {
        return new InventorySimplePresenter(this);


    }
}
