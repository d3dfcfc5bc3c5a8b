package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.PurchaseFragment;

import app.dialog2.AlertConfirmDialog;

import app.presenter.InventorySimplePurchasePresenter;

import java.util.List;

/**
 * Purchase screen. Its fragment is created only after the presenter delivers vendors.
 */
public class InventorySimplePurchaseActivity extends POSActivity<InventorySimpleVendorActivity, InventorySimplePurchasePresenter> {

    private List<InventoryVendor> vendors;
    private List<Category> categories;
    private PurchaseFragment fragment;

    @Override
    protected InventorySimplePurchasePresenter createPresenter() {
        return new InventorySimplePurchasePresenter(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * This and the next two setters forward to the fragment, which stays null until showVendors
     * has run. Presenter callbacks must therefore come after the vendors arrive.
     */
    public void refreshData() {
        fragment.refresh();
    }

    public void setOperationItems(List<InventorySIOperationItem> items) {
        fragment.setOperationItems(items);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
        fragment.updateCategories();
    }

    /**
     * Each call builds a new PurchaseFragment and replaces the stored reference.
     */
    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new PurchaseFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).j();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_purchase);

        setTitle(R.string.inventoryPurchaseTitle);
        basePresenter.loadVendors();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the fragment reports unsaved data, Home asks for confirmation before finishing. The
        // method returns false on both paths.
        if (item.getItemId() == android.R.id.home) {
            if (fragment.isSaved()) {
                finish();
            } else {
                AlertConfirmDialog dialog = new AlertConfirmDialog(this);
                dialog.setMessageRes(R.string.exitWithData);
                dialog.setConfirmListener(new AlertConfirmDialog.ConfirmListener() {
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
