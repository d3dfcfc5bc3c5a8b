package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import app.dialog2.ConfirmDialog;

import app.presenter.InventorySimpleAdjustCostPresenter;

import com.dormevo.ixvovex.fragment.InventoryCostAdjustFragment;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleAdjustCostActivity
        extends POSActivity<InventoryCategoryHost, InventorySimpleAdjustCostPresenter>
        implements InventoryCategoryHost {
    private InventoryCostAdjustFragment adjustCostFragment;
    /**
     * Held here and exposed through getCategories and getFields. Both stay null until the
     * presenter delivers them.
     */
    private List<Category> categoryList;
    private List<Field> fieldList;

    @Override
    protected InventorySimpleAdjustCostPresenter createPresenter() {
        return new InventorySimpleAdjustCostPresenter(this);
    }

    public List<Category> getCategories() {
        return categoryList;
    }

    public List<Field> getFields() {
        return fieldList;
    }

    public void onCategoryLoadFailed(ApiResponse<List<Category>> response) {
        adjustCostFragment.onDataReloaded(response);
    }

    public void onItemsLoaded(List<InventorySIOperationItem> items) {
        // Nothing is printed for a cost adjustment.
    }

    /**
     * The list is replaced before the fragment is told, so getCategories already returns the new
     * list then.
     */
    public void showCategories(ApiResponse<List<Category>> response) {
        categoryList = response.getData();
        adjustCostFragment.onCategoriesLoaded(response);
    }

    public void setFields(List<Field> itemFieldList) {
        fieldList = itemFieldList;
    }

    /**
     * Each call builds a new fragment. categoryList is set first so getCategories returns it from
     * then on. An empty list still shows the fragment, plus a toast.
     */
    public void showCategoryFragment(List<Category> categories) {

        categoryList = categories;
        adjustCostFragment = new InventoryCostAdjustFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bundleInventoryWarehouse", new ArrayList<>(fieldList));
        adjustCostFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, adjustCostFragment)
                .commit();

        if (categories.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyCategory, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_adjust_cost);
        setTitle(R.string.inventoryAdjustCostTitle);
        // adjustCostFragment stays null until the presenter calls showCategoryFragment.
        presenter.loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes at once when there is nothing to save. Otherwise it asks for
        // confirmation first.
        if (item.getItemId() == android.R.id.home) {
            if (adjustCostFragment == null || !adjustCostFragment.canShowMenuItem()) {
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
