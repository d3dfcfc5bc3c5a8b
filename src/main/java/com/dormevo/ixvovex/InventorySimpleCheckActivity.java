package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import app.dialog2.AlertConfirmDialog;

import app.presenter.InventorySimpleCheckPresenter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.fragment.InventorySimpleCheckFragment;

import java.util.List;

public class InventorySimpleCheckActivity
        extends POSActivity<InventorySimpleCheckActivity, InventorySimpleCheckPresenter> {
    /**
     * Created in showCheckFragment. reloadCheck, showCheckItems and updateCategories need that
     * call to have happened first.
     */
    private InventorySimpleCheckFragment checkFragment;
    private List<Field> fieldList;
    private List<Category> categoryList;

    @Override
    protected InventorySimpleCheckPresenter createPresenter() {
        return new InventorySimpleCheckPresenter(this);
    }

    public List<Category> getCategories() {
        return categoryList;
    }

    public List<Field> getFields() {
        return fieldList;
    }

    public void reloadCheck() {
        checkFragment.reloadCheck();
    }

    public void showCheckItems(List<InventorySIOperationItem> items) {
        checkFragment.showCheckItems(items);
    }

    /**
     * The list is replaced before the fragment is told, so getCategories returns the new list
     * during that call.
     */
    public void updateCategories(List<Category> categories) {
        categoryList = categories;
        checkFragment.updateCategories();
    }

    public void setFields(List<Field> itemFieldList) {
        fieldList = itemFieldList;
    }

    /**
     * Unlike the cost and analysis screens, an empty category list gets no toast here.
     */
    public void showCheckFragment(List<Category> categories) {

        categoryList = categories;
        checkFragment = new InventorySimpleCheckFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, checkFragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_check);
        setTitle(R.string.inventoryCountTitle);
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation either finishes at once or finishes after confirmation, depending on
        // hasUnsavedData.
        if (item.getItemId() == android.R.id.home) {
            if (checkFragment.hasUnsavedData()) {
                finish();
            } else {
                AlertConfirmDialog confirmDialog = new AlertConfirmDialog(this);
                confirmDialog.setMessageRes(R.string.exitWithData);
                confirmDialog.setConfirmListener(new AlertConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                confirmDialog.show();
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
