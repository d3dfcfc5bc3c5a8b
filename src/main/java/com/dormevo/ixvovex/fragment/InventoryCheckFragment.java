/*
 * Runs a stock-count screen: it loads items for the location and category chosen in two spinners,
 * lets the user edit counts per item, and saves the changed items as one inventory check.
 * onActivityCreated fills the spinners from the host's inventory data and asks the presenter for
 * items; onItemsLoaded links each item to its analysis by name and redraws the list. On confirm,
 * only items flagged as updated go through a confirmation dialog. buildAndSaveCheck fills the
 * check header and passes it to the presenter. onSubmit optionally prints the check on a
 * background thread and then closes the activity.
 */
package com.dormevo.ixvovex.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.res.ResourceIds;
import app.settings.DeleteItemsCallback;
import app.util.NumberUtils;
import app.util2.CrashReporter;
import dialog.ButtonDialog;
import app.order.util.MoneyMath;
import ui.ViewUtil;
import task.PrintTask;
import task.TaskCallback;
import app.ui.helpers.DateUtils;
import app.adapter.BaseRecyclerAdapter;
import dialog.BaseDialog;
import app.dialog2.InventoryCountDialog;
import print.ErrorCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InventoryCheckFragment extends InventoryItemListFragment implements
        View.OnClickListener {

    /**
     * Kept between saves, so a second save reuses the same object and overwrites its header
     * fields.
     */
    private InventoryCheck inventoryCheck;
    private long categoryId;
    private long locationId;
    private List<Field> categories;
    private List<Field> locations;
    private List<InventoryAnalysis> analyses;
    private Spinner locationSpinner;
    private Spinner categorySpinner;

    /**
     * Static entry to the private save path for a given fragment; it reads that fragment's spinner
     * selections and remark, so its views must already exist.
     */
    public static void saveInventoryCheck(InventoryCheckFragment fragment, List<InventoryOperationItem> items) {
        fragment.buildAndSaveCheck(items);
    }

    /**
     * Filters a new copy, so removing entries never changes operationItems itself; only items
     * whose isUpdate() is true remain, and an empty result means nothing was edited.
     */
    private List<InventoryOperationItem> getUpdatedItems() {
        List<InventoryOperationItem> itemList = new ArrayList<>(operationItems);
        for (Iterator<InventoryOperationItem> it = itemList.iterator(); it.hasNext(); ) {
            InventoryOperationItem checkItem = it.next();
            if (!checkItem.isUpdate()) {
                it.remove();
            }
        }
        return itemList;
    }

    private void buildAndSaveCheck(List<InventoryOperationItem> itemList) {
        if (inventoryCheck == null) {
            inventoryCheck = new InventoryCheck();
        }
        inventoryCheck.setCheckDate(DateUtils.getCurrentDateTime());
        // Spinner positions index the same lists the adapters were built from in
        // onActivityCreated, so position i is locations.get(i); this needs at least one entry in
        // each list.
        int pos = locationSpinner.getSelectedItemPosition();
        String location = locations.get(pos).getName();
        inventoryCheck.setLocation(location);
        pos = categorySpinner.getSelectedItemPosition();
        String category = categories.get(pos).getName();
        inventoryCheck.setCategory(category);
        // searchEdit is bound to the remark field in onCreateView, so its text is stored as the
        // check's remark.
        String remark = searchEdit.getText().toString();
        inventoryCheck.setRemark(remark);
        inventoryCheck.setCreator(user.getAccount());

        // Total is the plain sum of item amounts, e.g. 12.5 and 7.5 give 20.
        double amount = 0;
        for (InventoryOperationItem checkItem : itemList) {
            amount += checkItem.getAmount();
            InventoryAnalysis analysis = checkItem.getAnalysis();
            // The counted quantity is checkNum times quantity, and it becomes the analysis
            // quantity in place. For example, 3 packs of 12 give 36, so an analysis quantity of
            // 100 becomes 36.
            double realQty = MoneyMath.multiply(checkItem.getCheckNum(), checkItem.getQuantity());
            analysis.setQty(realQty);
        }
        inventoryCheck.setAmount(amount);
        // Hands the filled header and the filtered items to the presenter.
        presenter.check(inventoryCheck, itemList);
    }

    /**
     * Printing runs on a worker thread through PrintTask; errorCode is written in doInBackground
     * and read on the UI thread in onPostExecute.
     */
    private void submitItems(final List<InventoryOperationItem> itemList) {
        TaskCallback task = new TaskCallback() {
            private int errorCode;

            @Override
            public void onPostExecute() {
                // Zero means the print succeeded; any other value goes to the Toast.makeText
                // overload that takes a string resource id.
                if (errorCode != 0) {
                    Toast.makeText(inventoryActivity, errorCode, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    printService.printInventoryCheck(printerSetting, inventoryCheck, itemList);
                    this.errorCode = 0;
                } catch (Exception e) {
                    this.errorCode = ErrorCodes.getErrorCode(e);
                    CrashReporter.recordError(e);
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        new PrintTask(task, inventoryActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void onSubmit(List<InventoryOperationItem> checkItemList) {
        // Printing needs both the inventory-print setting and an enabled printer; the activity is
        // finished either way, without waiting for the print to end.
        if (settingsStore.isUseInventoryPrint() && printerSetting.isEnable()) {
            submitItems(checkItemList);
        }

        this.finishActivity();
    }


    /**
     * For each analysis, every item whose name equals its item name gets that analysis and a count
     * reset to 0; if two analyses share a name, the later one wins. Items with no match keep the
     * analysis they came with.
     */
    public void onItemsLoaded(ApiResponse<List<InventoryOperationItem>> response) {
        operationItems = response.getData();
        for (InventoryAnalysis analysis : analyses) {
            for (InventoryOperationItem item : operationItems) {
                if (item.getItemName().equals(analysis.getItemName())) {
                    item.setAnalysis(analysis);
                    item.setCheckNum(0);
                }
            }
        }

        refreshList();
    }

    /**
     * A new adapter is built on each load; an empty list shows only the empty text and hides the
     * confirm button.
     */
    private void refreshList() {
        if (operationItems.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            ItemAdapter adapter = new ItemAdapter(inventoryActivity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog gets the list's own item object; when it reports a result, the
                    // whole list is redrawn from operationItems.
                    InventoryCountDialog dialog = new InventoryCountDialog(context, operationItems.get(position));
                    dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventoryOperationItem>() {
                        @Override
                        public void onItemsSelected(InventoryOperationItem result) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
            itemRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three lists come from the host's inventory data; categories and locations back both
        // the spinners and the ids sent to the presenter.
        categories = host.getInventoryDto().getCategorys();
        locations = host.getInventoryDto().getLocations();
        analyses = host.getInventoryDto().getAnalysis();
        List<String> locationList = AppUtils.getNames(locations);
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(
                inventoryActivity, android.R.layout.simple_spinner_dropdown_item,
                locationList);
        locationSpinner.setAdapter(locationAdapter);
        List<String> catList = AppUtils.getNames(categories);
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(
                inventoryActivity, android.R.layout.simple_spinner_dropdown_item,
                catList);
        categorySpinner.setAdapter(catAdapter);

        // Starting from the first entries matches each spinner's default position 0, so when the
        // spinner first reports that selection, the ids are equal and no second load starts.
        categoryId = categories.get(0).getId();
        locationId = locations.get(0).getId();
        presenter.loadItems(categoryId, locationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the shared list views inherited from the parent (recycler, confirm button, remark
        // field, empty text) to this layout.
        View view = inflater.inflate(LayoutIds.fragment_inventory_check, container, false);
        ViewUtil.applyStyle(view.findViewById(ViewIds.layoutHeader));

        locationSpinner = view.findViewById(ViewIds.spLocation);
        categorySpinner = view.findViewById(ViewIds.spCategory);

        itemRecycler = view.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(itemRecycler, inventoryActivity);
        confirmButton = view.findViewById(ViewIds.btnConfirm);
        confirmButton.setOnClickListener(this);
        searchEdit = view.findViewById(ViewIds.etRemark);
        emptyText = view.findViewById(ViewIds.tvEmpty);
        // Hides the generic filter and search controls; this screen filters only through the two
        // spinners.
        ViewUtil.hide(view.findViewById(ViewIds.spinnerCategory));
        ViewUtil.hide(view.findViewById(ViewIds.spinnerWarehouse));
        ViewUtil.hide(view.findViewById(ViewIds.startDate));
        ViewUtil.hide(view.findViewById(ViewIds.endDate));
        ViewUtil.hide(view.findViewById(ViewIds.btnSearch));

        // Reloads only when the chosen category id differs from the current one, keeping the
        // location id as it is.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                long id = categories.get(arg2).getId();
                if (categoryId != id) {
                    categoryId = id;
                    presenter.loadItems(categoryId, locationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Same rule for locations: a reload happens only on a real change of location id.
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                long id = locations.get(arg2).getId();
                if (locationId != id) {
                    locationId = id;
                    presenter.loadItems(categoryId, locationId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return view;
    }

    /**
     * Reads operationItems at bind time instead of holding its own copy, so notifyDataSetChanged
     * shows whatever that list holds now.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {
        ItemAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            InventoryOperationItem item = operationItems.get(position);
            holder.itemNameView.setText(item.getItemName());
            // Count and analysis quantity show with 2 decimals; the amount uses the inherited
            // currency formatter.
            holder.checkNumView.setText(NumberUtils.formatNumber(item.getCheckNum(), 2));
            holder.qtyView.setText(NumberUtils.formatNumber(item.getAnalysis().getQty(), 2));
            holder.amountView.setText(currencyFormatter.format(item.getAmount()));
        }

        @Override
        protected ItemAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.adapter_inventory_check, parent, false);
            return new ItemAdapter.ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView itemNameView;
            final TextView checkNumView;
            final TextView qtyView;
            final TextView amountView;

            ItemViewHolder(View view) {
                super(view);
                itemNameView = view.findViewById(ViewIds.tvItemName);
                checkNumView = view.findViewById(ViewIds.tvCheckNum);
                qtyView = view.findViewById(ViewIds.tvQty);
                amountView = view.findViewById(ViewIds.tvAmount);
            }
        }
    }

    /**
     * The parent handles the click first; this class acts only on the confirm button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ViewIds.btnConfirm) {

            final List<InventoryOperationItem> itemList = getUpdatedItems();

            if (!itemList.isEmpty()) {
                // The confirmation dialog's callback gets the same filtered list that would be
                // saved.
                ButtonDialog.showTextWithListener(inventoryActivity, inventoryActivity.getTitle(), ResourceIds.confirmSave,
                        new DeleteItemsCallback(InventoryCheckFragment.this, itemList));
            } else {

                // Shown when no item was flagged as updated, so nothing is saved.
                Toast.makeText(inventoryActivity, ResourceIds.noItemUpdated,
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Uses the same updated-item filter as confirm, so it is true only when a save would have at
     * least one item.
     */
    @Override
    public boolean hasItems() {
        List<InventoryOperationItem> itemList = getUpdatedItems();
        return !itemList.isEmpty();
    }

}
