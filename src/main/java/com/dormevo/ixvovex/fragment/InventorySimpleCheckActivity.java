/*
 * Runs an inventory-check screen whose work is split between an InventorySimpleCheckPresenter and
 * an InventoryCheckFragment. onCreate sets the layout and title, then asks the presenter to load
 * initial data. Categories and fields are stored for later reads through the getters and setters.
 * showOperationItems, reloadData, loadData and the home button all use checkFragment, so
 * showCheckFragment must run before any of them.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.MenuItem;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Field;
import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;
import com.dormevo.ixvovex.POSBaseActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.presenter.ActivityPresenter;
import com.dormevo.ixvovex.presenter.InventorySimpleCheckPresenter;

import java.util.List;

public class InventorySimpleCheckActivity extends POSBaseActivity {

    private List<com.dormevo.pos.bean.Category> categories;
    private List<Field> fields;
    private InventoryCheckFragment checkFragment;

    @Override
    protected ActivityPresenter createPresenter() {
        // Delegates to an overridable factory; the cast in onCreate holds only while that factory
        // returns an InventorySimpleCheckPresenter.
        return createSimpleCheckPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_simple_check);
        setTitle(R.string.inventoryCheck);

        InventorySimpleCheckPresenter presenter =
                (InventorySimpleCheckPresenter) this.presenter;
        presenter.loadInitialData();
    }

    public void showCheckFragment() {
        checkFragment = new InventoryCheckFragment();
        // replace swaps out whatever fragment is in frameLayout, so calling this again gives a
        // new, empty fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, checkFragment).commit();
    }

    protected InventorySimpleCheckPresenter createSimpleCheckPresenter() {
        return new InventorySimpleCheckPresenter(this);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void showOperationItems(List<InventorySIOperationItem> itemList) {
        checkFragment.showOperationItems(itemList);
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void reloadData() {
        checkFragment.reloadData();
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void loadData() {
        checkFragment.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With nothing entered the screen closes at once, without a prompt.
            if (checkFragment.isDataEmpty()){
                finish();
            } else {
                // entered data would be lost, so ask before leaving
                ConfirmDialog confirmDialog =
                        new ConfirmDialog(this);
                confirmDialog.setTitle(R.string.exitWithData);
                confirmDialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Object o) {
                        // The qualified this is needed because plain this here is the listener.
                        InventorySimpleCheckActivity.this.finish();
                    }
                });
                confirmDialog.show();
            }
            // Home is handled here on both branches, so the base class never sees this item.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
