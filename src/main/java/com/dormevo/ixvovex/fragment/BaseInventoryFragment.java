/*
 * Shows inventory items filtered by a location spinner and a category spinner, and leaves the
 * actual item loading to subclasses through reloadItems. Locations come from the fragment
 * arguments. Categories come through the host's presenter, which answers through
 * onCategoriesLoaded or onDataReloaded. Picking a new entry in either spinner updates locationId
 * or categoryId and reloads. The category list and both ids are saved across recreation, so
 * spinners can be rebuilt without loading again. The lifecycle order matters: onAttach sets host,
 * onCreate reads locations, onCreateView wires listeners, and onActivityCreated fills the location
 * spinner and fetches or restores categories.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryCategoryHost;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.NumberFormatter;
import app.order.util.WindowInsetsHelper;
import app.presenter.InventoryPresenter;
import com.dormevo.ixvovex.StringIds;

/**
 * Base fragment for inventory items filtered by location and category.
 */
public abstract class BaseInventoryFragment extends BaseFragment2 {

    private Spinner categorySpinner;
    private Spinner fieldSpinner;

    private TextView amountText;
    EditText searchEdit;
    TextView emptyView;
    RecyclerView recyclerView;
    LinearLayout container;

    BaseActivity activity;
    InventoryCategoryHost host;
    InventoryPresenter presenter;

    NumberFormatter formatter;
    /**
     * The current location and category ids. The spinner listeners compare against them, so
     * picking an already-current id does not reload.
     */
    long locationId;
    long categoryId;
    List<Category> categories;
    private List<Field> fields;
    User user;


    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the attaching context implements
        // InventoryCategoryHost.
        host = (InventoryCategoryHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Locations are read from the arguments on every create and are not saved in state, so
        // arguments under this key are required.
        fields = bundle.getParcelableArrayList("bundleInventoryWarehouse");
        formatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        // Keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            categories = savedInstanceState.getParcelableArrayList("categoryItemList");
            locationId = savedInstanceState.getLong("chooseLocationId");
            categoryId = savedInstanceState.getLong("chooseCategoryId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentInventoryOperation, container, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.contentLayout));
        initUI(rootView);

        return rootView;
    }

    private void initUI(View rootView) {

        amountText = rootView.findViewById(ResourceIds.tvAmount);

        // category and location spinners
        categorySpinner = rootView.findViewById(ResourceIds.spCategory);
        fieldSpinner = rootView.findViewById(ResourceIds.spLocation);

        searchEdit = rootView.findViewById(ResourceIds.etSearch);

        // Set up item list
        recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        this.container = rootView.findViewById(ResourceIds.layoutContainer);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {

                // The position indexes straight into categories, so the adapter must be built from
                // this same list in the same order. The guard matters because setAdapter triggers
                // a selection of item 0: after onCategoriesLoaded sets categoryId to item 0's id,
                // that callback finds no change and does not reload a second time.
                long cId = categories.get(position).getId();
                if (categoryId != cId) {
                    categoryId = cId;
                    reloadItems();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fieldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {

                // Same index-and-guard rule as the category spinner, applied to fields and
                // locationId.
                long lId = fields.get(position).getId();
                if (locationId != lId) {
                    locationId = lId;
                    reloadItems();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<String> fieldNames = PosUtils.getFieldNames(fields);
        ArrayAdapter<String> fieldAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, fieldNames);
        fieldSpinner.setAdapter(fieldAdapter);

        // Reselects the saved location by id. If no id matches, the spinner stays on position 0
        // while locationId keeps the saved value.
        if (savedInstanceState != null) {
            // find position of locationId
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i).getId() == locationId) {
                    fieldSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            // A fresh start defaults to the first location, and an empty list throws here. For
            // example, with fields [A id 5, B id 9], locationId becomes 5, and the spinner's
            // initial pick of position 0 then matches, so nothing reloads.
            locationId = fields.get(0).getId();
        }

        user = app.getCurrentUser();
        presenter = host.getPresenter();
        // Categories are fetched when there is no saved state or none were saved; otherwise the
        // restored list is shown again.
        if (savedInstanceState == null || categories == null) {
            presenter.load();
        } else {
            refreshCategories();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuResIds.inventoryOperation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(ResourceIds.menuSave);
        if (item != null) {
            // Save visibility is decided by the subclass each time the menu is prepared. The
            // invalidateOptionsMenu calls after each load re-run this.
            item.setVisible(canShowMenuItem());
        }
    }
    public abstract boolean canShowMenuItem();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires categories to be an ArrayList or null; any other List type throws
        // ClassCastException.
        outState.putParcelableArrayList("categoryItemList", (ArrayList<Category>) categories);
        outState.putLong("chooseLocationId", locationId);
        outState.putLong("chooseCategoryId", categoryId);
    }

    /**
     * On data loaded.
     *
     * @param response category list
     */
    public void onCategoriesLoaded(ApiResponse<List<Category>> response) {
        // Replaces the whole list and selects its first category. An empty list throws on get(0).
        // reloadItems is called directly because the spinner's own callback will see an unchanged
        // id and skip.
        categories = response.getData();
        List<String> categoryNames = PosUtils.getCategoryNames(categories);
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, categoryNames);
        categorySpinner.setAdapter(catAdapter);
        categoryId = categories.get(0).getId();
        reloadItems();
        activity.invalidateOptionsMenu();
    }

    private void refreshCategories() {
        List<String> categoryNames = PosUtils.getCategoryNames(categories);
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, categoryNames);
        categorySpinner.setAdapter(catAdapter);
        // find position of CategoryId
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == categoryId) {
                categorySpinner.setSelection(i);
                break;
            }
        }
        // Reloads unconditionally, since the spinner listener skips ids that are already current.
        reloadItems();
    }

    /**
     * Load data based on location and category.
     */
    protected abstract void reloadItems();


    void showTotal(List<InventorySIOperationItem> list) {
        // Sums getAmount over every item, so an empty list shows 0. For example, amounts 2.5 and 4
        // give 6.5, which is formatted with the company currency settings and appended to the
        // total label.
        double amount = 0;
        for (InventorySIOperationItem item : list) {
            amount = amount + item.getAmount();
        }
        amountText.setText(getString(StringIds.total) + formatter.format2(amount));
    }

    /**
     * On data loaded.
     *
     * @param response category list
     */
    public void onDataReloaded(ApiResponse<List<Category>> response) {
        categories = response.getData();
        // Clears the search text before reselecting, so the reload is not filtered by an old
        // query.
        searchEdit.setText("");
        refreshCategories();
        activity.invalidateOptionsMenu();
    }

}
