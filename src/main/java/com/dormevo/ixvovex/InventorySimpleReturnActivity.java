/*
 * Runs the vendor return screen on the same pattern as purchase. The inherited presenter loads
 * vendors in onCreate, showVendors mounts a new VendorReturnFragment, and the home button asks for
 * confirmation before discarding picked items. saveReturn hands the current fragment to
 * VendorReturnFragment.submitReturn, and showMessageAndReset and onOperationItemsLoaded act on it
 * too, so all three depend on showVendors having run.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.VendorReturnFragment;

import app.dialog2.ConfirmDialog;

import app.presenter.InventoryReturnPresenter2;

import java.util.List;

public class InventorySimpleReturnActivity extends POSActivity<InventoryOperationHost, InventoryReturnPresenter2>
        implements InventoryOperationHost {

    private List<InventoryVendor> vendors;
    private VendorReturnFragment fragment;

    @Override
    protected InventoryReturnPresenter2 createPresenter() {
        return new InventoryReturnPresenter2(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void showMessageAndReset() {
        fragment.clearAll();
    }

    public void onOperationItemsLoaded(List<InventorySIOperationItem> items) {
        fragment.updateTotal();
    }

    public void saveReturn() {
        // The submit step is a static method that takes this activity's fragment instance; before
        // showVendors that instance is null.
        VendorReturnFragment.submitReturn(fragment);
    }

    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        // A new fragment replaces the one in frameLayout on each call, so any earlier picks are
        // lost.
        fragment = new VendorReturnFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_return);

        setTitle(R.string.inventoryReturnTitle);
        presenter.loadVendors();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With no fragment or no picks the screen closes at once; otherwise it closes only if
            // the dialog is confirmed.
            if (fragment == null || !fragment.hasPickedItems()) {
                finish();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessage(R.string.exitWithData);
                dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                dialog.show();
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
