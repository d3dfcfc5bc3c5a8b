package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.ReturnFragment;

import app.dialog2.AlertConfirmDialog;

import app.presenter.InventoryReturnPresenter2;

import java.util.List;

/**
 * Return screen. Its fragment exists only after the presenter delivers vendors through
 * showVendors.
 */
public class InventorySimpleReturnActivity extends POSActivity<InventorySimpleReturnActivity, InventoryReturnPresenter2> {

    private List<InventoryVendor> vendors;
    private ReturnFragment fragment;

    @Override
    protected InventoryReturnPresenter2 createPresenter() {
        return new InventoryReturnPresenter2(this);
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    /**
     * These forwarding methods need showVendors to have run, because the fragment field is null
     * until then.
     */
    public void refreshData() {
        fragment.refresh();
    }

    public void setOperationItems(List<InventorySIOperationItem> items) {
        fragment.setOperationItems(items);
    }

    public void saveReturn() {
        fragment.save();
    }

    /**
     * Each call creates a new ReturnFragment and replaces the stored reference.
     */
    public void showVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
        fragment = new ReturnFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).j();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_return);

        setTitle(R.string.inventoryReturnTitle);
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
