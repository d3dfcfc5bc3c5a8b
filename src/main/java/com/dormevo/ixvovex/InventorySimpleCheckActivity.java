package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import app.dialog2.ConfirmDialog;

import app.presenter.InventorySimpleCheckPresenter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.fragment.InventoryCountFragment;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;

import java.util.List;

public class InventorySimpleCheckActivity
        extends POSActivity<InventoryCategoryHost, InventorySimpleCheckPresenter>
        implements InventoryCategoryHost {
    /**
     * Created in showCheckFragment. onCategoryLoadFailed, onItemsLoaded and showCategories need that
     * call to have happened first.
     */
    private InventoryCountFragment checkFragment;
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

    public void onCategoryLoadFailed(ApiResponse<List<Category>> response) {
        checkFragment.onDataReloaded(response);
    }

    public void onItemsLoaded(List<InventorySIOperationItem> items) {
        // The saved count comes back to the fragment through showCategories, which follows.
    }

    /**
     * The list is replaced before the fragment is told, so getCategories returns the new list
     * during that call.
     */
    public void showCategories(ApiResponse<List<Category>> response) {
        categoryList = response.getData();
        checkFragment.onCategoriesLoaded(response);
    }

    public void setFields(List<Field> itemFieldList) {
        fieldList = itemFieldList;
    }

    /**
     * Unlike the cost and analysis screens, an empty category list gets no toast here.
     */
    public void showCheckFragment(List<Category> categories) {

        categoryList = categories;
        checkFragment = new InventoryCountFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bundleInventoryWarehouse", new ArrayList<>(fieldList));
        checkFragment.setArguments(args);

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
            if (checkFragment == null || !checkFragment.canShowMenuItem()) {
                finish();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.exitWithData);
                confirmDialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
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
