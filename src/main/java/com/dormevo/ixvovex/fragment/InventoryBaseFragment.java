/*
 * Shows an inventory list filtered by a category spinner and a warehouse-location spinner, with a
 * summed total; subclasses supply the list itself through refreshList and decide through canEdit
 * whether the save menu item shows. onCreate reads the warehouse fields from the arguments and
 * restores categories, locationId and categoryId; onCreateView binds the views and spinner
 * listeners; onActivityCreated fills the location spinner, registers the menu, and either asks the
 * host's presenter to load or rebuilds the category spinner from restored data. Presenter results
 * come back through onCategoriesLoaded or onItemsLoaded, which replace categories, call
 * refreshList and invalidate the menu. categoryId and locationId are the shared selection state,
 * and the spinner listeners reload only when a selection changes one of them.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryCategoryHost;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.ViewIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.dormevo.ixvovex.StringIds;
import app.presenter.InventoryPresenter;
import ui.ViewUtil;
import app.ui.helpers.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base inventory fragment.
 */
public abstract class InventoryBaseFragment extends BaseFragment {

    /**
     * Used as the Context for the spinner adapters and the list layout, and invalidated after each
     * load so the menu is prepared again.
     */
    BaseActivity host;
    InventoryCategoryHost categoryHost;
    /**
     * Backs the category spinner, so a spinner position is an index into this list; it is saved
     * and restored across recreation.
     */
    List<Category> categories;
    /**
     * Id of the selected category; the category listener compares it with the newly selected entry
     * to skip reloads that would change nothing.
     */
    long categoryId;
    /**
     * Id of the selected warehouse field; on a fresh start it is set to the first warehouse
     * field's id.
     */
    long locationId;
    NumberFormatter formatter;
    User user;
    TextView emptyText;
    RecyclerView itemList;
    EditText searchText;
    LinearLayout listLayout;
    private TextView totalView;

    /**
     * Called after every selection change and every load, so implementations should read
     * categoryId and locationId at the time of the call.
     */
    protected abstract void refreshList();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attaching activity must implement InventoryCategoryHost, otherwise this cast throws
        // ClassCastException.
        categoryHost = (InventoryCategoryHost) context;
    }

    /**
     * Taken from the arguments in onCreate; location spinner positions index into this list.
     */
    private List<Field> warehouseFields;
    private Spinner categorySpinner;
    private Spinner fieldSpinner;
    /**
     * Presenter taken from the category host; load() is called on a fresh start and its results
     * arrive through onCategoriesLoaded or onItemsLoaded.
     */
    InventoryPresenter loader;

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
        FragmentActivity fa = requireActivity();

        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.menuInventory, menu);
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuItem item = menu.findItem(ViewIds.menuSave);
                if (item != null) {
                    // The save item is only shown when the subclass has edits to save. The method
                    // re-runs whenever the menu is invalidated.
                    item.setVisible(canEdit());
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returning false leaves every menu selection, save included, to be handled
                // elsewhere.
                return false;
            }
        };

        // Tied to the view lifecycle at RESUMED, so the menu is present only while the fragment is
        // resumed and is removed with the view.
        fa.addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        List<String> fieldNames = AppUtils.getFieldNames(warehouseFields);
        ArrayAdapter<String> fieldAdapter = new ArrayAdapter<>(host,
                android.R.layout.simple_spinner_dropdown_item, fieldNames);
        fieldSpinner.setAdapter(fieldAdapter);

        // On restore, the entry matching the saved locationId is selected; if none matches, the
        // spinner stays on its first entry. On a fresh start locationId becomes the first field's
        // id, so the arguments need at least one warehouse field. Either way, when the spinner
        // reports its selection the id already matches and the listener does not reload.
        if (icicle != null) {
            for (int i = 0; i < warehouseFields.size(); i++) {
                if (warehouseFields.get(i).getId() == locationId) {
                    fieldSpinner.setSelection(i);
                    break;
                }
            }
        } else{
            locationId=warehouseFields.get(0).getId();
        }

        user = app.getCurrentUser();

        loader = categoryHost.getPresenter();

        // A fresh start, or a restore with no saved categories, goes to the presenter; otherwise
        // the spinner is rebuilt from the restored list without loading again.
        if(icicle==null||categories==null){
            loader.load();
        }else {
            populateSpinners();
        }
    }

    private void populateSpinners() {
        List<String> categoryItemName = AppUtils.getCategoryNames(categories);
        ArrayAdapter<String> paCategory = new ArrayAdapter<>(
                host, android.R.layout.simple_spinner_dropdown_item, categoryItemName);
        categorySpinner.setAdapter(paCategory);

        // Reselects the saved category; because the id then already matches, the listener will not
        // reload, which is why refreshList is called directly below.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getId() == categoryId) {
                categorySpinner.setSelection(i);
                break;
            }
        }

        refreshList();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a null bundle throws NullPointerException.
        warehouseFields = bundle.getParcelableArrayList("bundleInventoryWarehouse");

        // Built from the company's currency sign, position and decimal places; showTotal uses it.
        formatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());

        if (icicle != null) {
            // These keys match the ones written in onSaveInstanceState.
            categories = icicle.getParcelableArrayList("categoryItemList");
            locationId = icicle.getLong("chooseLocationId");
            categoryId = icicle.getLong("chooseCategoryId");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,  ViewGroup container, Bundle
                    savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentInventory, container, false);

        ViewUtil.applyFont(rootView.findViewById(ViewIds.contentView));

        totalView = rootView.findViewById(ViewIds.totalText);
        categorySpinner = rootView.findViewById(ViewIds.categorySpinner);
        fieldSpinner = rootView.findViewById(ViewIds.locationSpinner);
        searchText = rootView.findViewById(ViewIds.searchEdit);
        itemList = rootView.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(itemList, host);
        emptyText = rootView.findViewById(ViewIds.emptyView);
        listLayout = rootView.findViewById(ViewIds.summaryLayout);

        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position,
                    long id) {
                Category category = categories.get(position);
                long categoryId = category.getId();
                // The callback also fires for the initial selection after setAdapter or
                // setSelection; the comparison keeps that from reloading when the id is unchanged.
                if (InventoryBaseFragment.this.categoryId != categoryId) {
                    InventoryBaseFragment.this.categoryId = categoryId;
                    refreshList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fieldSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Field field = warehouseFields.get(position);
                long locationId = field.getId();
                // Same guard as the category listener: only a different location id triggers
                // refreshList.
                if (InventoryBaseFragment.this.locationId != locationId) {
                    InventoryBaseFragment.this.locationId = locationId;
                    refreshList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The raw cast needs categories to be an ArrayList or null; any other List type throws
        // ClassCastException when state is saved.
        outState.putParcelableArrayList("categoryItemList", (ArrayList) categories);
        outState.putLong("chooseLocationId", locationId);
        outState.putLong("chooseCategoryId", categoryId);
    }

    /**
     * Adds up getAmount over all items; for example amounts 2.5 and 3.0 give 5.5, shown after the
     * totalAmount string. An empty list shows 0 in the formatter's style.
     */
    void showTotal(List<InventorySIOperationItem> items) {
        double inventoryRecord = 0;
        for (InventorySIOperationItem item : items) {
            inventoryRecord = item.getAmount() + inventoryRecord;
        }

        totalView.setText(getString(StringIds.totalAmount)+formatter.format(inventoryRecord));
    }

    public void onCategoriesLoaded(ApiResponse<List<Category>> response) {
        categories = response.getData();

        List<String> categoryName = AppUtils.getCategoryNames(categories);
        ArrayAdapter<String> paCategory = new ArrayAdapter<>(
                host, android.R.layout.simple_spinner_dropdown_item, categoryName);
        categorySpinner.setAdapter(paCategory);

        // After a load the first category becomes selected, so the response needs at least one
        // category or get(0) throws IndexOutOfBoundsException.
        categoryId = categories.get(0).getId();

        refreshList();
        // Invalidating makes onPrepareMenu run again, so the save item's visibility follows
        // canEdit once data has arrived.
        host.invalidateOptionsMenu();
    }

    /**
     * Replaces categories without rebuilding the category adapter, and clears the search text
     * before refreshing.
     */
    public void onItemsLoaded(ApiResponse<List<Category>> response) {
        categories = response.getData();
        searchText.setText("");

        refreshList();
        host.invalidateOptionsMenu();
    }

    public abstract boolean canEdit();
}
