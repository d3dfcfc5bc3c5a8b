/*
 * Lets the user pick a warehouse, add items for it through the item picker, edit each item's
 * quantity and submit the list as one inventory operation. Warehouses come from the fragment
 * arguments, and the first one is selected by default. Switching to a different warehouse clears
 * the items. The list, footer, note field, spinner, formatter and presenter are inherited from
 * BaseOperationFragment, and refreshUi rebuilds the list from operationItems. OperationMenuHandler
 * handles the add and save menu items. Its submitOperation builds the InventorySIOP that is passed
 * to the presenter together with the items.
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
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.IsOpAdjustQtyActivity;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;

import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import com.dormevo.ixvovex.StringIds;
import app.util.NumberUtils;
import common.IdListConverter;
import dialog.ButtonDialog;
import dialog.BaseDialog;
import app.dialog2.QtyEditDialog;

public class InventoryOperationFragment2 extends BaseOperationFragment {

    /**
     * Warehouse whose id goes to the item picker and whose name is sent as the vendor on submit.
     */
    private Field selectedWarehouse;
    private List<Field> warehouses;
    private User user;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires a non-empty warehouse list in the arguments; an empty list throws
        // IndexOutOfBoundsException here.
        selectedWarehouse = warehouses.get(0);
        requireActivity().addMenuProvider(new OperationMenuHandler(this),getViewLifecycleOwner(),Lifecycle.State.RESUMED);

        List<String> options = AppUtils.getNames(warehouses);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, options));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Field field = warehouses.get(position);
                // Compares ids, so selecting the same warehouse again keeps the items; only a real
                // change calls clearAll.
                if (selectedWarehouse.getId() != field.getId()) {
                    selectedWarehouse = field;
                    clearAll();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void refreshUi() {
        // A new adapter is built on each refresh; with no items, the list and footer are hidden
        // and the empty text is shown.
        if (!operationItems.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);
            final OperationItemAdapter adapter = new OperationItemAdapter(activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InventorySIOperationItem operationItem = operationItems.get(position);
                    // The dialog gets the operation item itself. Its listener recomputes the
                    // total, redraws the rows and rebuilds the menu.
                    QtyEditDialog dialog = new QtyEditDialog(context, operationItem);
                    dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<InventorySIOperationItem>() {
                        @Override
                        public void onItemsSelected(InventorySIOperationItem item) {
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
        // The menu is rebuilt after every refresh, whether or not there are items.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is IsOpAdjustQtyActivity.
        this.activity = (IsOpAdjustQtyActivity) context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must carry this list; if there are no arguments, the bundle is null and
        // this line throws.
        warehouses = bundle.getParcelableArrayList("bundleInventoryWarehouse");
        user = app.getCurrentUser();

    }
    /**
     * onCreateMenu adds nothing, so the add and save items handled here must already be in the
     * menu.
     */
    static class OperationMenuHandler implements MenuProvider {
        final InventoryOperationFragment2 fragment;
        OperationMenuHandler(InventoryOperationFragment2 fragment)
        {
            this.fragment =fragment;
        }
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {

        }

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            int id = menuItem.getItemId();
            if(id == ViewIds.menuAddItem)
            {
                // Passes the ids of items already picked and the selected warehouse id to the
                // picker.
                FeatureUtil.startItemPicker(fragment.activity, fragment.pickerLauncher, IdListConverter.convert(fragment.pickedItems), fragment.selectedWarehouse.getId());
                return true;
            }
            if(id==ViewIds.menuSave )
            {if(fragment.validateOperationItems())
            {
                // ask for confirmation before the operation is saved
                ButtonDialog.showTextWithListener(fragment.activity, fragment.activity.getTitle(), StringIds.confirmSubmit, new CancelCallbackAdapter(this));
                return true;
            }

            }
            return false;
        }
        void submitOperation()
        {
            // The note is trimmed. Operation type 5 and the current user's account are set on
            // every submit, and the warehouse name goes in the vendor field.
            String notes = fragment.noteInput.getText().toString().trim();
            InventorySIOP operation =new InventorySIOP();
            operation.setVendor(fragment.selectedWarehouse.getName());
            operation.setRemark(notes);
            operation.setOperationType(5);
            operation.setOperator(fragment.user.getAccount());

            fragment.presenter.submit(operation, fragment.operationItems);
            // The warehouse spinner is enabled again after the items are handed to the presenter.
            fragment.spinner.setEnabled(true);
        }
    }
    private class OperationItemAdapter extends BaseRecyclerAdapter<OperationItemAdapter.OperationItemHolder> {

        OperationItemAdapter(Context context) {
            super(context);
        }

        @Override
        protected OperationItemHolder onCreateItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(InventoryOperationFragment2.this.context).inflate(LayoutIds.itemInventoryOperation, parent, false);
            return new OperationItemHolder(view);
        }

        @Override
        protected void onBindItem(OperationItemHolder holder, int position) {
            // Row order follows operationItems. The item's own qty is shown beside the operation
            // qty, both with two decimals, and amount and cost use the inherited currency
            // formatter.
            InventorySIOperationItem operationItem = operationItems.get(position);
            Item item = operationItem.getItem();

            holder.nameView.setText(item.getName());
            holder.amountView.setText(currencyFormatter.format(operationItem.getAmount()));
            holder.itemQtyView.setText(NumberUtils.formatNumber(operationItem.getItem().getQty(), 2));
            holder.costView.setText(currencyFormatter.format(operationItem.getCost()));
            holder.qtyView.setText(NumberUtils.formatNumber(operationItem.getQty(), 2));
        }

        @Override
        public int getItemCount() {
            return operationItems.size();
        }


        /**
         * Finds the five text views once per row view, so binding does not search the layout
         * again.
         */
        static class OperationItemHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView amountView;
            final TextView costView;
            final TextView qtyView;
            final TextView itemQtyView;

            OperationItemHolder(View itemView) {
                super(itemView);
                costView = itemView.findViewById(ViewIds.tvCost);
                nameView = itemView.findViewById(ViewIds.tvName);
                amountView = itemView.findViewById(ViewIds.tvAmount);
                qtyView = itemView.findViewById(ViewIds.tvQty);
                itemQtyView = itemView.findViewById(ViewIds.tvItemQty);
            }
        }

    }
}
