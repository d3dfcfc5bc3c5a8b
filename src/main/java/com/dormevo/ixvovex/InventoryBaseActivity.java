/*
 * Base for inventory operation screens that use an InventoryOrderLoader presenter. onCreate reads
 * warehouse and vendor lists from the launching intent, builds a ReceiptPrinter and registers a
 * FinishGuard back handler. A back press shows a discard prompt while the fragment holds picked
 * items. From that prompt, UnsavedDialogCallback closes the screen through finishActivity.
 * Subclasses must assign itemFragment before saves or back presses reach it.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.BaseOperationFragment;

import app.dialog.CancelableDialog;
import app.ui.helpers.BackPressRegistrar;
import app.presenter.InventoryOrderLoader;
import app.print.ReceiptPrinter;
import com.dormevo.ixvovex.StringIds;

import java.util.List;

public abstract class InventoryBaseActivity extends BaseMvpActivity<InventoryBaseActivity, InventoryOrderLoader> {
    List<Field> fieldList;
    List<InventoryVendor> vendorList;
    ReceiptPrinter receiptPrinter;
    BaseOperationFragment itemFragment;

    public static boolean checkBackPressed(InventoryBaseActivity activity) {
        return activity.showUnsavedDialog();
    }

    public static void finishActivity(InventoryBaseActivity activity) {
        activity.finishScreen();
    }

    public abstract void onItemsLoaded(List<InventorySIOperationItem> items);

    @Override
    protected InventoryOrderLoader createPresenter() {
        return new InventoryOrderLoader(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry extras; a null bundle makes the next line throw
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        // A missing key leaves the list null, so later readers of fieldList or vendorList must
        // allow for that.
        fieldList = extras.getParcelableArrayList("bundleInventoryWarehouse");
        vendorList = extras.getParcelableArrayList("bundleInventoryVendor");
        receiptPrinter = new ReceiptPrinter(this);
        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), new FinishGuard(this));
    }

    public void showSaveSuccess() {
        Toast.makeText(this, StringIds.msgSaveSuccess, Toast.LENGTH_LONG).show();
        itemFragment.clearAll();
    }

    private boolean showUnsavedDialog() {
        if (itemFragment.hasPickedItems()) {
            CancelableDialog.showTextAndResource(this, getTitle(),
                    StringIds.msgDiscardChanges, new UnsavedDialogCallback(this));
            return true;
        }
        return false;
    }

    private void finishScreen() {
        finish();
    }
}
