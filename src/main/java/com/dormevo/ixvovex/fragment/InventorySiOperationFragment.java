/*
 * Stock-in operation screen built on BaseOperationFragment. Vendors arrive as a parcelable list in
 * the fragment arguments, their company names fill the inherited spinner, and a
 * SiOperationMenuCallback is registered to handle menu actions. refreshUi builds a new list
 * adapter over the shared operationItems list, switches between the empty view and the list with
 * its footer, and recomputes totals. Tapping a row opens an InventoryItemDialog2 for that item,
 * and its selection callback refreshes the totals, the list and the options menu. The nested
 * adapter reads operationItems live rather than keeping a copy.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import dialog.BaseDialog;
import app.dialog2.InventoryItemDialog2;
import com.dormevo.ixvovex.StringIds;
import app.util.NumberUtils;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.IsOpReturnActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class InventorySiOperationFragment extends BaseOperationFragment {

    /**
     * Spinner positions match this list's order; SiOperationMenuCallback uses the selected
     * position to look up the vendor here.
     */
    List<InventoryVendor> vendors;

    /**
     * Current user captured in onCreate; its account is recorded as the operator when the
     * operation is submitted.
     */
    User user;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreate runs before this, so vendors is already filled from the arguments when the
        // spinner is populated.
        super.onActivityCreated(savedInstanceState);
        List<String> reasons = new ArrayList<>();
        for (InventoryVendor vendor : vendors) {
            reasons.add(vendor.getCompanyName());
        }
        spinner.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, reasons));
        // Tied to the view lifecycle with state RESUMED, so the menu callback is active only while
        // the view is resumed and is removed when the view is destroyed, which keeps re-created
        // views from adding it twice.
        requireActivity().addMenuProvider(new SiOperationMenuCallback(this), getViewLifecycleOwner(),
                Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IsOpReturnActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the launching code uses to put the vendor list in the
        // arguments.
        vendors = getArguments().getParcelableArrayList("bundleInventoryVendor");
        user = app.getCurrentUser();
    }

    @Override
    protected void refreshUi() {
        if (!operationItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);
            InventorySiOperationAdapter adapter = new InventorySiOperationAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The dialog gets the list's own item object. The callback ignores the item it
                    // receives and only recomputes and redraws, so the row shows the dialog's
                    // result only through changes made to that object.
                    InventoryItemDialog2 dialog = new InventoryItemDialog2(context,
                            operationItems.get(position));
                    dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventorySIOperationItem>() {
                        @Override
                        public void onSelected(InventorySIOperationItem item) {
                            updateTotal();
                            adapter.notifyDataSetChanged();
                            // Invalidating makes the options menu rebuild its state after each
                            // edit and after each refresh.
                            activity.invalidateOptionsMenu();
                        }
                    });
                    dialog.show();
                }
            });
            itemList.setAdapter(adapter);
            updateTotal();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
        }
        activity.invalidateOptionsMenu();
    }

    protected class InventorySiOperationAdapter
            extends BaseRecyclerAdapter<InventorySiOperationAdapter.ItemViewHolder> {

        InventorySiOperationAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's list directly, so adding or removing items changes the count
            // with no adapter-side copy to update.
            return operationItems.size();
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {
            // Inflates with the fragment's context field, not the context passed to the adapter's
            // constructor.
            View view = LayoutInflater.from(InventorySiOperationFragment.this.context)
                    .inflate(LayoutIds2.itemInventoryOperation, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            InventorySIOperationItem operationItem = operationItems.get(position);
            Item item = operationItem.getItem();
            holder.nameView.setText(item.getName());
            // Amount and cost are formatted as currency, while quantity and stock are formatted to
            // 2 decimals. Stock is the item's own on-hand quantity, not the quantity in this
            // operation.
            holder.amountView.setText(currencyFormatter.format(operationItem.getAmount()));
            holder.qtyView.setText(NumberUtils.format(operationItem.getQty(), 2));
            holder.stockView.setText(NumberUtils.format(operationItem.getItem().getQty(), 2));
            holder.costView.setText(currencyFormatter.format(operationItem.getCost()));

            // The label views are looked up on each bind instead of being cached in the holder.
            TextView tv = holder.itemView.findViewById(ResourceIds.tvAmountLabel);
            tv.setText(StringIds.lbAmount);
            tv = holder.itemView.findViewById(ResourceIds.tvQtyLabel);
            tv.setText(StringIds.lbQty);
        }

        /**
         * Holds the five value views so each bind does not have to look them up again.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView amountView;
            final TextView qtyView;
            final TextView costView;
            final TextView stockView;

            ItemViewHolder(View view) {
                super(view);
                nameView = view.findViewById(ResourceIds.tvName);
                amountView = view.findViewById(ResourceIds.tvAmount);
                qtyView = view.findViewById(ResourceIds.tvQty);
                costView = view.findViewById(ResourceIds.tvCost);
                stockView = view.findViewById(ResourceIds.tvStock);
            }
        }
    }

}
