/*
 * Stock-in screen built on BaseOperationFragment. onCreate reads the vendor list from the
 * arguments and takes the current user, and onActivityCreated fills the spinner with vendor
 * company names in vendor order and registers StockInMenuProvider for the add and save actions.
 * refreshUi switches between the empty view and the list, rebuilding the adapter each time.
 * Tapping a row opens InventoryQtyDialog for that operation item; when it reports back, the
 * totals, the list and the options menu are refreshed. Static accessors let StockInMenuProvider,
 * in the same package, read the vendors and user.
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

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.IsOpPurchaseActivity;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.util.NumberUtils;
import dialog.BaseDialog;
import app.dialog2.InventoryQtyDialog;
import resources.ResourceIds;

public class InventoryStockInFragment extends BaseOperationFragment {

    /**
     * Inventory stock in page.
     */

    private List<InventoryVendor> vendors;
    /**
     * Current user, captured in onCreate; its account becomes the operation's operator.
     */
    private User user;

    /**
     * Package-level accessor used by StockInMenuProvider when building the operation.
     */
    static User getUser(InventoryStockInFragment fragment) {
        return fragment.user;
    }

    static List<InventoryVendor> getVendors(InventoryStockInFragment fragment) {
        return fragment.vendors;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> vendorNames = new ArrayList<>();
        // Names are added in vendor order, so a spinner position equals an index into vendors,
        // which saveOperation relies on.
        for (InventoryVendor v : vendors) {
            vendorNames.add(v.getCompanyName());
        }
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, vendorNames));

        requireActivity().addMenuProvider(
                new StockInMenuProvider(this),
                getViewLifecycleOwner(),
                Lifecycle.State.RESUMED);
    }

    @Override
    protected void refreshUi() {
        if (!operationItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);
            // A new adapter is built on every refresh, and the click listener captures it so the
            // dialog callback notifies the adapter actually on screen.
            final ItemAdapter adapter = new ItemAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventoryQtyDialog dialog = new InventoryQtyDialog(context, operationItems.get(position));
                    dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventorySIOperationItem>() {
                        @Override
                        public void onItemsSelected(InventorySIOperationItem t) {
                            // Runs after the dialog reports back; the total and the rows are
                            // reread from operationItems.
                            updateTotal();
                            adapter.notifyDataSetChanged();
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
        // The menu is invalidated in both branches so its items track whether the list is empty.
        activity.invalidateOptionsMenu();
    }

    /**
     * Reads operationItems directly without copying, so the row count follows that list.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<ItemAdapter.ItemViewHolder> {


        ItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
            View mView = LayoutInflater.from(InventoryStockInFragment.this.context)
                    .inflate(LayoutIds.item_inventory_operation, viewGroup, false);
            return new ItemViewHolder(mView);
        }

        @Override
        protected void onBindItem(ItemViewHolder holder, int position) {
            InventorySIOperationItem oi = operationItems.get(position);
            Item item = oi.getItem();

            holder.nameText.setText(item.getName());
            holder.amountText.setText(currencyFormatter.format(oi.getAmount()));
            holder.qtyText.setText(NumberUtils.formatDecimal(oi.getQty(), 2));
            // Shows the item's current stock, not the quantity being taken in.
            holder.stockQtyText.setText(NumberUtils.formatDecimal(oi.getItem().getQty(), 2));
            holder.costText.setText(currencyFormatter.format(oi.getCost()));
            ((TextView) holder.itemView.findViewById(ViewIds.tv_qty_label)).setText(ResourceIds.lbl_qty);
            ((TextView) holder.itemView.findViewById(ViewIds.tv_cost_label)).setText(ResourceIds.lbl_cost);
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }


        static class ItemViewHolder extends RecyclerView.ViewHolder {

            final TextView nameText;
            final TextView amountText;
            final TextView qtyText;
            final TextView costText;
            final TextView stockQtyText;

            ItemViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(ViewIds.tv_name);
                amountText = itemView.findViewById(ViewIds.tv_amount);
                qtyText = itemView.findViewById(ViewIds.tv_qty);
                costText = itemView.findViewById(ViewIds.tv_cost);
                stockQtyText = itemView.findViewById(ViewIds.tv_stock_qty);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IsOpPurchaseActivity; any other host throws ClassCastException.
        activity = (IsOpPurchaseActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the vendor list, because they are read without a null check.
        vendors = getArguments().getParcelableArrayList("bundleInventoryVendor");
        user = app.getCurrentUser();
    }

}
