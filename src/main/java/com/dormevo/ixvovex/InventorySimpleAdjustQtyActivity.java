package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import app.dialog2.ConfirmDialog;

import app.presenter.InventorySimpleAdjustQtyPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.fragment.InventoryAdjustFragment3;

import java.util.List;

public class InventorySimpleAdjustQtyActivity
        extends POSActivity<InventoryOperationHost, InventorySimpleAdjustQtyPresenter>
        implements InventoryOperationHost {
    private InventoryAdjustFragment3 qtyFragment;

    @Override
    protected InventorySimpleAdjustQtyPresenter createPresenter() {
        return new InventorySimpleAdjustQtyPresenter(this);
    }

    /**
     * Presenter callbacks are forwarded unchanged to qtyFragment.
     */
    public void refreshData() {
        qtyFragment.updateTotal();
    }

    public void onOperationItemsLoaded(List<InventorySIOperationItem> items) {
        qtyFragment.updateTotal();
    }

    public void showMessageAndReset() {
        qtyFragment.clearAll();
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
        qtyFragment = new InventoryAdjustFragment3();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, qtyFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The null check covers up navigation before the fragment exists. Unsaved data brings
            // up a confirmation dialog; otherwise the screen closes at once.
            if (qtyFragment != null && qtyFragment.hasPickedItems()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.exitWithData);
                confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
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
