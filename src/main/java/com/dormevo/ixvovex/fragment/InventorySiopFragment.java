/*
 * Shows inventory operation records for a date range, narrowed by operation type and, for two of
 * the types, by vendor. The vendor list comes from the fragment arguments and the presenter from
 * the host activity. onActivityCreated fills both spinners, starts a first load with all types and
 * no vendor, and registers the export menu. Spinner and date-field changes only update fields
 * (fromDateTime, toDateTime, operationType, selectedVendor), and the search button sends them to
 * the presenter. showSiopList takes a result list and fills the view through the inner adapter;
 * tapping a row asks the presenter for that record's items.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryRecordHost;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.OtherRecordLoader;
import app.util2.DateFormatUtil;

import com.dormevo.ixvovex.fragment.DateFormats;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.ixvovex.fragment.StringRes;

import ui.ViewUtil;

import app.adapter.BaseRecyclerAdapter;

/**
 * Lists inventory operations filtered by date range, operation type and vendor.
 */
public class InventorySiopFragment extends DateRangeFragment {

    /**
     * Set in onAttach and used as the Context for layout helpers, adapters and dialogs.
     */
    private BaseActivity activity;
    /**
     * Same object as activity, seen through InventoryRecordHost; onActivityCreated takes the
     * presenter from it.
     */
    private InventoryRecordHost host;

    private OtherRecordLoader presenter;
    private RecyclerView recyclerView;
    private Spinner typeSpinner;
    private Spinner vendorSpinner;
    private EditText startDateInput;
    private EditText endDateInput;
    private TextView emptyHint;

    /**
     * Holds an operation code, not a spinner position; 0 is the "all types" entry and the value
     * used for the first load.
     */
    private int operationType = 0;
    /**
     * The last list passed to showSiopList, read by the row click handler and by the menu action.
     */
    private List<InventorySIOP> siopList;
    private List<InventoryVendor> vendors;
    /**
     * Runs parallel to the type spinner's labels: the label at position i maps to the code at
     * index i.
     */
    private List<Integer> operationTypeCodes;
    /**
     * An empty string means no vendor filter; any other value is a vendor company name as shown in
     * the spinner.
     */
    private String selectedVendor = "";

    /**
     * Computed in onActivityCreated and read by the adapter's date binding, so rows must not bind
     * before that method runs.
     */
    private String dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold a parcelable vendor list under this key; onActivityCreated
        // iterates it, so a missing list fails there.
        vendors = bundle.getParcelableArrayList("bundleInventoryVendor");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds2.fragment_inventory_siop, container, false);
        ViewUtil.clearForButtonNav(root.findViewById(ResourceIds.contentLayout));
        recyclerView = root.findViewById(ResourceIds.recyclerView);
        // activity is already set here because onAttach runs before onCreateView.
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        typeSpinner = root.findViewById(ResourceIds.spinnerType);
        vendorSpinner = root.findViewById(ResourceIds.spinnerVendor);
        Button btnSearch = root.findViewById(ResourceIds.btnSearch);
        startDateInput = root.findViewById(ResourceIds.startDate);
        endDateInput = root.findViewById(ResourceIds.endDate);
        emptyHint = root.findViewById(ResourceIds.emptyView);
        // The fragment is the click listener, and onClick tells the search button and the two date
        // fields apart by view id.
        btnSearch.setOnClickListener(this);
        typeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The lookup works because operationTypeCodes is filled in the same order
                        // as the labels; for example, position 2 (waste) gives code 4.
                        operationType = operationTypeCodes.get(position);
                        // Only codes 3 and 4 show the vendor filter. These take selectedVendor
                        // from the vendor spinner's current selection; other types clear it.
                        if (operationType == 3 || operationType == 4) {
                            vendorSpinner.setVisibility(View.VISIBLE);
                            Object vendorItem = vendorSpinner.getSelectedItem();
                            selectedVendor = (vendorItem == null
                                    || vendorItem.equals(getString(StringRes.all)))
                                    ? "" : (String) vendorItem;
                        } else {
                            vendorSpinner.setVisibility(View.GONE);
                            selectedVendor = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
        vendorSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The match is by label, not position: position 0 is the "all" entry
                        // inserted ahead of the vendors, so vendor k of the list sits at position
                        // k+1.
                        String vendorName = (String) vendorSpinner.getSelectedItem();
                        if (vendorName.equals(getString(StringRes.all))) {
                            selectedVendor = "";
                        } else {
                            selectedVendor = vendorName;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike dateFormatPattern, dateFormat is used only when binding row dates.
        dateFormat = DateFormatUtil.getDatePattern(resources, language);
        presenter = host.getPresenter();
        // fromDateTime, toDateTime, language and dateFormatPattern are inherited, so both fields
        // show the current range before any picker is opened.
        startDateInput.setText(DateFormats.formatDateTime(fromDateTime, language, dateFormatPattern));
        endDateInput.setText(DateFormats.formatDateTime(toDateTime, language, dateFormatPattern));
        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        // Labels and codes are appended in pairs, so adding a type means adding both at the same
        // position or the spinner maps to the wrong code. Codes 1, 2 and 7 have no entry.
        List<String> items = new ArrayList<>();
        operationTypeCodes = new ArrayList<>();
        items.add(getString(StringRes.siop_all_type_name));
        operationTypeCodes.add(0);
        items.add(getString(StringRes.siop_sale_name));
        operationTypeCodes.add(3);
        items.add(getString(StringRes.siop_waste_name));
        operationTypeCodes.add(4);
        items.add(getString(StringRes.siop_receiving_name));
        operationTypeCodes.add(5);
        items.add(getString(StringRes.siop_rebate_name));
        operationTypeCodes.add(6);
        items.add(getString(StringRes.siop_manual_name));
        operationTypeCodes.add(8);
        // Matches the first spinner entry, so the initial load asks for all types even before the
        // spinner reports a selection.
        operationType = operationTypeCodes.get(0);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_dropdown_item, items);
        typeSpinner.setAdapter(dataAdapter);

        List<String> vendorCategories = new ArrayList<>();
        for (InventoryVendor v : vendors) {
            vendorCategories.add(v.getCompanyName());
        }

        // Inserted at index 0 after the loop so that "all" is the default selection, which the
        // vendor listener maps back to an empty filter.
        vendorCategories.add(0, getString(StringRes.all));
        ArrayAdapter<String> categoryAdapter =
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, vendorCategories);
        vendorSpinner.setAdapter(categoryAdapter);

        // load data
        presenter.loadInventoryRecords(fromDateTime, toDateTime, operationType, selectedVendor);

        // Tied to the view lifecycle. The delete item shows only while RESUMED and is removed when
        // the view is destroyed.
        requireActivity()
                .addMenuProvider(
                        new MenuProvider() {
                            @Override
                            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                                // Inflates the shared export menu into the host's options menu.
                                menuInflater.inflate(StyleIds.menu_export, menu);
                            }

                            @Override
                            public boolean onMenuItemSelected(MenuItem menuItem) {
                                if (menuItem.getItemId() == ResourceIds.menuExport) {
                                    PromptDialog.showTextResource(activity,
                                            activity.getTitle(),
                                            StringRes.exportWarning,
                                            this::exportSiopList
                                    );
                                }
                                // Returning false leaves the event unconsumed even after the
                                // delete prompt, so other menu handlers still see it.
                                return false;
                            }

                            private void exportSiopList() {
                                // Deletes whatever list showSiopList last received. This is null
                                // if no result has arrived yet.
                                presenter.deleteInventoryRecords(siopList);
                            }
                        },
                        getViewLifecycleOwner(),
                        Lifecycle.State.RESUMED);
    }

    /**
     * The list must be non-null because isEmpty is called on it. A non-empty list gets a fresh
     * adapter on each call; an empty one only swaps visibility, leaving the previous adapter
     * attached but hidden.
     */
    public void showSiopList(List<InventorySIOP> siopList) {
        this.siopList = siopList;
        if (!siopList.isEmpty()) {
            emptyHint.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            SiopAdapter adapter = new SiopAdapter(activity, this.siopList);
            adapter.setOnItemClickListener(
                    new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Reads the field at click time rather than a captured copy. The
                            // adapter was built from that same list, so positions line up.
                            InventorySIOP s = InventorySiopFragment.this.siopList.get(position);
                            presenter.loadInventoryItems(s);
                        }
                    });
            recyclerView.setAdapter(adapter);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The chosen end value goes through DateTimeHelper.showConfirm together with fromDateTime. Retry
     * reopens this picker, and only confirm updates toDateTime and the field.
     */
    private void showDateRangePicker() {
        SublimePickerFragment.DateTimeCallback callback =
                new SublimePickerFragment.DateTimeCallback() {
                    @Override
                    public void onDateTimeSet(final String date, final String time) {
                        // val is used only for the confirm check; onConfirm rebuilds toDateTime
                        // the same way.
                        String val = date + " " + time;
                        DateTimeHelper.showConfirm(val, fromDateTime, activity, new DateTimeHelper.DialogCallback() {
                            @Override
                            public void onRetry() {
                                // Each retry opens a fresh picker, still seeded with the unchanged
                                // toDateTime.
                                showDateRangePicker();
                            }

                            @Override
                            public void onConfirm() {
                                toDateTime = date + " " + time;
                                endDateInput.setText(DateFormats.formatDateTime(
                                        toDateTime, language, dateFormatPattern));
                            }
                        });
                    }
                };
        // The picker opens at the current end value.
        DateTimeHelper.showDateTimePicker(toDateTime, activity, callback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be both a BaseActivity and an InventoryRecordHost; any other context
        // throws ClassCastException here.
        activity = (BaseActivity) context;
        host = (InventoryRecordHost) context;
    }

    @Override
    public void onClick(View v) {
        // super handles its own clicks first, and the branches below add this fragment's ids.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.startDate) {
            SublimePickerFragment.DateTimeCallback callback =
                    new SublimePickerFragment.DateTimeCallback() {
                        @Override
                        public void onDateTimeSet(String date, String time) {
                            // A start date takes effect at once with no confirmation step, unlike
                            // the end date.
                            fromDateTime = date + " " + time;
                            startDateInput.setText(DateFormats.formatDateTime(
                                    fromDateTime, language, dateFormatPattern));
                        }
                    };
            DateTimeHelper.showDateTimePicker(fromDateTime, activity, callback);
        } else if (id == ResourceIds.endDate) {
            showDateRangePicker();
        } else if (id == ResourceIds.btnSearch) {
            // Filter changes only update fields, so reloads happen only here and at the first
            // load. For example, this sends type 3 with the chosen vendor name, or type 0 with ""
            // for everything.
            presenter.loadInventoryRecords(fromDateTime, toDateTime, operationType, selectedVendor);
        }
    }

    /**
     * Declared as an inner class so binding can use the fragment's context, currencyFormat and
     * dateFormat. It holds the same list object that was passed to showSiopList.
     */
    private class SiopAdapter extends BaseRecyclerAdapter<SiopAdapter.SiopViewHolder> {
        private final List<InventorySIOP> items;

        SiopAdapter(Context context, List<InventorySIOP> items) {
            super(context);
            this.items = items;
        }

        /**
         * Looks up the five row views once per holder so that binding skips findViewById.
         */
        static class SiopViewHolder extends RecyclerView.ViewHolder {
            final TextView operationTypeText;
            final TextView amountText;
            final TextView operatorText;
            final TextView dateText;
            final TextView remarkText;

            SiopViewHolder(View itemView) {
                super(itemView);
                operationTypeText = itemView.findViewById(ResourceIds.tvOperationType);
                amountText = itemView.findViewById(ResourceIds.tvAmount);
                operatorText = itemView.findViewById(ResourceIds.tvOperator);
                dateText = itemView.findViewById(ResourceIds.tvDate);
                remarkText = itemView.findViewById(ResourceIds.tvRemark);
            }
        }

        @Override
        protected void onBindItem(SiopViewHolder holder, int position) {
            InventorySIOP siop = items.get(position);
            // The stored type code is shown as a name from AppUtils, and the amount goes through
            // the inherited currencyFormat.
            holder.operationTypeText.setText(
                    AppUtils.getOperationTypeName(InventorySiopFragment.this.context, siop.getOperationType()));
            holder.amountText.setText(InventorySiopFragment.this.currencyFormat.format(siop.getAmount()));
            holder.operatorText.setText(siop.getOperator());
            holder.dateText.setText(DateFormats.formatDateTime(
                    siop.getOperationDate(),
                    dateFormat,
                    dateFormatPattern));
            // Both branches set visibility because holders are reused: a row without a remark must
            // hide a view that an earlier row left visible.
            if (siop.getRemark() != null && !siop.getRemark().isEmpty()) {
                holder.remarkText.setVisibility(View.VISIBLE);
                holder.remarkText.setText(siop.getRemark());
            } else {
                holder.remarkText.setVisibility(View.GONE);
            }
        }

        @Override
        protected SiopViewHolder onCreateItemViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(InventorySiopFragment.this.context);
            // Inflated without attaching, because the RecyclerView adds the view itself.
            View view = inflater.inflate(LayoutIds2.adapter_inventory_siop, parent, false);
            return new SiopViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The size of the list received at construction.
            return items.size();
        }
    }
}
