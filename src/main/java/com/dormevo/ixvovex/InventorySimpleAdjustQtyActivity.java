package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import app.dialog2.AlertConfirmDialog;

import app.presenter.InventorySimpleAdjustQtyPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.fragment.InventorySimpleAdjustQtyFragment;

import java.util.List;

public class InventorySimpleAdjustQtyActivity
        extends POSActivity<InventorySimpleAdjustQtyActivity, InventorySimpleAdjustQtyPresenter> {
    private InventorySimpleAdjustQtyFragment qtyFragment;

    @Override
    protected InventorySimpleAdjustQtyPresenter createPresenter() {
        return new InventorySimpleAdjustQtyPresenter(this);
    }

    /**
     * Presenter callbacks are forwarded unchanged to qtyFragment.
     */
    public void refreshData() {
        qtyFragment.refreshData();
    }

    public void showOperationItems(List<InventorySIOperationItem> items) {
        qtyFragment.showOperationItems(items);
    }

    public void resetItems() {
        qtyFragment.resetItems();
    }

    public void showFields(List<Field> fields) {
        qtyFragment.showFields(fields);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_adjust_qty);
        setTitle(R.string.inventoryAdjustTitle);
        // Created here rather than on a presenter callback, so the forwarding methods can rely on
        // it once onCreate has run.
        qtyFragment = new InventorySimpleAdjustQtyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, qtyFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The null check covers up navigation before the fragment exists. Unsaved data brings
            // up a confirmation dialog; otherwise the screen closes at once.
            if (qtyFragment != null && qtyFragment.hasUnsavedData()) {
                AlertConfirmDialog confirmDialog = new AlertConfirmDialog(this);
                confirmDialog.setMessageRes(R.string.exitWithData);
                confirmDialog.setConfirmListener(new AlertConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                confirmDialog.show();
            } else {
                finish();
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
