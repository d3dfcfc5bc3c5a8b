/*
 * Shows an inventory analysis report: items gathered from categories, filtered by a category
 * spinner, a location spinner and a show-zero checkbox, listed in a RecyclerView with quantity and
 * cost totals, and exportable as a CSV sent by email. Location choices come from the fragment
 * arguments, while categories are either restored from saved state or requested from the host
 * presenter and installed by onCategoriesLoaded. Every filter change goes through updateSummary,
 * which recomputes the filtered list, rebuilds the adapter and refreshes the totals. The filtered
 * list is kept in items, so export writes what the screen last showed. Spinner index 0 is an "all"
 * entry, so real entries sit one position above their index in the source lists.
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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryAnalysisHost;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.res.ids.StringResIds;

import java.util.Locale;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.csv.CsvWriter;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import ui.ViewUtil;

import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;

import app.adapter.BaseRecyclerAdapter;

import app.util2.CrashReporter;

import base.BaseStrings;

public class InventoryAnalysisFragment extends BaseFragment {
    /**
     * Category id to name lookup, built in onCategoriesLoaded or restored from saved state; it
     * fills the category column in rows and in the export.
     */
    private Map<Long, String> categoryNames;
    /**
     * Null until categories are loaded or restored; updateSummary returns early while it is null.
     */
    private List<Category> categories;
    /**
     * Locations from the fragment arguments, in the same order as the location spinner after its
     * leading all-locations entry.
     */
    private List<Field> locations;
    /**
     * Result of the latest filtering in updateSummary; exportCsv writes exactly this list.
     */
    private List<Item> items;
    /**
     * Spinner positions, where 0 means all and n selects source-list index n - 1; both survive
     * recreation through saved state.
     */
    private int chooseCategoryPosition = 0;
    private int chooseLocationPosition = 0;
    /**
     * The same attached context is cast two ways in onAttach, once as this activity and once as
     * the host.
     */
    private BaseActivity activity;
    private InventoryAnalysisHost host;
    /**
     * Currency formatter built from the company settings in onActivityCreated, before any summary
     * or row is formatted.
     */
    private NumberFormatter formatter;

    private Spinner categorySpinner;
    private Spinner locationSpinner;
    private CheckBox includeZeroCheck;

    private RecyclerView recyclerView;
    private View summaryView;
    private TextView totalQtyView;
    private TextView totalCostView;
    private TextView emptyView;

    /**
     * Recomputes the filtered list and totals and installs a fresh adapter; called on every filter
     * change and after categories arrive.
     */
    private void updateSummary() {
        if (categories == null) {
            return;
        }
        // Totals cover the filtered items only; an item with qty 4 and cost 2.5 adds 4 to the
        // quantity and 10.0 to the cost.
        double totalQuantity = 0;
        double totalCost = 0;
        items = getFilteredItems();
        for (Item item : items) {
            totalQuantity = totalQuantity + item.getQty();
            totalCost = totalCost + (item.getCost() * item.getQty());
        }

        // A new adapter is built each time because it takes the list and the lookups when it is
        // constructed.
        if (!items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ReportItemAdapter adapter = new ReportItemAdapter(
                    activity, items, locations, categoryNames);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The summary bar hides when the summed quantity is exactly zero, which includes an empty
        // list.
        summaryView.setVisibility(totalQuantity == 0.0 ? View.GONE : View.VISIBLE);
        // Quantity uses plain two-decimal formatting, while the cost goes through the currency
        // formatter.
        totalQtyView.setText(NumberUtils.format(totalQuantity, 2));
        totalCostView.setText(formatter.format(totalCost));
    }

    /**
     * Used on restore: rebuilds the spinner entries from restored categories, reapplies the saved
     * selection, then recomputes.
     */
    private void refreshCategorySpinner() {
        List<String> list = AppUtils.getCategoryNames(categories);
        // The all-categories entry at index 0 moves each category to its list index plus one.
        list.add(0, getString(StringResIds.strAllCategory));
        categorySpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, list));
        categorySpinner.setSelection(chooseCategoryPosition);
        updateSummary();
    }

    /**
     * Turns items into CSV rows whose columns follow getHeaders: name, quantity, cost, total cost,
     * category, location.
     */
    private void fillRows(List<Item> list, List<String[]> result) {
        // Location lookup by id, built once per export rather than once per item.
        Map<Long, Field> map = new HashMap<>();
        for (Field location : locations) {
            map.put(location.getId(), location);
        }

        for (Item item : list) {
            // Unknown category or location ids give empty cells instead of failing.
            String categoryName = "";
            if (categoryNames.containsKey(item.getCategoryId())) {
                categoryName = categoryNames.get(item.getCategoryId());
            }
            String locationName = "";
            // The location id is turned into a long through its string form so it matches the
            // map's Long keys.
            long locationId = Long.parseLong("" + item.getLocationId());
            if (map.containsKey(locationId)) {
                locationName = map.get(locationId).getName();
            }
            // Values are written raw by string concatenation, not through the currency formatter;
            // qty 3.0 and cost 2.0 give the cells 3.0, 2.0 and 6.0.
            double totalCost = item.getCost() * item.getQty();
            String[] row = new String[]{
                    item.getName(),
                    "" + item.getQty(),
                    "" + item.getCost(),
                    "" + totalCost,
                    categoryName,
                    locationName
            };
            result.add(row);
        }
    }

    /**
     * Column titles; their order must stay in step with the cells built in fillRows.
     */
    private String[] getHeaders() {
        return new String[]{
                getString(BaseStrings.strName),
                getString(StringResIds.strQuantity),
                getString(StringResIds.strCost),
                getString(StringResIds.strAmount),
                getString(StringResIds.strCategory),
                getString(StringResIds.strLocation),
        };
    }

    /**
     * Writes the currently filtered items to a CSV in the cache directory and hands the file to
     * the email feature, addressed to the company email.
     */
    private void exportCsv() {
        // The list is null before the first summary and empty when the filters match nothing; both
        // cases show the no-data toast.
        if (items != null && !items.isEmpty()) {
            List<String[]> data = new ArrayList<>();
            String[] headers = getHeaders();
            // The header row goes first, followed by one row per item.
            data.add(headers);
            fillRows(items, data);

            try {
                // Locale.US keeps the date digits ASCII whatever the device locale; exports made
                // on the same day get the same file name.
                String date = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
                String reportTitle = "Inventory_Analysis_" + date;
                String fileName = activity.getCacheDir().getPath() + "/" + reportTitle + ".csv";
                CsvWriter.write(fileName, null, data);
                FeatureUtil.sendEmail(activity, fileName, new String[]{company.getEmail()}, company.getName() + " - " + reportTitle);
            } catch (IOException e) {
                CrashReporter.recordError(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, BaseStrings.msgNoData, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new list so removals never touch the categories' own item lists; filters apply in
     * order: category, location, then zero quantity. For example, category position 2 takes
     * categories.get(1), and location position 1 then keeps only items whose location id equals
     * that of locations.get(0).
     */
    private List<Item> getFilteredItems() {
        List<Item> localArrayList = new ArrayList<>();
        if (chooseCategoryPosition == 0) {
            for (Category localCategory : categories) {
                localArrayList.addAll(localCategory.getItemList());
            }
        } else {
            localArrayList.addAll(categories.get(chooseCategoryPosition - 1).getItemList());
        }

        // Location position 0 means all locations, so nothing is filtered; an empty list skips the
        // lookup.
        if ((chooseLocationPosition > 0) && (!localArrayList.isEmpty())) {
            long locationId = locations.get(chooseLocationPosition - 1).getId();
            // Removal goes through the iterator so the list can shrink while it is walked without
            // a ConcurrentModificationException.
            Iterator<Item> iterator = localArrayList.iterator();
            while (iterator.hasNext()) {
                Item item = iterator.next();
                if (item.getLocationId() != locationId) {
                    iterator.remove();
                }
            }
        }

        // With the checkbox unchecked, items whose quantity is exactly 0.0 are dropped.
        if (!includeZeroCheck.isChecked()) {
            Iterator<Item> iterator = localArrayList.iterator();
            while (iterator.hasNext()) {
                Item localItem = iterator.next();
                if (localItem.getQty() == 0.0) {
                    iterator.remove();
                }
            }
        }

        return localArrayList;
    }

    /**
     * Runs after onCreateView, so the spinners and other views already exist here.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built first so that totals and rows can be formatted.
        formatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());

        List<String> list = AppUtils.getFieldNames(locations);
        // Adds the all-locations entry at index 0, matching the minus-one offset in
        // getFilteredItems.
        list.add(0, getString(StringResIds.strAllLocation));
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, list);
        locationSpinner.setAdapter(adapter);
        // Restores the saved location choice; on a fresh start it is 0.
        locationSpinner.setSelection(chooseLocationPosition);

        // Categories restored in onCreate are reused; otherwise a load is requested from the host
        // presenter, and updateSummary does nothing until categories are set.
        if ((savedInstanceState != null) && (categories != null)) {
            refreshCategorySpinner();
        } else {
            host.getPresenter().loadCategories();
        }

        // Tied to the view lifecycle and the RESUMED state, so the export menu shows only while
        // the fragment is resumed and goes away with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ResourceIds.menuExport) {
                    exportCsv();
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.menuInventoryAnalysis, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * The attached context must be both a BaseActivity and an InventoryAnalysisHost; otherwise
     * either cast throws ClassCastException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        host = (InventoryAnalysisHost) context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here, since locations come only from them.
        Bundle arguments = getArguments();
        locations = arguments.getParcelableArrayList("bundleInventoryWarehouse");
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            categories = savedInstanceState.getParcelableArrayList("categoryItemList");
            categoryNames = (Map) savedInstanceState.getSerializable("categoryMap");
            items = savedInstanceState.getParcelableArrayList("itemList");
            chooseCategoryPosition = savedInstanceState.getInt("chooseCategoryPosition");
            chooseLocationPosition = savedInstanceState.getInt("chooseLocationPosition");
        }
    }

    /**
     * Binds the views and installs the filter listeners; data is filled in later, in
     * onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds2.fragmentInventoryAnalysis, container, false);
        ViewUtil.setupAnalysisHeader(root.findViewById(ResourceIds.layoutHeader));
        categorySpinner = root.findViewById(ResourceIds.spCategory);
        locationSpinner = root.findViewById(ResourceIds.spLocation);
        includeZeroCheck = root.findViewById(ResourceIds.cbShowZero);
        recyclerView = root.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        summaryView = root.findViewById(ResourceIds.layoutTotal);
        totalQtyView = root.findViewById(ResourceIds.tvTotalQty);
        totalCostView = root.findViewById(ResourceIds.tvAmount);
        emptyView = root.findViewById(ResourceIds.emptyView);

        // The listeners recompute only when the position really changes, so a selection callback
        // that repeats the stored position does no extra work.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (chooseCategoryPosition != position) {
                    chooseCategoryPosition = position;
                    updateSummary();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (chooseLocationPosition != position) {
                    chooseLocationPosition = position;
                    updateSummary();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any toggle recomputes, because getFilteredItems reads the checkbox state directly.
        includeZeroCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSummary();
            }
        });

        return root;
    }

    /**
     * Saves the loaded data and both filter positions so a recreated fragment can skip reloading
     * categories.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("categoryItemList", (ArrayList) categories);
        outState.putSerializable("categoryMap", (Serializable) categoryNames);
        outState.putParcelableArrayList("itemList", (ArrayList) items);
        outState.putInt("chooseCategoryPosition", chooseCategoryPosition);
        outState.putInt("chooseLocationPosition", chooseLocationPosition);
    }

    /**
     * Installs freshly loaded categories: builds the id-to-name lookup, refills the category
     * spinner with its all entry, and recomputes. Unlike refreshCategorySpinner, it does not
     * reapply a saved selection.
     */
    public void onCategoriesLoaded(ApiResponse<List<Category>> apiResponse) {
        categories = apiResponse.getData();
        categoryNames = new HashMap<>();
        for (Category category : categories) {
            categoryNames.put(category.getId(), category.getName());
        }

        List<String> allOptions = AppUtils.getCategoryNames(categories);
        allOptions.add(0, getString(StringResIds.strAllCategory));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, allOptions);
        categorySpinner.setAdapter(adapter);
        updateSummary();
    }

    /**
     * Binds filtered items to rows and resolves category and location names through lookups fixed
     * when the adapter is created.
     */
    private class ReportItemAdapter extends BaseRecyclerAdapter<ReportItemAdapter.ReportViewHolder> {
        private final List<Item> items;
        private final Map<Long, Field> locationMap;
        private final Map<Long, String> categoryNames;

        ReportItemAdapter(Context context, List<Item> items, List<Field> locations, Map<Long, String> categoryNames) {
            super(context);
            this.items = items;
            this.categoryNames = categoryNames;
            // The location lookup is built once per adapter rather than for each bound row.
            locationMap = new HashMap<>();
            for (Field location : locations) {
                locationMap.put(location.getId(), location);
            }
        }

        @Override
        protected ReportViewHolder onCreateItemViewHolder(ViewGroup parent) {
            // Inflates using the fragment's context field.
            View root = LayoutInflater.from(InventoryAnalysisFragment.this.context).inflate(LayoutIds2.adapterInventoryAnalysisItem, parent, false);
            return new ReportViewHolder(root);
        }

        @Override
        protected void onBindItem(ReportViewHolder holder, int position) {
            Item item = items.get(position);
            holder.nameView.setText(item.getName());
            long categoryId = item.getCategoryId();
            holder.categoryView.setText(categoryNames.containsKey(categoryId) ? categoryNames.get(categoryId) : "");
            holder.costView.setText(formatter.format(item.getCost()));
            holder.qtyView.setText(NumberUtils.format(item.getQty(), 2));
            holder.priceView.setText(formatter.format(item.getPrice()));
            // The row amount is cost times quantity, the same product that updateSummary adds into
            // its total.
            double totalCost = item.getCost() * item.getQty();
            holder.amountView.setText(formatter.format(totalCost));
            // The row layout also carries a location spinner; this report hides it and shows the
            // location name as text.
            holder.locationSpinner.setVisibility(View.GONE);
            holder.locationView.setVisibility(View.VISIBLE);
            long locationId = item.getLocationId();
            holder.locationView.setText(locationMap.containsKey(locationId) ? locationMap.get(locationId).getName() : "");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Resolves every view in the row layout, though onBindItem fills only some of them.
         */
        static class ReportViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView unitView;
            final TextView costView;
            final TextView rateView;
            final TextView qtyView;
            final TextView totalView;
            final TextView priceView;
            final TextView discountView;
            final TextView taxView;
            final TextView remarkView;
            final TextView amountView;
            final TextView categoryView;
            final TextView locationView;
            final Spinner locationSpinner;

            ReportViewHolder(View root) {
                super(root);
                nameView = root.findViewById(ResourceIds.tvName);
                unitView = root.findViewById(ResourceIds.tvUnit);
                costView = root.findViewById(ResourceIds.tvCost);
                rateView = root.findViewById(ResourceIds.tvRate);
                qtyView = root.findViewById(ResourceIds.tvQty);
                totalView = root.findViewById(ResourceIds.tvTotal);
                priceView = root.findViewById(ResourceIds.tvPrice);
                discountView = root.findViewById(ResourceIds.tvDiscount);
                taxView = root.findViewById(ResourceIds.tvTax);
                remarkView = root.findViewById(ResourceIds.tvRemark);
                amountView = root.findViewById(ResourceIds.tvAmount);
                categoryView = root.findViewById(ResourceIds.tvCategory);
                locationView = root.findViewById(ResourceIds.tvLocation);
                locationSpinner = root.findViewById(ResourceIds.spItemLocation);
            }
        }
    }

}
