/*
 * Base for category screens that load categories through a CategoryLoader presenter and hand them
 * to the item fragment. onCreate builds a ReceiptPrinter and registers a back handler built on
 * CategoryFinishGuard. A back press calls showUnsavedDialog, which shows a discard prompt whenever
 * the fragment reports canShowMenuItem. That prompt's callback closes the screen through
 * finishActivity. Subclasses must assign itemFragment before any of these paths run.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.BaseInventoryFragment;

import app.dialog.CancelableDialog;
import app.ui.helpers.BackPressRegistrar;
import app.presenter.CategoryLoader;
import app.print.ReceiptPrinter;
import com.dormevo.ixvovex.StringIds;

import java.util.List;

public abstract class CategoryBaseActivity extends BaseMvpActivity<CategoryBaseActivity, CategoryLoader> {
    /**
     * Assigned by subclasses; the show methods and the back check dereference it without a null
     * check.
     */
    protected BaseInventoryFragment itemFragment;
    protected ReceiptPrinter receiptPrinter;

    /**
     * Static entry point, so the dialog callback can close the activity through the private
     * finishScreen.
     */
    public static void finishActivity(CategoryBaseActivity activity) {
        activity.finishScreen();
    }

    /**
     * Returns true when the discard prompt was shown, and false when nothing holds the screen
     * open.
     */
    public static boolean checkBackPressed(CategoryBaseActivity activity) {
        return activity.showUnsavedDialog();
    }

    @Override
    protected CategoryLoader createPresenter() {
        return new CategoryLoader(this);
    }

    public void showCategories(ApiResponse<List<Category>> response) {
        itemFragment.onCategoriesLoaded(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiptPrinter = new ReceiptPrinter(this);
        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), new CategoryFinishGuard(this));
    }

    public void showCategoryError(ApiResponse<List<Category>> response) {
        Toast.makeText(this, StringIds.msgSaveSuccess, Toast.LENGTH_LONG).show();
        itemFragment.onDataReloaded(response);

    }

    private boolean showUnsavedDialog() {
        if (itemFragment.canShowMenuItem()) {
            CancelableDialog.showTextAndResource(this, getTitle(),
                    StringIds.msgDiscardChanges, new CategoryUnsavedDialogCallback(this));
            return true;
        }
        return false;
    }

    public abstract void onItemsLoaded(List<InventorySIOperationItem> items);

    private void finishScreen() {
        finish();
    }
}
