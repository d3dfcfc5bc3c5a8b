package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.presenter.InventoryLocationPresenter2;

import app.settings.WarehouseItemFragment;
import app.ui.LocationListFragment;
import com.dormevo.pos.product.bean.ApiResponse;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventorySimpleLocationActivity extends POSActivity<InventoryLocationHost, InventoryLocationPresenter2>
        implements InventoryLocationHost {
    /**
     * This field hides the inherited presenter. It is filled from getPresenter in onCreate.
     */
    private InventoryLocationPresenter2 presenter;
    private LocationListFragment fieldFragment;
    private WarehouseItemFragment categoryFragment;
    private List<Field> fieldList;
    private List<Category> categoryList;
    private Map<Long, String> categoryNames;
    /**
     * Set at the end of onCreate. Both show methods use it and need it non-null.
     */
    private FragmentManager fragmentManager;

    /**
     * categoryList must already be set. A duplicate id keeps the last name.
     */
    private void buildCategoryNames() {
        categoryNames = new HashMap<>();
        for (Category category : categoryList) {
            categoryNames.put(category.getId(), category.getName());
        }
    }

    @Override
    protected InventoryLocationPresenter2 createPresenter() {
        return new InventoryLocationPresenter2(this);
    }
    public List<Category> getCategories() {
        return categoryList;
    }

    public List<Field> getFields() {
        return fieldList;
    }

    public Map<Long, String> getCategoryNames() {
        return categoryNames;
    }

    /**
     * categoryFragment exists only after showCategoryFragment has received a non-empty list.
     */
    public void updateCategories(List<Category> categories) {
        categoryList = categories;
        categoryFragment.onDataLoaded(ApiResponse.success(categories));
    }

    public void onLocationsLoaded(ApiResponse<List<Field>> response) {
        fieldList = response.getData();
        // The list fragment loads the locations again itself; later loads go to it.
        if (fieldFragment != null) {
            fieldFragment.onLocationsLoaded(response);
            return;
        }
        fieldFragment = new LocationListFragment();

        fragmentManager.beginTransaction().replace(R.id.frameLayout, fieldFragment,
                fieldFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * categoryList is replaced even when empty. An empty list only shows a toast and leaves the
     * current fragment in place. categoryNames is rebuilt only for a non-empty list, so it can
     * still hold the previous names.
     */
    public void showCategoryFragment(List<Category> categories) {
        categoryList = categories;

        if (categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            buildCategoryNames();
            categoryFragment = new WarehouseItemFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("bundleInventoryWarehouse", new ArrayList<>(fieldList));
            categoryFragment.setArguments(args);
            // The tag is the fragment's simple class name, so it can be found again by that name.
            fragmentManager.beginTransaction().replace(R.id.frameLayout,
                            categoryFragment, categoryFragment.getClass().getSimpleName())
                    .addToBackStack(categoryFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_location);
        presenter = getPresenter();
        presenter.loadFields();
        fragmentManager = getSupportFragmentManager();
    }

}
