/*
 * Builds an inventory purchase from stock items the user picks. The item picker, opened from the
 * options menu, returns items that onItemPickerResult turns into lines in the inherited
 * operationItems list, each seeded from its matching stock analysis. refreshItemList shows those
 * lines and opens a dialog for any row tapped. On confirm, onClick fills the purchase from the
 * remark field, the vendor spinner and the current user, folds every line into its analysis as a
 * new quantity and average cost, and hands both to the presenter. trySave separately prints the
 * lines on a background task.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.MenuProvider;
import app.util.NumberUtils;
import app.order.util.MoneyMath;
import ui.ViewUtil;
import task.PrintTask;
import task.TaskCallback;
import app.ui.helpers.DateUtils;
import app.adapter.BaseRecyclerAdapter;
import dialog.BaseDialog;
import app.dialog2.InventoryItemDialog4;
import app.util2.CrashReporter;
import print.ErrorCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryPurchaseFragment extends InventoryItemListFragment implements View.OnClickListener {

    /**
     * Stock analysis records from the host, used to seed new lines and updated in place on
     * confirm.
     */
    private List<InventoryAnalysis> analyses;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes straight into
     * this list.
     */
    private List<InventoryVendor> vendors;
    private Spinner vendorSpinner;
    /**
     * Created on the first valid confirm and reused afterwards, with its fields overwritten each
     * time.
     */
    private InventoryPurchase purchase;
    /**
     * Registered in a field initializer because registerForActivityResult has to be called before
     * the fragment reaches STARTED; the menu launches it later.
     */
    private final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new app.ui.ActivityResultHandler(this));

    /**
     * A cancelled picker or a result without data leaves the lines untouched. The selection
     * replaces the whole list: a re-picked item keeps its existing line object with the quantity
     * already entered, a new item gets a fresh line, and items left out of the selection lose
     * their lines. Lines follow the order of the selection.
     */
    public void onItemPickerResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    List<InventoryItem> selectedItems =
                            result.getData().getParcelableArrayListExtra("bundleItemPicker");
                    // Indexes the current lines by item id so each re-picked item is found with
                    // one lookup.
                    Map<Long, InventoryOperationItem> existingItems = mapByItemId(operationItems);
                    List<InventoryOperationItem> newOperationItems = new ArrayList<>();
                    for (InventoryItem invItem : selectedItems) {
                        long invId = invItem.getId();
                        if (existingItems.containsKey(invId)) {
                            newOperationItems.add(existingItems.get(invId));
                            continue;
                        }
                        // If no analysis matches the picked item, no line is added for it.
                        InventoryOperationItem item = new InventoryOperationItem();
                        // A new line starts at quantity 0 and check number 0, with the unit price
                        // taken from the analysis cost. Its unit is the purchase unit, and its
                        // rate is the purchase stock rate that confirm later uses to turn the
                        // quantity into stock units.
                        for (InventoryAnalysis analysis : analyses) {
                            if (analysis.getItemId() == invItem.getId()) {
                                item.setLocation(analysis.getLocation());
                                item.setCategory(analysis.getCategory());
                                item.setItemId(analysis.getItemId());
                                item.setRate((float) invItem.getPurchaseStockRate());
                                item.setQuantity(0f);
                                item.setUnitPrice((float) analysis.getCost());
                                item.setCheckNum(0f);
                                item.setAnalysis(analysis);
                                item.setItemName(invItem.getItemName());
                                item.setOperationType(0);
                                item.setUnit(invItem.getPurchaseUnit());
                                newOperationItems.add(item);
                                break;
                            }
                        }
                    }
                    // The list object is kept and refilled in place, then refreshItemList rebuilds
                    // the adapter over it.
                    operationItems.clear();
                    operationItems.addAll(newOperationItems);
                    refreshItemList();
                }
    }

    /**
     * Prints the purchase and its lines off the main thread on the shared AsyncTask thread pool.
     * errorCode lives in the callback: doInBackground sets it to 0 on success, or to the message
     * resource id that ErrorCodes maps the exception to. onPostExecute shows that resource as a
     * long toast only when it is non-zero. Failures are also sent to CrashReporter, and nothing is
     * thrown to the caller.
     */
    private void saveItems(final List<InventoryOperationItem> operationItems) {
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
                    printService.printInventoryPurchase(printerSetting, purchase, operationItems);
                    errorCode = 0;
                } catch (Exception e) {
                    errorCode = ErrorCodes.getErrorMessageId(e);
                    CrashReporter.recordError(e);
                }
            }
        }, inventoryActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Switches between the list and the empty text. The confirm button is hidden while there are
     * no lines, so an empty purchase cannot be confirmed from this screen. A new adapter is built
     * and attached on each call.
     */
    private void refreshItemList() {
        if (!operationItems.isEmpty()) {
            emptyText.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            ItemAdapter adapter = new ItemAdapter(inventoryActivity);
            // Tapping a row opens InventoryItemDialog4 on that line object. When the dialog
            // reports a selection the adapter redraws every row; operationItems itself is not
            // changed here.
            adapter.setOnItemClickListener((view, position) -> {
                InventoryItemDialog4 dialog = new InventoryItemDialog4(context, operationItems.get(position));
                dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventoryOperationItem>() {
                    @Override
                    public void onItemsSelected(InventoryOperationItem item) {
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            });
            itemRecycler.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Vendor names are added in list order, so spinner positions match indexes in vendors.
        analyses = host.getAnalysis();
        vendors = host.getVendors();
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            vendorNames.add(vendor.getCompanyName());
        }
        vendorSpinner
                .setAdapter(new ArrayAdapter<>(inventoryActivity, android.R.layout.simple_spinner_dropdown_item, vendorNames));
        refreshItemList();
        // The provider is tied to the view lifecycle at RESUMED, so the pick entry appears only
        // while the view is resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(StyleIds.menuInventoryPurchase, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ResourceIds.menuPickItem) {
                    // Passes the current lines and 0L to the picker; its result comes back through
                    // pickerLauncher.
                    FeatureUtil.startItemPicker(inventoryActivity, pickerLauncher, operationItems, 0L);
                    return true;
                }
                return false;
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The purchase is built only for the confirm
        // button, and only when validateItems passes.
        super.onClick(v);
        if (v.getId() == ResourceIds.btnConfirm) {
            if (validateItems()) {
                if (purchase == null) {
                    purchase = new InventoryPurchase();
                }

                // The remark is read from searchEdit, which onCreateView binds to the remark
                // field.
                purchase.setPurchaseDate(DateUtils.getCurrentDateTime());
                purchase.setRemark(searchEdit.getText().toString());
                // With no vendors the position is -1 and no vendor name is set.
                int vendorPosition = vendorSpinner.getSelectedItemPosition();
                if (vendorPosition >= 0) {
                    purchase.setVendorName(vendors.get(vendorPosition).getCompanyName());
                }
                purchase.setCreator(user.getAccount());

                // Each line is folded into its analysis as a weighted average cost. The line
                // quantity is converted with the rate and added to stock, then the line amount
                // plus the stored total amount is divided by the new stock. Example: stock 10 with
                // amount 50, and a line of 2 at rate 6 with amount 72, give newQty 12 + 10 = 22
                // and cost (72 + 50) / 22 ≈ 5.55.
                for (InventoryOperationItem t : operationItems) {
                    float itemRate = t.getRate();
                    float quantity = t.getQuantity();
                    float itemAmount = t.getAmount();
                    InventoryAnalysis analysis = t.getAnalysis();
                    double qty = analysis.getQty();
                    double totalAmount = analysis.getAmount();
                    double newQty = MoneyMath.addRounded(quantity * itemRate, qty);
                    double cost = MoneyMath.divideRatio(MoneyMath.addRounded(itemAmount, totalAmount), newQty);
                    analysis.setCost(cost);
                    analysis.setQty(newQty);
                }
                // The analyses have already been changed in memory when the presenter receives the
                // purchase.
                presenter.purchase(purchase, operationItems);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.fragmentInventoryPurchase, container, false);
        View topBar = rootView.findViewById(ResourceIds.topBar);
        ViewUtil.setupView(topBar);
        vendorSpinner = (Spinner) rootView.findViewById(ResourceIds.vendorSpinner);
        itemRecycler = (RecyclerView) rootView.findViewById(ResourceIds.itemRecycler);
        RecyclerLayouts.setupVerticalList(itemRecycler, inventoryActivity);
        searchEdit = (EditText) rootView.findViewById(ResourceIds.etRemark);
        confirmButton = (Button) rootView.findViewById(ResourceIds.btnConfirm);
        confirmButton.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(ResourceIds.emptyText);
        return rootView;
    }

    public void trySave() {
        // Prints only when inventory printing is switched on in settings and the printer setting
        // is enabled; otherwise nothing happens.
        if (settingsStore.isUseInventoryPrint() && printerSetting.isEnable()) {
            saveItems(operationItems);
        }
    }

    /**
     * Inner rather than static because rows are read straight from operationItems. getItemCount
     * follows the live list, so notifyDataSetChanged shows edits without a new adapter.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<InventoryPurchaseFragment.ItemAdapter.ItemViewHolder> {
        ItemAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutIds2.itemInventoryPurchase, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            // quantityText shows the purchase quantity and qtyText the analysis stock quantity,
            // both to two decimals. Unit price and amount go through the currency formatter.
            InventoryOperationItem operationItem = operationItems.get(position);
            holder.nameText.setText(operationItem.getItemName());
            holder.unitText.setText(operationItem.getUnit());
            holder.quantityText.setText(NumberUtils.formatNumber(operationItem.getQuantity(), 2));
            holder.unitPriceText.setText(currencyFormatter.format(operationItem.getUnitPrice()));
            holder.amountText.setText(currencyFormatter.format(operationItem.getAmount()));
            holder.qtyText.setText(NumberUtils.formatNumber(operationItem.getAnalysis().getQty(), 2));
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final View itemView;
            final TextView nameText;
            final TextView qtyText;
            final TextView unitPriceText;
            final TextView unitText;
            final TextView amountText;
            final TextView quantityText;

            ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(ResourceIds.tvName);
                amountText = itemView.findViewById(ResourceIds.tvAmount);
                quantityText = itemView.findViewById(ResourceIds.tvQuantity);
                unitPriceText = itemView.findViewById(ResourceIds.tvUnitPrice);
                unitText = itemView.findViewById(ResourceIds.tvUnit);
                qtyText = itemView.findViewById(ResourceIds.tvQty);
            }
        }
    }
}
