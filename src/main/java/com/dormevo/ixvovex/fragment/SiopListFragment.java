/*
 * Lists inventory operation records for a date range, an operation type and a vendor. onCreateView
 * binds the views and the spinner listeners that keep operationType and selectedVendor current.
 * onActivityCreated fills the date fields and both spinners, using the vendors passed in the
 * arguments, and starts the first load; the search button reloads with the current filters. The
 * presenter, taken from the host IsOtherRecordActivity, delivers results to showSiopList. Tapping
 * a row asks it for that record's items, and the delete menu, after confirmation, hands it the
 * whole list shown for deletion.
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

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.OtherRecordLoader;
import resources.ResourceIds;
import app.util.FormatUtils;
import app.util2.DateFormatUtil;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.IsOtherRecordActivity;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.MenuRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class SiopListFragment extends DateRangeFragment {

    /**
     * Set in onAttach by casting the context; the host must be an IsOtherRecordActivity.
     */
    private IsOtherRecordActivity activity;
    private OtherRecordLoader presenter;
    private TextView emptyView;
    private Spinner operationTypeSpinner;
    private Spinner vendorSpinner;
    private EditText startDateEdit;
    private EditText endDateEdit;
    /**
     * Holds the date pattern returned by DateFormatUtil, and onBindItem uses it as each row's date
     * format.
     */
    private String operatorName;

    /**
     * Holds an operation code taken from operationTypeCodes, not a spinner position.
     */
    private int operationType = 0;
    /**
     * An empty string means no vendor filter; otherwise it holds a vendor's company name.
     */
    private String selectedVendor = "";

    /**
     * Parallel to the type spinner's labels: position i maps to the code at index i.
     */
    private List<Integer> operationTypeCodes;
    /**
     * Read from the fragment arguments in onCreate; onActivityCreated loops over it, so the
     * arguments must contain this list.
     */
    private List<InventoryVendor> vendors;

    private RecyclerView recyclerView;


    /**
     * Opens the picker at toDateTime and checks the chosen value against fromDateTime. onConfirmed
     * reopens the picker for another choice; onValid stores the value and shows it reformatted.
     */
    private void pickEndDate() {
        DateTimeHelper.showDatePicker(toDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String selectedDate, String selectedTime) {
                String newDateTime = selectedDate + " " + selectedTime;
                DateTimeHelper.checkDateTimeOrder(newDateTime, fromDateTime, activity, new DateTimeHelper.ConfirmationCallback() {
                    @Override
                    public void onConfirmed() {
                        pickEndDate();
                    }

                    @Override
                    public void onValid() {
                        // Stored as date and time joined by one space, the same form onClick uses
                        // for fromDateTime.
                        toDateTime = selectedDate + " " + selectedTime;
                        endDateEdit.setText(FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat));
                    }
                });
            }
        });
    }

    /**
     * The list from the presenter's last delivery; both row taps and deletion index into it.
     */
    private List<InventorySIOP> siopList;

    private void refreshList() {
        // Asks the presenter to delete every record in the list last shown.
        presenter.deleteInventoryRecords(siopList);
    }

    /**
     * Static entry point called by the delete confirmation lambda in onOptionsItemSelected.
     */
    public static void onDeleteConfirmed(SiopListFragment fragment) {
        fragment.refreshList();
    }

    public void showSiopList(final List<InventorySIOP> list) {
        this.siopList = list;
        // A non-empty list gets a new adapter; an empty list only swaps visibility and leaves the
        // old adapter attached to the hidden RecyclerView.
        if (!list.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // set adapter
            SiopAdapter adapter = new SiopAdapter(activity, this.siopList);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes siopList, the same list the adapter displays.
                    InventorySIOP so = siopList.get(position);
                    presenter.loadInventoryItems(so);
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Declared as an inner class so it can read the fragment's context, currencyFormat, timeFormat
     * and operatorName.
     */
    private class SiopAdapter extends BaseRecyclerAdapter<SiopAdapter.SiopViewHolder> {

        private final List<InventorySIOP> siops;

        SiopAdapter(Context context, List<InventorySIOP> siops) {
            super(context);
            this.siops = siops;
        }

        @Override
        protected SiopViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(SiopListFragment.this.context)
                    .inflate(LayoutRes.itemInventorySiop, parent, false);
            return new SiopViewHolder(view);
        }

        @Override
        protected void onBindItem(SiopViewHolder holder, int position) {
            InventorySIOP siop = siops.get(position);

            // Turns the numeric operation type into a display name through PosUtils.
            holder.typeView.setText(PosUtils.getOrderTypeName(SiopListFragment.this.context, siop.getOperationType()));
            holder.amountView.setText(currencyFormat.format(siop.getAmount()));
            holder.operatorView.setText(siop.getOperator());
            // Reformats the date using operatorName as the date pattern together with timeFormat.
            holder.dateView.setText(FormatUtils.reformatDateTime(
                    siop.getOperationDate(),
                    operatorName,
                    timeFormat
            ));

            // Visibility is set in both branches because view holders are reused, so a row without
            // a remark must hide text left over from an earlier binding.
            if (siop.getRemark() == null || siop.getRemark().isEmpty()) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(siop.getRemark());
            }
        }

        @Override
        public int getItemCount() {
            return siops.size();
        }

        /**
         * Static nested holder that looks up the five row text views once per row view.
         */
        static class SiopViewHolder extends RecyclerView.ViewHolder {
            final TextView typeView;
            final TextView amountView;
            final TextView operatorView;
            final TextView dateView;
            final TextView remarkView;

            SiopViewHolder(View v) {
                super(v);
                typeView = v.findViewById(ViewIds.tvOperationType);
                amountView = v.findViewById(ViewIds.tvAmount);
                operatorView = v.findViewById(ViewIds.tvOperator);
                dateView = v.findViewById(ViewIds.tvOperationDate);
                remarkView = v.findViewById(ViewIds.tvRemark);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before any load, so rows bound later have the pattern available.
        operatorName = DateFormatUtil.getDatePattern(resources, language);
        presenter = activity.getPresenter();
        startDateEdit.setText(
                FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat)
        );
        endDateEdit.setText(
                FormatUtils.reformatDateTime(toDateTime, dateFormat, timeFormat)
        );
        // Both date fields open pickers through onClick instead of accepting typed text.
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);

        // init order type spinner options
        List<String> names = new ArrayList<>();
        // Labels and codes are added in pairs, giving codes 0, 3, 4, 5, 6 and 8; for example,
        // spinner position 2 maps to code 4.
        operationTypeCodes = new ArrayList<>();
        names.add(getString(ResourceIds.inventorySalesOrder));
        operationTypeCodes.add(0);
        names.add(getString(ResourceIds.inventoryPurchaseOrder));
        operationTypeCodes.add(3);
        names.add(getString(ResourceIds.inventoryPurchaseReturn));
        operationTypeCodes.add(4);
        names.add(getString(ResourceIds.inventoryOpen));
        operationTypeCodes.add(5);
        names.add(getString(ResourceIds.inventoryClose));
        operationTypeCodes.add(6);
        names.add(getString(ResourceIds.inventoryAdjustment));
        operationTypeCodes.add(8);

        // Starts at code 0, which matches the spinner's initial first selection.
        operationType = operationTypeCodes.get(0);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names);
        operationTypeSpinner.setAdapter(adapter);


        // init vendor spinner options
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        // Inserting the "all vendors" label at index 0 shifts every vendor one position down, so
        // the vendor listener compares label text rather than positions.
        vendorNames.add(0, getString(ResourceIds.inventoryAllVendors));
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, vendorNames);
        vendorSpinner.setAdapter(adapter2);

        // First load with the initial date range, code 0 and no vendor filter.
        presenter.loadInventoryRecords(fromDateTime, toDateTime, operationType, selectedVendor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IsOtherRecordActivity) context;
    }

    @Override
    public void onClick(View view) {
        // Lets DateRangeFragment handle the click first; the ids checked below are then handled
        // here.
        super.onClick(view);
        int id = view.getId();
        // The start date is stored as soon as it is picked, with none of the order check that
        // pickEndDate applies.
        if (id == ViewIds.etStartDate) {
            DateTimeHelper.showDatePicker(fromDateTime, activity, new SublimeDateTimeFragment.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String selectedDate, String selectedTime) {
                    fromDateTime = selectedDate + " " + selectedTime;
                    startDateEdit.setText(FormatUtils.reformatDateTime(fromDateTime, dateFormat, timeFormat));
                }
            });
        } else if (id == ViewIds.etEndDate) {
            pickEndDate();
        } else if (id == ViewIds.btnSearch) {
            presenter.loadInventoryRecords(fromDateTime, toDateTime, operationType, selectedVendor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // The ArrayList behind the vendor spinner, stored under this key by whoever creates the
        // fragment.
        vendors = args.getParcelableArrayList("bundleInventoryVendor");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuRes.menuInventorySiop, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragmentInventorySiop, container, false);
        // Installs the keyboard inset on the content layout through WindowInsetsHelper.
        WindowInsetsHelper.installImeBottomInset(root.findViewById(ViewIds.layoutContent));

        recyclerView = root.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        operationTypeSpinner = root.findViewById(ViewIds.spOperationType);
        vendorSpinner = root.findViewById(ViewIds.spVendor);
        Button searchButton = root.findViewById(ViewIds.btnSearch);
        startDateEdit = root.findViewById(ViewIds.etStartDate);
        endDateEdit = root.findViewById(ViewIds.etEndDate);
        emptyView = root.findViewById(ViewIds.tvEmpty);

        searchButton.setOnClickListener(this);


        operationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the position to a code through the parallel list; for example, position
                // 1 gives code 3, which shows the vendor spinner.
                operationType = operationTypeCodes.get(position);
                // Only codes 3 and 4 show the vendor spinner. Both branches reset selectedVendor
                // to empty, so changing the type clears the vendor filter even though the vendor
                // spinner keeps its label.
                if (operationType == 3
                        || operationType == 4
                ) {
                    vendorSpinner.setVisibility(View.VISIBLE);
                    selectedVendor = "";
                } else {
                    vendorSpinner.setVisibility(View.GONE);
                    selectedVendor = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // NOP for unused callback
            }
        });

        vendorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the selected label with the "all vendors" string; a match, including a
                // vendor with that exact name, clears the filter.
                String vendor = (String) vendorSpinner.getSelectedItem();
                if (vendor.equals(getString(ResourceIds.inventoryAllVendors))) {
                    selectedVendor = "";
                } else {
                    selectedVendor = vendor;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // NOP for unused callback
            }
        });
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.menuDelete) {
            // Records are deleted only after the user confirms; the callback is wired through
            // onDeleteConfirmed for this fragment.
            TwoButtonDialog.showTextAndResource(activity, activity.getTitle(), ResourceIds.msgConfirmDelete, () -> onDeleteConfirmed(this));
        }
        // Returns super's result even after handling delete, so this method does not itself report
        // the item as consumed.
        return super.onOptionsItemSelected(item);
    }
}
