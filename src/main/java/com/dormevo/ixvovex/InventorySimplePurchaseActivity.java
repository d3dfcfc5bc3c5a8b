/*
 * Runs the purchase screen. onCreate asks the inherited presenter to load vendors, and showVendors
 * keeps them and mounts a new PurchaseOperationFragment, which the later callbacks tell to
 * recompute its total or clear its picks. The fragment field is set only in showVendors, so
 * showMessageAndReset, onOperationItemsLoaded and setCategories depend on vendors having been
 * shown first. Pressing home asks for confirmation before leaving while the fragment holds picked
 * items.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.PurchaseOperationFragment;

import app.dialog2.ConfirmDialog;

import app.presenter.InventorySimplePurchasePresenter;

import java.util.List;

public class InventorySimplePurchaseActivity extends POSActivity<InventoryOperationHost, InventorySimplePurchasePresenter>
        implements InventoryOperationHost {

    private List<InventoryVendor> vendors;
    private List<Category> categories;
    private PurchaseOperationFragment fragment;

    @Override
    protected InventorySimplePurchasePresenter createPresenter() {
        return new InventorySimplePurchasePresenter(this);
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

    /**
     * Keeps the categories and then has the fragment recompute its total with them in place.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        fragment.updateTotal();
    }

    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        // Each call builds a new fragment and replaces the one in frameLayout, so picks held by an
        // earlier fragment are dropped.
        fragment = new PurchaseOperationFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_purchase);

        setTitle(R.string.inventoryPurchaseTitle);
        presenter.loadVendors();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With no fragment yet or nothing picked the screen closes at once; otherwise
            // ConfirmDialog closes it only on confirm, so dismissing the dialog keeps the picks.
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
