/*
 * Handles the stock-in menu actions. Add checks the inventory feature purchase and then opens the
 * item picker with the ids already picked, and Save confirms through a dialog when the items
 * validate. saveOperation builds an InventorySIOP from the selected vendor, note and operator,
 * recomputes each item's cost as a weighted average with the incoming stock, and submits the
 * operation together with the items.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FeatureUtil;

import dialog.ButtonDialog;
import resources.ResourceIds;
import app.order.util.MoneyMath;
import common.IdListConverter;

class StockInMenuProvider implements androidx.core.view.MenuProvider {

    final InventoryStockInFragment fragment;

    StockInMenuProvider(InventoryStockInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.menuAddItem) {
            if (FeatureUtil.isPurchased("com.dormevo.ixvovex.inventory.analyze", fragment.activity, "inventory_si_operation")) {
                FeatureUtil.startItemPicker(fragment.activity, fragment.pickerLauncher, IdListConverter.convert(fragment.pickedItems),
                        0L);
            } else {
                FeatureUtil.showPurchaseDialog(fragment.activity, "com.dormevo.ixvovex.inventory.analyze");
            }
            // Returns true whether the picker or the purchase dialog was shown.
            return true;
        } else if (itemId == ViewIds.menuSave) {
            // The confirm dialog appears only when the items validate; its listener is built
            // around this provider.
            if (fragment.validateOperationItems()) {

                Activity activity = fragment.activity;
                ButtonDialog.showTextWithListener(activity, activity.getTitle(), ResourceIds.confirm_save,
                        new DialogCancelListener(this));

            }
            return true;
        }
        return false;
    }

    void saveOperation() {

        // The spinner position indexes vendors directly; this depends on the names being added in
        // vendor order. With no vendors the position is -1 and no vendor name is set.
        int vendorIndex = fragment.spinner.getSelectedItemPosition();
        String vendorName = vendorIndex >= 0 ? InventoryStockInFragment.getVendors(fragment)
                .get(vendorIndex).getCompanyName() : null;
        String note = fragment.noteInput.getText().toString().trim();
        InventorySIOP operation = new InventorySIOP();
        operation.setVendor(vendorName);
        operation.setRemark(note);
        operation.setOperationType(3);
        operation.setOperator(InventoryStockInFragment.getUser(fragment).getAccount());
        for (InventorySIOperationItem oi : fragment.operationItems) {

            Item item = oi.getItem();

            //update item cost price
            //old stock qty
            double oldQty = item.getQty();
            //stock in qty
            double inQty = oi.getQty();
            //cost pice of stock in
            double inCost = oi.getCost();
            // Example: old stock 10 at cost 2.0 plus 5 incoming for an amount of 30 gives 15 units
            // costing 20 + 30 = 50, which is about 3.33 each.
            double qtyTotal = MoneyMath.addRounded(inQty, oldQty);
            double costTotal = 0.0;
            // With negative old stock the average would be meaningless, so the incoming cost is
            // used as the new cost.
            if (oldQty < 0) {
                costTotal = inCost;
            } else {
                double costSum = MoneyMath.addRounded(oldQty * item.getCost(), oi.getAmount());
                costTotal = MoneyMath.divideRatio(costSum, qtyTotal);
            }
            // Only the cost is changed on the item here; its quantity is left for the submit step.
            item.setCost(costTotal);
        }

        // Runs after the loop, so the submitted items already carry their recomputed costs.
        fragment.presenter.submit(operation, fragment.operationItems);

    }

    @Override
    public void onMenuClosed(Menu menu) {
        androidx.core.view.MenuProvider.super.onMenuClosed(menu);
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {


    }

    @Override
    public void onPrepareMenu(Menu menu) {
        androidx.core.view.MenuProvider.super.onPrepareMenu(menu);
    }
}
