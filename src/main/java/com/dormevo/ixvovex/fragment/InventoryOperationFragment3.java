/*
 * Builds an inventory adjustment for one location: items are chosen through an item picker, each
 * gets a quantity through a dialog, and confirming sends the adjustment to the presenter. Analysis
 * rows and locations come from the host in onActivityCreated, and each picked item is paired with
 * its analysis row, whose cost sets the unit price and whose stock quantity is updated on confirm.
 * The shared operationItems list feeds both the RecyclerView adapter and the submission. In
 * reload, the items are printed in the background when inventory printing and the printer are both
 * enabled, and then the activity is finished.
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
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.common.CommonStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.NumberUtils;

import app.order.util.MoneyMath;
import ui.ViewUtil;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.DateUtils;

import app.adapter.BaseRecyclerAdapter;

import dialog.BaseDialog;
import app.dialog2.InventoryQuantityDialog;

import app.util2.CrashReporter;

import print.ErrorCodes;

public class InventoryOperationFragment3 extends InventoryItemListFragment implements View.OnClickListener {

    /**
     * Registered in the constructor, since activity-result launchers must be registered before the
     * fragment reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Stock analysis rows from the host; a newly picked item copies its location, category, unit
     * and cost from the first row with its item id.
     */
    private List<InventoryAnalysis> analysisList;
    private Spinner locationSpinner;
    /**
     * Locations from the host; spinner positions index this list directly, with no all-locations
     * entry.
     */
    private List<Field> fieldList;
    /**
     * Created on the first confirm, reused afterwards, and printed in submitItems.
     */
    private InventoryAdjust adjust;

    public InventoryOperationFragment3() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new app.ui.ActivityResultForwarder3(this));
    }

    /**
     * Shows the list and the confirm button when there are items, otherwise the empty message; a
     * fresh adapter is installed each time.
     */
    private void refreshView() {
        if (!operationItems.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            OperationItemAdapter adapter = new OperationItemAdapter(inventoryActivity);
            itemRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog edits the tapped operation item; afterwards only a redraw is
                    // needed, because the adapter reads operationItems directly.
                    InventoryQuantityDialog dialog = new InventoryQuantityDialog(context, operationItems.get(position));
                    dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventoryOperationItem>() {
                        @Override
                        public void onItemsSelected(InventoryOperationItem item) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            emptyText.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Merges the picker result into operationItems: items already listed keep their entry and
     * entered quantity, new ones are built from analysis data, and items no longer picked are
     * dropped. For example, if the list holds A with quantity 5 and the picker returns A and B,
     * the result is A still at 5 followed by a new B at 0.
     */
    public void onPickerResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            List<InventoryItem> items = result.getData().getParcelableArrayListExtra("bundleItemPicker");
            // Lookup of the current entries by item id, so re-picked items are not rebuilt.
            Map<Long, InventoryOperationItem> existItems = mapByItemId(operationItems);
            List<InventoryOperationItem> list = new ArrayList<>();
            for (InventoryItem inventoryItem : items) {
                long itemId = inventoryItem.getId();
                if (existItems.containsKey(itemId)) {
                    list.add(existItems.get(itemId));
                } else {
                    InventoryOperationItem operationItem = new InventoryOperationItem();
                    // Fields are copied from the first analysis row with the same item id. If none
                    // matches, the item is not added.
                    for (InventoryAnalysis analysis : analysisList) {
                        if (analysis.getItemId() == inventoryItem.getId()) {
                            operationItem.setLocation(analysis.getLocation());
                            operationItem.setCategory(analysis.getCategory());
                            operationItem.setItemId(analysis.getItemId());
                            operationItem.setUnit(analysis.getUnit());
                            // New entries start at quantity 0 and check number 0 with operation
                            // type 2; the rate comes from the picker item and the unit price from
                            // the analysis cost.
                            operationItem.setRate((float) inventoryItem.getPurchaseStockRate());
                            operationItem.setQuantity(0);
                            operationItem.setUnitPrice((float) analysis.getCost());
                            operationItem.setCheckNum(0);
                            operationItem.setAnalysis(analysis);
                            operationItem.setItemName(inventoryItem.getItemName());
                            operationItem.setOperationType(2);
                            list.add(operationItem);
                            break;
                        }
                    }
                }
            }

            // Replaces the contents in place, keeping the same list object that the adapter and
            // the base class read.
            operationItems.clear();
            operationItems.addAll(list);
            // The location is locked while items are present, since they were picked for the
            // selected location.
            locationSpinner.setEnabled(operationItems.isEmpty());
            refreshView();
        }
    }

    /**
     * Prints the adjustment and its items on a background pool thread; a non-zero errorCode is a
     * string resource id, shown as a toast once the task finishes.
     */
    private void submitItems(final List<InventoryOperationItem> items) {
        new PrintTask(new TaskCallback() {
            private int errorCode;

            @Override
            public void onPostExecute() {
                if (errorCode != 0) {
                    Toast.makeText(inventoryActivity, errorCode, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    printService.printInventoryAdjust(printerSetting, adjust, items);
                    errorCode = 0;
                } catch (Exception e) {
                    // Maps the exception to a message resource and reports it.
                    errorCode = ErrorCodes.getErrorResId(e);
                    CrashReporter.recordError(e);
                }
            }
        }, inventoryActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add-item menu opens the picker with the current items and the selected location's
        // id, and it shows only while the view is resumed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ResourceIds.menuAddItem) {
                    FeatureUtil.startItemPicker(inventoryActivity, resultLauncher, operationItems, fieldList.get(locationSpinner.getSelectedItemPosition()).getId());
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.menuInventoryAdjust, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // The spinner entries mirror fieldList one to one, so a selected position indexes
        // fieldList directly.
        analysisList = host.getAnalysis();
        fieldList = host.getInventoryDto().getLocations();
        List<String> list = AppUtils.getFieldNames(fieldList);
        locationSpinner.setAdapter(new ArrayAdapter<String>(
                inventoryActivity, android.R.layout.simple_spinner_dropdown_item, list));
        refreshView();
    }

    @Override
    public void onClick(View v) {
        // Runs the base click handling first, then handles confirm only when validateItems passes.
        super.onClick(v);
        if (v.getId() == ResourceIds.btnConfirm && validateItems()) {
            // The same adjustment object is reused across confirms.
            if (adjust == null) {
                adjust = new InventoryAdjust();
            }
            // Any zero-quantity item aborts the whole confirm before the adjustment or any stock
            // is changed.
            List<InventoryOperationItem> list = new ArrayList<>(operationItems);
            for (InventoryOperationItem item : list) {
                if (item.getQuantity() == 0.0f) {
                    Toast.makeText(context, CommonStrings.msgZeroQuantity, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Header fields: the current time, the remark from the text field, the selected
            // location name and the user's account.
            adjust.setAdjustDate(DateUtils.getCurrentDateTime());
            adjust.setRemark(searchEdit.getText().toString());
            adjust.setLocation(fieldList.get(locationSpinner.getSelectedItemPosition()).getName());
            adjust.setCreator(user.getAccount());
            // Sums the item amounts and applies each quantity to its analysis row's stock by
            // rounded addition; stock 10 with quantity 3 becomes 13, which the rows' stock column
            // then shows.
            double totalAmount = 0;
            for (InventoryOperationItem item : operationItems) {
                totalAmount = totalAmount + (double) item.getAmount();
                InventoryAnalysis analysis = item.getAnalysis();
                analysis.setQty(MoneyMath.addRounded(analysis.getQty(), item.getQuantity()));
            }
            adjust.setAmount(totalAmount);
            // The presenter receives the shared operationItems list itself, not the snapshot.
            presenter.adjust(adjust, operationItems);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses a shared inventory layout and hides the warehouse, date, empty-label and pick
        // controls; the remark field is bound to searchEdit.
        View root = inflater.inflate(LayoutIds2.fragmentInventoryAdjust, container, false);
        ViewUtil.setupOperationHeader(root.findViewById(ResourceIds.layoutHeader));
        locationSpinner = root.findViewById(ResourceIds.spAdjustLocation);
        itemRecycler = root.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(itemRecycler, inventoryActivity);
        searchEdit = root.findViewById(ResourceIds.etRemark);
        confirmButton = root.findViewById(ResourceIds.btnConfirm);
        confirmButton.setOnClickListener(this);
        emptyText = root.findViewById(ResourceIds.emptyView);
        ViewUtil.hide(root.findViewById(ResourceIds.warehouseSpinner));
        ViewUtil.hide(root.findViewById(ResourceIds.startDate));
        ViewUtil.hide(root.findViewById(ResourceIds.endDate));
        ViewUtil.hide(root.findViewById(ResourceIds.emptyLabel));
        ViewUtil.hide(root.findViewById(ResourceIds.pickButton));
        return root;
    }

    /**
     * Reads operationItems live instead of holding a copy, so notifyDataSetChanged picks up any
     * edits.
     */
    private class OperationItemAdapter extends BaseRecyclerAdapter<OperationItemAdapter.OperationViewHolder> {
        OperationItemAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected OperationViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View root = LayoutInflater.from(InventoryOperationFragment3.this.context).inflate(LayoutIds2.adapterInventoryAdjustItem, parent, false);
            return new OperationViewHolder(root);
        }

        @Override
        protected void onBindItem(OperationViewHolder holder, int position) {
            InventoryOperationItem item = operationItems.get(position);
            holder.nameView.setText(item.getItemName());
            // Cost and stock are read from the linked analysis row, which items built in
            // onPickerResult always have.
            holder.costView.setText(currencyFormatter.format(item.getAnalysis().getCost()));
            holder.unitView.setText(item.getUnit());
            holder.amountView.setText(currencyFormatter.format(item.getAmount()));
            holder.quantityView.setText(NumberUtils.format(item.getQuantity(), 2));
            // The stock quantity includes adjustments already applied on confirm.
            holder.stockQtyView.setText(NumberUtils.format(item.getAnalysis().getQty(), 2));
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        static class OperationViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView costView;
            final TextView unitView;
            final TextView quantityView;
            final TextView amountView;
            final TextView stockQtyView;

            OperationViewHolder(View root) {
                super(root);
                nameView = root.findViewById(ResourceIds.valItemName);
                costView = root.findViewById(ResourceIds.valCost);
                unitView = root.findViewById(ResourceIds.valUnit);
                quantityView = root.findViewById(ResourceIds.valQuantity);
                amountView = root.findViewById(ResourceIds.valAmount);
                stockQtyView = root.findViewById(ResourceIds.valStockQty);
            }
        }
    }

    public void reload() {
        // Prints only when inventory printing is on and the printer is enabled; the print task
        // runs asynchronously and the activity is finished without waiting for it.
        boolean printEnabled = settingsStore.isUseInventoryPrint() && printerSetting.isEnable();
        if (printEnabled) {
            submitItems(operationItems);
        }
        finishActivity();
    }
}
