/*
 * Drives a purchase screen that lists picked inventory items, lets each row's quantity be edited,
 * and submits the whole batch with a chosen vendor and a note. The host activity is captured in
 * onAttach, the vendors and current user are read in onCreate, and the vendor spinner is filled in
 * onActivityCreated; submitOperation relies on all three having run. The options menu opens the
 * item picker or, after validation and a confirm dialog, the save path. refreshUi rebuilds the
 * list from the inherited operationItems each time it runs. Before submitting, each item's unit
 * cost is recomputed as a weighted average of its old stock and the purchase.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.InventorySimplePurchaseActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import app.adapter.BaseRecyclerAdapter;
import common.IdListConverter;
import app.order.util.MoneyMath;
import app.dialog2.ConfirmDialog;
import app.dialog2.ActionDialog;
import app.dialog2.InventoryQtyDialog;
import app.ui.helpers.FormatUtils;
import com.dormevo.ixvovex.StringIds;
import app.ui.ConfirmCallback4;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOperationFragment extends BaseOperationFragment {

    /**
     * Set in onAttach, and also stored in the inherited activity field.
     */
    private InventorySimplePurchaseActivity hostActivity;
    /**
     * Read from the host in onCreate. Its order matches the spinner entries built in
     * onActivityCreated.
     */
    private List<InventoryVendor> vendors;
    private User currentUser;

    /**
     * Static entry point that lets code outside this class run the private submitOperation.
     */
    public static void submitOperationFor(PurchaseOperationFragment fragment) {
        fragment.submitOperation();
    }

    @Override
    protected void refreshUi() {
        if (!operationItems.isEmpty()) {
            // Show items
            emptyView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);

            // A fresh adapter is made on every refresh. It reads operationItems directly for both
            // its count and its rows.
            OperationItemAdapter adapter = new OperationItemAdapter(hostActivity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog gets the row object itself. The result passed back is not used;
                    // the total and the list are redrawn from operationItems instead.
                    InventoryQtyDialog actionDialog =
                            new InventoryQtyDialog(context, operationItems.get(position));
                    actionDialog.setListener(new ActionDialog.ResultListener<InventorySIOperationItem>() {
                        @Override
                        public void onResult(InventorySIOperationItem result) {
                            // reset total display
                            updateTotal();
                            adapter.notifyDataSetChanged();
                            // Rebuilds the options menu after the edit, as refreshUi also does at
                            // its end.
                            hostActivity.invalidateOptionsMenu();
                        }
                    });
                    actionDialog.show();
                }
            });

            itemList.setAdapter(adapter);
            updateTotal();
        } else {
            // With no rows only the empty view shows, and the footer holding the total is hidden.
            emptyView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
        }
        hostActivity.invalidateOptionsMenu();
    }

    /**
     * The selected position indexes vendors directly, so the spinner entries must stay in the same
     * order as vendors. With no vendors the position is -1 and no vendor name is set.
     */
    private void submitOperation() {
        int vendorIndex = spinner.getSelectedItemPosition();
        String vendor = vendorIndex >= 0 ? vendors.get(vendorIndex).getCompanyName() : null;
        // An empty note is sent as an empty string, not null.
        String remark = noteInput.getText().toString().trim();
        InventorySIOP inventorySIOP = new InventorySIOP();
        inventorySIOP.setVendor(vendor);
        inventorySIOP.setRemark(remark);
        inventorySIOP.setOperationType(3);
        // Needs currentUser from onCreate; a null user throws here.
        inventorySIOP.setOperator(currentUser.getAccount());
        // Each row turns its item's cost into a weighted average. With 10 in stock at cost 2.0 and
        // a row of 5 whose amount is 15, newStock is 15 and the new cost is (20 + 15) / 15 ≈ 2.33.
        // When stock is negative, the row's own cost is used instead. Only cost is changed here;
        // the item's stock quantity is left as it was.
        for (InventorySIOperationItem row : operationItems) {
            // find the bean
            Item item = row.getItem();
            double newStock = MoneyMath.addDoubles(row.getQty(), item.getQty());
            item.setCost(item.getQty() < 0
                    ? row.getCost()
                    : MoneyMath.divideRatio(MoneyMath.addDoubles(item.getQty() * item.getCost(), row.getAmount()), newStock));
        }
        // The recomputed costs reach the presenter inside the rows' items, together with the
        // header.
        presenter.submit(inventorySIOP, operationItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Names are added in vendor order, which submitOperation relies on when it maps the
        // selected position back to a vendor.
        List<String> vendorNames = new ArrayList<>();
        for (InventoryVendor bean : vendors) {
            vendorNames.add(bean.getCompanyName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(hostActivity,
                android.R.layout.simple_spinner_dropdown_item, vendorNames);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an InventorySimplePurchaseActivity; any other host fails the cast.
        hostActivity = (InventorySimplePurchaseActivity) context;
        activity = hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pick and save actions come to onOptionsItemSelected.
        setHasOptionsMenu(true);
        // The vendors the host loaded before it created this fragment.
        vendors = hostActivity.getVendors();
        currentUser = app.getCurrentUser();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Adding items needs the analyze module. Without it, the user is sent to the module's
        // store page instead of the picker.
        if (id == ResourceIds.menuAddItem) {
            if (ActivityUtils.isModuleInstalled("com.dormevo.ixvovex.inventory.analyze", hostActivity,
                    "inventory_si_operation")) {
                ActivityUtils.startItemPicker(hostActivity, pickerLauncher,
                        IdListConverter.convert(pickedItems), 0);
            } else {
                ActivityUtils.openModuleStore(hostActivity,
                        "com.dormevo.ixvovex.inventory.analyze");
            }
        } else if (id == ResourceIds.menuSave) {
            // Nothing is saved unless the rows pass validation and the user then confirms in the
            // dialog.
            if (validateOperationItems()) {
                ConfirmDialog.show(hostActivity, hostActivity.getTitle(),
                        StringIds.confirmSave, new ConfirmCallback4(this));
            }
        }
        // Both handled items still fall through to the base handling, so the return value always
        // comes from super.
        return super.onOptionsItemSelected(item);
    }

    private class OperationItemAdapter extends BaseRecyclerAdapter<OperationItemAdapter.ItemViewHolder> {
        OperationItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(PurchaseOperationFragment.this.context)
                    .inflate(LayoutResIds.operationItemRow, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, final int position) {
            // Rows map one to one onto operationItems by position.
            InventorySIOperationItem row = operationItems.get(position);
            Item item = row.getItem();
            holder.nameView.setText(item.getName());
            holder.amountView.setText(PurchaseOperationFragment.this.currencyFormatter.format(row.getAmount()));
            // Quantity and stock show two digits after the point. Stock is the item's own quantity
            // and does not include this row.
            holder.quantityView.setText(FormatUtils.formatNumberDigits(row.getQty(), 2));
            holder.stockView.setText(FormatUtils.formatNumberDigits(row.getItem().getQty(), 2));
            holder.costView.setText(PurchaseOperationFragment.this.currencyFormatter.format(row.getCost()));
            ((TextView) holder.itemView.findViewById(ResourceIds.captionLabel)).setText(StringIds.captionText);
            ((TextView) holder.itemView.findViewById(ResourceIds.subCaptionLabel)).setText(StringIds.subCaptionText);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        /**
         * Holds the five text views of one row, looked up once when the row view is created.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView amountView;
            final TextView quantityView;
            final TextView costView;
            final TextView stockView;

            ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.tvName);
                amountView = itemView.findViewById(ResourceIds.tvAmount);
                quantityView = itemView.findViewById(ResourceIds.tvQuantity);
                costView = itemView.findViewById(ResourceIds.tvCost);
                stockView = itemView.findViewById(ResourceIds.tvStock);
            }
        }
    }
}
