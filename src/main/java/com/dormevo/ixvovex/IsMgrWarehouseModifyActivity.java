/*
 * Warehouse editing screen. The launching intent's extras go to a WarehouseItemsFragment, the
 * presenter's category result is forwarded to it, and back presses go to a handler registered at
 * create time. confirmClose asks for confirmation only when the fragment reports picked items, and
 * the dialog's OK finishes the screen.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;

import dialog.OkDialog;
import app.ui.WarehouseItemsFragment;
import app.presenter.WarehouseModifyPresenter;
import resources.ResourceIds;
import app.ui.helpers.BackPressRegistrar;

import java.util.List;

public class IsMgrWarehouseModifyActivity extends BaseMvpActivity<IsMgrWarehouseModifyActivity, WarehouseModifyPresenter> {

    private WarehouseItemsFragment modifyFragment;

    @Override
    protected WarehouseModifyPresenter createPresenter() {
        return new WarehouseModifyPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragment);
        setTitle(ResourceIds.titleWarehouse);
        Bundle bundle = getIntent().getExtras();
        modifyFragment = new WarehouseItemsFragment();
        modifyFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, modifyFragment).commit();
        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(),
                new MgrWarehouseBooleanListener(this));
    }

    public void showCategories(ApiResponse<List<Category>> response) {
        modifyFragment.onCategoriesLoaded(response);
    }

    /**
     * Returns true when it has shown the confirm dialog, in which case the screen stays open until
     * OK runs closeScreen. Returns false, with no dialog, when nothing was picked.
     */
    boolean confirmClose() {
        if (modifyFragment.hasPickedItems()) {
            OkDialog.showResources(this, ResourceIds.titleWarehouse, ResourceIds.msgConfirmExit,
                    this::closeScreen);
            return true;
        }
        return false;
    }

    void closeScreen() {
        finish();
    }
}
