package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import app.presenter.InventoryItemService;

import com.dormevo.ixvovex.fragment.InventoryAnalysisFragment;
import com.dormevo.pos.product.bean.ApiResponse;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventorySimpleAnalysisActivity extends POSActivity<InventoryAnalysisHost, InventoryItemService>
        implements InventoryAnalysisHost {

    private InventoryAnalysisFragment analysisFragment;
    private List<Category> categoryList;
    private Map<Long, String> categoryNames;
    private List<Field> fieldList;

    @Override
    protected InventoryItemService createPresenter() {
        return new InventoryItemService(this);
    }

    public List<Category> getCategories() {
        return categoryList;
    }

    public Map<Long, String> getCategoryNames() {
        return categoryNames;
    }

    public List<Field> getFields() {
        return fieldList;
    }

    /**
     * Maps category id to name, and a duplicate id keeps the last name. categoryList must already
     * be set, or the loop throws.
     */
    public void buildCategoryNames() {
        categoryNames = new HashMap<>();
        for (Category category : categoryList) {
            categoryNames.put(category.getId(), category.getName());
        }
    }

    /**
     * The categories the fragment asked for through the presenter.
     */
    public void showCategories(ApiResponse<List<Category>> response) {
        analysisFragment.onCategoriesLoaded(response);
    }

    public void setFields(List<Field> itemFieldList) {
        fieldList = itemFieldList;
    }

    public void showCategoryFragment(List<Category> categories) {

        // categoryList must be set before buildCategoryNames, which iterates it. Each call builds
        // a new fragment, and an empty list still shows it with a toast.
        categoryList = categories;
        buildCategoryNames();
        analysisFragment = new InventoryAnalysisFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bundleInventoryWarehouse", new ArrayList<>(fieldList));
        analysisFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, analysisFragment)
                .commit();

        if (categories.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyCategory, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_analysis_fragment);
        setTitle(R.string.inventoryAnalysisTitle);
        // categoryList, categoryNames and fieldList stay null until the presenter delivers them.
        presenter.loadData();
    }
}
