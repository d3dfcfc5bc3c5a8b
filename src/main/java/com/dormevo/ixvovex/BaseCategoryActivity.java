/*
 * Base for inventory category screens. It creates an InventoryPresenter bound to this host and
 * passes category responses, loaded or failed, on to listFragment. It also creates the receipt
 * printer for subclasses and adds a back-press guard. Subclasses must set listFragment before any
 * category callback or back press arrives, because those paths dereference it.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryBaseFragment;

import dialog.OkDialog;

import java.util.List;

import app.presenter.InventoryPresenter;

import resources.ResourceIds;

import app.print.ReceiptPrinter;

import app.util.BackPressUtil;

public abstract class BaseCategoryActivity
        extends BaseMvpActivity<InventoryCategoryHost, InventoryPresenter>
        implements InventoryCategoryHost {

    protected InventoryBaseFragment listFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiptPrinter = new ReceiptPrinter(this);
        // The guard calls confirmLeave, which returns true after showing the leave dialog and
        // false when the list cannot be edited.
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::confirmLeave);
    }

    @Override
    protected InventoryPresenter createPresenter() {
        return new InventoryPresenter(this);
    }

    public abstract void onItemsLoaded(List<InventorySIOperationItem> items);

    public void showCategories(ApiResponse<List<Category>> response) {
        listFragment.onCategoriesLoaded(response);
    }

    protected ReceiptPrinter receiptPrinter;

    public void onCategoryLoadFailed(ApiResponse<List<Category>> response) {
        Toast.makeText(this, ResourceIds.loadFailedMessage,
                Toast.LENGTH_LONG).show();
        // After the toast, the failed response still goes to the fragment's onItemsLoaded, so the
        // fragment sees the failure too.
        listFragment.onItemsLoaded(response);
    }

    private boolean confirmLeave() {
        // Only an editable list asks for confirmation; the dialog's OK action calls finishScreen,
        // which ends the activity.
        if (listFragment.canEdit()) {
            OkDialog.showTextResource(this, getTitle(), ResourceIds.confirmLeaveMessage,
                    this::finishScreen);
            return true;
        }
        return false;
    }

    private void finishScreen() {
        finish();
    }

}
