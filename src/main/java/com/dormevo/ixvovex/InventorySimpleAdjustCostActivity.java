package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import app.dialog2.AlertConfirmDialog;

import app.presenter.InventorySimpleAdjustCostPresenter;

import com.dormevo.ixvovex.fragment.InventoryCheckFragment2;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.List;

public class InventorySimpleAdjustCostActivity
        extends POSActivity<InventorySimpleAdjustCostActivity, InventorySimpleAdjustCostPresenter> {
    private InventoryCheckFragment2 adjustCostFragment;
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

    public void reloadAdjustments() {
        adjustCostFragment.updateTotal();
    }

    /**
     * The list is replaced before reset is called, so getCategories already returns the new list
     * during reset.
     */
    public void updateCategories(List<Category> categories) {
        categoryList = categories;
        adjustCostFragment.reset();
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
        adjustCostFragment = new InventoryCheckFragment2();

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
            if (adjustCostFragment.hasNothingToSave()) {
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
