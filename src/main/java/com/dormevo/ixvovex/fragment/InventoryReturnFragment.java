/*
 * Screen for returning stock items to a vendor. The picker launcher fills the shared
 * operationItems list, with each row tied to a stock analysis entry, and an adapter that reads
 * operationItems directly shows the rows. The save button builds an InventoryReturn, lowers each
 * analysis quantity and hands the return and rows to the presenter. save() then prints the stored
 * return in the background when printing is on, and finishes the activity. Views must be bound in
 * onCreateView before onActivityCreated calls refreshItemList, and onClick must have built
 * inventoryReturn before save() prints it.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.util.NumberUtils;
import app.util2.CrashReporter;
import app.ui.helpers.DateUtils;
import print.ErrorCodes;
import app.order.util.MoneyMath;
import ui.ViewUtil;
import dialog.BaseDialog;
import app.dialog2.InventoryItemDialog5;
import task.PrintTask;
import task.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryReturnFragment extends InventoryItemListFragment
    implements View.OnClickListener {

    /**
     * Its entries are built from vendors in the same order, so a spinner position is also an index
     * into vendors.
     */
    private Spinner vendorSpinner;
    private List<InventoryVendor> vendors;
    /**
     * Stock analysis entries from the host; picked items are matched to these by item id to fill
     * new rows.
     */
    private List<InventoryAnalysis> analyses;
    /**
     * Built on the save click and kept in a field so the background print in saveReturn can use it
     * later.
     */
    private InventoryReturn inventoryReturn;

    /**
     * Registered in a field initializer, so the launcher exists before the fragment is started, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> itemPickerLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new app.ui.ActivityResultDHandler(this));

    /**
     * Replaces operationItems with one row per picked item, in the picker's order. Rows already in
     * the list are kept with what was entered, new ones start from the matching analysis, and rows
     * whose item was not picked again are dropped. Example: rows for items 5 and 7 and a picker
     * result of 7 and 9 give the old row for 7, then a new row for 9.
     */
    public void onItemPickerResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            List<InventoryItem> items = data.getParcelableArrayListExtra("bundleItemPicker");
            // Keyed by item id and looked up with the picked item's id, so an item picked again
            // is matched to its existing row.
            Map<Long, InventoryOperationItem> oldItems = mapByItemId(operationItems);
            List<InventoryOperationItem> newItems = new ArrayList<>();
            for (InventoryItem item : items) {
                // Holds the picked item's id, which matches the map's item-id keys.
                long analysisId = item.getId();
                if (oldItems.containsKey(analysisId)) {
                    newItems.add(oldItems.get(analysisId));
                } else {
                    InventoryOperationItem i = new InventoryOperationItem();
                    // If no analysis has this item id, no row is added for it.
                    for (InventoryAnalysis ia : analyses) {
                        if (ia.getItemId() == item.getId()) {
                            i.setLocation(ia.getLocation());
                            i.setCategory(ia.getCategory());
                            i.setItemId(ia.getItemId());
                            i.setUnit(ia.getUnit());
                            // The rate comes from the picked item, while the unit price comes from
                            // the analysis cost; quantity and check number start at 0.
                            i.setRate((float) item.getPurchaseStockRate());
                            i.setQuantity(0);
                            i.setUnitPrice((float) ia.getCost());
                            i.setCheckNum(0);
                            i.setAnalysis(ia);
                            i.setItemName(item.getItemName());
                            i.setOperationType(1);
                            newItems.add(i);
                            break;
                        }
                    }
                }
            }
            operationItems.clear();
            operationItems.addAll(newItems);
            // Swaps in a new adapter so the list, the empty hint and the save button match the new
            // rows.
            refreshItemList();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyses = host.getAnalysis();
        vendors = host.getVendors();
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        ArrayAdapter<String> vendorAdapter = new ArrayAdapter<>(
            inventoryActivity,
            android.R.layout.simple_spinner_dropdown_item,
            vendorNames
        );
        vendorSpinner.setAdapter(vendorAdapter);
        // Runs after onCreateView has bound emptyText, itemRecycler and confirmButton, which
        // refreshItemList needs.
        refreshItemList();

        // Tied to the view lifecycle at RESUMED, so the add item appears only while the fragment
        // is resumed and is removed with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                inflater.inflate(StyleIds.menu_inventory_return, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == ResourceIds.menu_add) {
                    // Passes the current rows and 0L; the picked list comes back through
                    // itemPickerLauncher.
                    FeatureUtil.startItemPicker(
                        inventoryActivity,
                        itemPickerLauncher,
                        operationItems,
                        0L
                    );
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate the layout
        View view = inflater.inflate(LayoutIds2.fragment_inventory_return, container, false);
        View layoutButton = view.findViewById(ResourceIds.layout_button);
        ViewUtil.setupButtonLayout(layoutButton);
        itemRecycler = view.findViewById(ResourceIds.recycler_view);
        RecyclerLayouts.setupVerticalList(itemRecycler, inventoryActivity);
        vendorSpinner = view.findViewById(ResourceIds.spinner_vendor);
        confirmButton = view.findViewById(ResourceIds.btn_save);
        confirmButton.setOnClickListener(this);
        // The et_remark field is kept as searchEdit, and its text becomes the return's remark on
        // save.
        searchEdit = view.findViewById(ResourceIds.et_remark);
        emptyText = view.findViewById(ResourceIds.empty_view);
        return view;
    }

    /**
     * Builds a fresh adapter on each call; the adapter reads operationItems directly, so the new
     * adapter shows the current rows. With no rows the save button is hidden as well, so an empty
     * list cannot be submitted from it.
     */
    private void refreshItemList() {
        //show the item list, or the empty hint when there are no items
        if (!operationItems.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            final InventoryItemAdapter adapter = new InventoryItemAdapter(inventoryActivity);
            itemRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog gets the row object from operationItems itself, and on selection
                    // every row is redrawn.
                    InventoryItemDialog5 itemDialog = new InventoryItemDialog5(context, operationItems.get(position));
                    itemDialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventoryOperationItem>() {
                        @Override
                        public void onItemsSelected(InventoryOperationItem items) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    itemDialog.show();
                }
            });
        } else {
            emptyText.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the save branch below runs after it.
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.btn_save) {
            // Nothing is built or sent unless validateItems passes.
            if (validateItems()) {
                inventoryReturn = new InventoryReturn();
                inventoryReturn.setReturnDate(DateUtils.getCurrentDateTime());
                inventoryReturn.setRemark(searchEdit.getText().toString());
                // Spinner position maps one-to-one onto vendors. With no vendors the position is
                // -1 and no vendor name is set.
                int vendorPosition = vendorSpinner.getSelectedItemPosition();
                if (vendorPosition >= 0) {
                    inventoryReturn.setVendorName(vendors.get(vendorPosition).getCompanyName());
                }
                inventoryReturn.setCreator(user.getAccount());
                // Stock is lowered in memory before the presenter call, so the analyses and the
                // stock column already show the return. Example: an analysis qty of 10 and a row
                // quantity of 2.5 give 7.5 through MoneyMath.subtractRounded.
                for (InventoryOperationItem item : operationItems) {
                    InventoryAnalysis a = item.getAnalysis();
                    a.setQty(MoneyMath.subtractRounded(a.getQty(), item.getQuantity()));
                }
                presenter.returnItems(inventoryReturn, operationItems);
            }
        }
    }

    /**
     * Prints only when both the inventory print setting and the printer are enabled, and finishes
     * the activity in either case; by then the print task has been queued. It prints
     * inventoryReturn, so it relies on the save click having built it.
     */
    public void save() {
        if (settingsStore.isUseInventoryPrint() && printerSetting.isEnable()) {
            saveReturn(operationItems);
        }
        finishActivity();

    }

    private void saveReturn(final List<InventoryOperationItem> items) {
        //print the return in the background and show any error.

        PrintTask printTask = new PrintTask(new TaskCallback() {
            // Written in doInBackground and read in onPostExecute. 0 means the print succeeded;
            // any other value is the message id that ErrorCodes.getMessageId gives for the
            // exception.
            private int errorCode;

            @Override
            public void doInBackground() {
                try {
                    printService.printInventoryReturn(printerSetting, inventoryReturn, items);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getMessageId(e);
                    CrashReporter.recordError(e);
                }
            }

            @Override
            public void onPostExecute() {
                if (errorCode != 0) {
                    // Toast.makeText with an int argument treats it as a string resource id.
                    Toast.makeText(inventoryActivity, errorCode, Toast.LENGTH_LONG).show();
                }
            }
        }, inventoryActivity);
        // Runs on the shared thread pool instead of queuing on AsyncTask's default serial
        // executor.
        printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    //custom recycler adapter to display item table
    private class InventoryItemAdapter extends BaseRecyclerAdapter<InventoryItemAdapter.ItemViewHolder> {

        InventoryItemAdapter(BaseActivity context) {
            super(context);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            // Rows come straight from operationItems by position; the stock column shows the
            // analysis quantity, which is already lowered after a save click.
            InventoryOperationItem item = operationItems.get(position);
            holder.nameView.setText(item.getItemName());
            holder.unitView.setText(item.getUnit());
            holder.priceView.setText(currencyFormatter.format(item.getUnitPrice()));
            holder.quantityView.setText(NumberUtils.formatNumber(item.getQuantity(), 2));
            holder.amountView.setText(currencyFormatter.format(item.getAmount()));
            holder.stockView.setText(NumberUtils.formatNumber(item.getAnalysis().getQty(), 2));
        }

        @Override
        protected InventoryItemAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(InventoryReturnFragment.this.context);
            View v = mInflater.inflate(LayoutIds2.adapter_inventory_return_item, parent, false);
            return new InventoryItemAdapter.ItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Read live, so the count follows in-place changes to operationItems.
            return operationItems.size();
        }

        /**
         * Looks up each row's text views once, when the row view is created, so binding only sets
         * text.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView quantityView;
            final TextView priceView;
            final TextView unitView;
            final TextView amountView;
            final TextView stockView;


            ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.tv_name);
                amountView = itemView.findViewById(ResourceIds.tv_amount);
                unitView = itemView.findViewById(ResourceIds.tv_unit);
                priceView = itemView.findViewById(ResourceIds.tv_price);
                quantityView = itemView.findViewById(ResourceIds.tv_qty);
                stockView = itemView.findViewById(ResourceIds.tv_stock);

            }
        }
    }
}
