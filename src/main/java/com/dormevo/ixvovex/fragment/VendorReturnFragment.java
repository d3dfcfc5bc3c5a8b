/*
 * Edits and submits a vendor return. The host activity supplies the vendors that fill the spinner,
 * the add menu item opens an item picker behind a feature check, and the picked operationItems are
 * listed in a recycler where each row opens an edit dialog. Save runs validateOperationItems and
 * then a confirm dialog. submitVendorReturn builds an InventorySIOP from the selected vendor, the
 * trimmed note and the current user, and passes it with the items to the presenter. onAttach must
 * set hostActivity before onCreate reads the vendors, and onCreate must fill them before
 * onActivityCreated builds the spinner.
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
import com.dormevo.ixvovex.InventorySimpleReturnActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.ui.ConfirmAction;
import app.adapter.BaseRecyclerAdapter;
import app.dialog2.ConfirmDialog;
import common.IdListConverter;
import app.ui.helpers.FormatUtils;
import app.dialog2.ActionDialog;
import app.dialog2.InventoryItemDialog2;
import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.List;

public class VendorReturnFragment extends BaseOperationFragment {
    private InventorySimpleReturnActivity hostActivity;
    private List<InventoryVendor> vendors;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pick and save actions come to onOptionsItemSelected.
        setHasOptionsMenu(true);
        // The spinner's positions follow this list's order, and submitVendorReturn depends on
        // that. The host loaded the vendors before it created this fragment.
        vendors = hostActivity.getVendors();
        // The user is read once here; submitVendorReturn takes the operator account from it, so it
        // must be non-null by then.
        user = app.getCurrentUser();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an InventorySimpleReturnActivity, or attaching throws ClassCastException.
        hostActivity = (InventorySimpleReturnActivity) context;
        // Also sets the inherited activity field, so base class code works with the same host.
        activity = hostActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds one name per vendor in the same order, keeping duplicates, so spinner position i
        // matches vendors.get(i).
        List<String> vendorValues = new ArrayList<>();
        for (InventoryVendor i : vendors) {
            vendorValues.add(i.getCompanyName());
        }
        // set spinner adapter
        ArrayAdapter<String> paymentadapter = new ArrayAdapter<>(hostActivity, android.R.layout.simple_spinner_dropdown_item, vendorValues);
        spinner.setAdapter(paymentadapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds.menuAddItem) {
            // With the feature on, the picker starts with the ids of items already picked. With it
            // off, only the disabled notice is shown and nothing is added.
            if (ActivityUtils.isFeatureEnabled("com.dormevo.ixvovex.inventory.analyze", hostActivity, "inventory_si_operation")) {
                ActivityUtils.startItemPicker(hostActivity, pickerLauncher, IdListConverter.convert(pickedItems), 0L);
            } else {
                ActivityUtils.showFeatureDisabled(hostActivity, "com.dormevo.ixvovex.inventory.analyze");
            }

        } else if (id == ResourceIds.menuSave) {
            // The confirm dialog appears only when validateOperationItems passes; otherwise this
            // method does nothing more.
            if (validateOperationItems()) {
                ConfirmDialog.show(hostActivity, hostActivity.getTitle(), StringIds.msgConfirmSave, new ConfirmAction(this));
            }
        }
        // The superclass result is returned for every menu item, whether it was handled here or
        // not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void refreshUi() {
        // With no items, the empty view replaces the list and footer, and no adapter or total is
        // built.
        if (operationItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);

            // A new adapter is built on each refresh. It reads operationItems directly, so its
            // rows follow the live list.
            final OperationItemAdapter adapter = new OperationItemAdapter(hostActivity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog is given the list's own element. On result, the total, the rows
                    // and the menu are refreshed from operationItems, and the returned value is
                    // not used.
                    InventoryItemDialog2 dialog = new InventoryItemDialog2(context, operationItems.get(position));
                    dialog.setListener(new ActionDialog.ResultListener<InventorySIOperationItem>() {
                        @Override
                        public void onResult(InventorySIOperationItem i) {
                            updateTotal();
                            adapter.notifyDataSetChanged();
                            hostActivity.invalidateOptionsMenu();
                        }
                    });
                    dialog.show();
                }
            });
            itemList.setAdapter(adapter);
            updateTotal();
        }
        // The host menu is rebuilt in both branches.
        hostActivity.invalidateOptionsMenu();
    }

    /**
     * A static entry point to the private submit step, for code that holds the fragment.
     */
    public static void submitReturn(VendorReturnFragment fragment) {
        fragment.submitVendorReturn();
    }

    private void submitVendorReturn() {
        // The spinner position is used directly as an index into vendors. With no vendors the
        // position is -1 and no vendor name is set.
        int vendorIndex = spinner.getSelectedItemPosition();
        String vendor = vendorIndex >= 0 ? vendors.get(vendorIndex).getCompanyName() : null;
        // Surrounding whitespace is stripped; an empty note is still sent as the remark.
        String remark = noteInput.getText().toString().trim();
        // create operation object
        final InventorySIOP operation = new InventorySIOP();
        operation.setVendor(vendor);
        operation.setRemark(remark);
        operation.setOperationType(4);
        operation.setOperator(user.getAccount());

        // The same operationItems list the adapter shows is passed along with the operation.
        presenter.submit(operation, operationItems);
    }

    protected class OperationItemAdapter extends BaseRecyclerAdapter<OperationItemAdapter.ItemViewHolder> {
        OperationItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(LayoutResIds.itemInventoryOperation, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        protected void onBindItem(ItemViewHolder vh, int position) {
            // position indexes operationItems directly, which matches getItemCount.
            InventorySIOperationItem operationItem = operationItems.get(position);
            Item item = operationItem.getItem();
            vh.nameText.setText(item.getName());
            vh.amountText.setText(currencyFormatter.format(operationItem.getAmount()));
            vh.qtyText.setText(FormatUtils.formatNumberDigits(operationItem.getQty(), 2));
            // Stock shows the item's own quantity, not the operation quantity; both are formatted
            // to two digits.
            vh.stockText.setText(FormatUtils.formatNumberDigits(operationItem.getItem().getQty(), 2));
            vh.costText.setText(currencyFormatter.format(operationItem.getCost()));

            // The row labels are looked up and set on every bind instead of being held in the view
            // holder.
            TextView textView = vh.itemView.findViewById(ResourceIds.tvOperationLabel);
            textView.setText(StringIds.lbOperation);

            textView = vh.itemView.findViewById(ResourceIds.tvOperationQtyLabel);
            textView.setText(StringIds.lbOperationQty);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }

        /**
         * Holds the five text views that onBindItem fills, found once per inflated row.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final TextView qtyText;
            final TextView costText;
            final TextView amountText;
            final TextView stockText;

            ItemViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(ResourceIds.tvName);
                amountText = itemView.findViewById(ResourceIds.tvAmount);
                qtyText = itemView.findViewById(ResourceIds.tvQty);
                costText = itemView.findViewById(ResourceIds.tvCost);
                stockText = itemView.findViewById(ResourceIds.tvStock);
            }
        }
    }
}
