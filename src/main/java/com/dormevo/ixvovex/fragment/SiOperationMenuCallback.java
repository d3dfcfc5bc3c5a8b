/*
 * Handles the add and save menu actions of the stock-in screen for an
 * InventorySiOperationFragment, reading its package-visible fields directly. Adding items depends
 * on a feature check and otherwise offers that feature for purchase. Saving first validates the
 * operation items, then asks for confirmation with a ConfirmDialogListener that is given this
 * callback. submitOperation builds an InventorySIOP from the selected vendor, the trimmed note,
 * operation type 4 and the current user's account, and passes it with the items to the fragment's
 * presenter.
 */
package com.dormevo.ixvovex.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import common.IdListConverter;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FeatureUtil;

import dialog.ButtonDialog;

/**
 * Menu handler for the stock-in operation screen. onCreateMenu inflates nothing, so menuAddItem and
 * menuSave come from the operation menu that BaseOperationFragment inflates.
 */
class SiOperationMenuCallback implements MenuProvider {
    /**
     * Fields are read straight off the fragment, so this class must stay in the same package.
     */
    private final InventorySiOperationFragment fragment;

    SiOperationMenuCallback(InventorySiOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {}

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Returns true even when the feature is missing, so the tap is consumed either way.
        if (id == ResourceIds.menuAddItem) {
            String featureName1 = "com.dormevo.ixvovex.inventory.analyze";
            if (FeatureUtil.hasFeature(featureName1, fragment.activity, "inventory_si_operation")) {
                FeatureUtil.startItemPicker(fragment.activity, fragment.pickerLauncher,
                        IdListConverter.convert(fragment.pickedItems), 0L);
            } else {
                FeatureUtil.showFeaturePurchase(fragment.activity, featureName1);
            }
            return true;
        } else if (id == ResourceIds.menuSave && fragment.validateOperationItems()) {
            ButtonDialog.showTextWithListener(fragment.activity,
                    fragment.activity.getTitle(),
                    StringIds.msgConfirmSave,
                    new ConfirmDialogListener(this));
            return true;
        }
        return false;
    }

    void submitOperation() {
        // With no vendors the spinner position is -1 and no vendor name is set.
        int vendorIndex = fragment.spinner.getSelectedItemPosition();
        // The spinner was filled from vendors in order, so the selected position indexes that list
        // directly.
        String vendor = vendorIndex >= 0 ? fragment.vendors.get(vendorIndex)
                .getCompanyName() : null;
        // Leading and trailing whitespace is trimmed, so a note of only spaces is sent as an empty
        // remark.
        String remark = fragment.noteInput.getText().toString().trim();
        InventorySIOP siq = new InventorySIOP();
        siq.setVendor(vendor);
        siq.setRemark(remark);
        siq.setOperationType(4);
        siq.setOperator(fragment.user.getAccount());
        fragment.presenter.submit(siq, fragment.operationItems);
    }

}
