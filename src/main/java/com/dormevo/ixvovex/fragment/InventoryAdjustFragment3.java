/*
 * Builds and submits a stock adjustment for one chosen location. After the activity is created the
 * presenter is asked for locations, which arrive in showFields; that method fills the spinner and
 * selects the first one, and switching to a location with another id clears the picked lines. The
 * add menu opens an item picker with the ids already picked and the selected location's id. The
 * save menu, when the lines validate, shows a confirmation whose listener holds this fragment, and
 * submitAdjustment then sends the operation and its lines to the presenter. refreshUi shows either
 * the empty view or the list, and tapping a row opens a quantity editor that refreshes the total,
 * the rows and the menu.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import com.dormevo.ixvovex.StringIds;
import app.dialog2.ConfirmDialog;
import app.dialog2.ActionDialog;
import app.dialog2.QtyEditDialog;
import common.IdListConverter;
import app.ui.ConfirmCancelListener;
import app.ui.helpers.FormatUtils;
import app.presenter.InventorySimpleAdjustQtyPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.List;

public class InventoryAdjustFragment3 extends BaseOperationFragment {


    /**
     * Current user, read in onCreate; its account is written as the operator on submit.
     */
    private User user;
    /**
     * Locations in the spinner's order, so a spinner position indexes straight into this list.
     */
    private List<Field> fields;
    /**
     * Null until showFields runs, so until then the add-item menu does nothing.
     */
    private Field selectedField;

    /**
     * Builds an operation of type 5 with the selected location's name as vendor, the trimmed note
     * as remark and the user's account as operator, then passes it with the current lines to the
     * presenter. It dereferences selectedField and user without checks, so showFields and onCreate
     * must already have run.
     */
    private void submitAdjustment() {
        String desc = this.noteInput.getText().toString().trim();


        InventorySIOP operation = new InventorySIOP();

        operation.setVendor(this.selectedField.getName());

        operation.setRemark(desc);
        operation.setOperationType(5);
        operation.setOperator(this.user.getAccount());
        this.presenter.submit(operation, this.operationItems);

        this.spinner.setEnabled(true);
    }

    // Runs the adjustment once the save confirmation is accepted.
    public static void submit(InventoryAdjustFragment3 fragment) {
        fragment.submitAdjustment();
    }


    /**
     * The presenter is cast, so it must be an InventorySimpleAdjustQtyPresenter; loaded locations
     * come back through showFields.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((InventorySimpleAdjustQtyPresenter) presenter).loadFields();
    }

    /**
     * The stock locations the adjustment can be made at, as the presenter loaded them.
     */
    public void showFields(List<Field> fields) {
        this.fields = fields;
        // The first location is the default; an empty list makes get(0) throw, so at least one
        // location must be delivered.
        this.selectedField = this.fields.get(0);

        List<String> fieldNames = PosUtils.getFieldNames(this.fields);
        this.spinner.setAdapter(new ArrayAdapter(this.activity, android.R.layout.simple_spinner_dropdown_item, fieldNames));
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            // Ids are compared, not objects, so selecting the location that is already current
            // keeps the lines. Example: current id 3, the user picks a position whose field has id
            // 7, 3 != 7, so that field becomes current and clearAll drops the lines picked so far.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                Field field = fields.get(i);
                if (InventoryAdjustFragment3.this.selectedField.getId() != field.getId()) {
                    selectedField = field;
                    clearAll();
                }
            }
        });
    }

    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws.
        this.activity = (BaseActivity) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pick and save actions come to onOptionsItemSelected.
        setHasOptionsMenu(true);
        this.user = app.getCurrentUser();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only when a location has been chosen; the picker gets the picked items' ids, converted
        // by IdListConverter, and the location id.
        if (id == ResourceIds.menuAddItem && this.selectedField != null) {
            ActivityUtils.startItemPicker(this.activity, this.pickerLauncher, IdListConverter.convert(this.pickedItems), this.selectedField.getId());
        } else if (id == ResourceIds.menuSave && validateOperationItems()) {
            ConfirmDialog.showConfirm(this.activity, this.activity.getTitle(), StringIds.confirmSave, new ConfirmCancelListener(this));
        }
        // The superclass result is returned even when this method handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void refreshUi() {
        // With no lines only the empty view shows; otherwise the footer and the list show and the
        // total is recomputed.
        if (operationItems.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.footer.setVisibility(View.GONE);
            this.itemList.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.footer.setVisibility(View.VISIBLE);
            this.itemList.setVisibility(View.VISIBLE);
            // A new adapter is built on every refresh, so the rows always follow operationItems as
            // it stands now.
            final OperationItemAdapter adapter = new OperationItemAdapter(this.activity);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // The dialog gets the line object itself; its result callback then recomputes
                    // the total, redraws every row and rebuilds the menu.
                    QtyEditDialog dialog = new QtyEditDialog(InventoryAdjustFragment3.this.context,
                            InventoryAdjustFragment3.this.operationItems.get(pos));
                    dialog.setListener(new ActionDialog.ResultListener<InventorySIOperationItem>() {
                        @Override
                        public void onResult(InventorySIOperationItem item) {
                            updateTotal();
                            adapter.notifyDataSetChanged();
                            activity.invalidateOptionsMenu();
                        }
                    });
                    dialog.show();
                }
            });
            this.itemList.setAdapter(adapter);
            updateTotal();
        }
        // Runs in both branches so the menu is rebuilt after any change in the lines.
        this.activity.invalidateOptionsMenu();
    }

    /**
     * Reads the fragment's operationItems on every call and holds no copy, so its count and rows
     * follow that list.
     */
    private class OperationItemAdapter extends BaseRecyclerAdapter<OperationItemAdapter.OperationItemHolder> {


        OperationItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            return InventoryAdjustFragment3.this.operationItems.size();
        }

        @Override
        protected OperationItemHolder onCreateItemViewHolder(ViewGroup parent) {
            View convertView = LayoutInflater.from(InventoryAdjustFragment3.this.context)
                    .inflate(LayoutResIds.adapterOperationItem, parent, false);
            return new OperationItemHolder(convertView);
        }

        @Override
        protected void onBindItem(OperationItemHolder holder, int position) {
            // Amount and cost are shown as currency; the item's stock qty and the line qty are
            // shown with two decimal digits.
            InventorySIOperationItem item =InventoryAdjustFragment3.this. operationItems.get(position);
            Item i = item.getItem();
            holder.nameText.setText(i.getName());

            holder.amountText.setText(InventoryAdjustFragment3.this.currencyFormatter.format(item.getAmount()));

            holder.stockQtyText.setText(FormatUtils.formatNumberDigits(item.getItem().getQty(), 2));

            holder.costText.setText(InventoryAdjustFragment3.this.currencyFormatter.format(item.getCost()));

            holder.itemQtyText.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));
        }

        /**
         * Holds the five text views of one row, looked up once when the row is inflated.
         */
        static class OperationItemHolder extends RecyclerView.ViewHolder {
            final TextView nameText;

            final TextView amountText;
            final TextView costText;
            final TextView itemQtyText;
            final TextView stockQtyText;

            OperationItemHolder(View itemView) {
                super(itemView);
                this.costText = (TextView) itemView.findViewById(ResourceIds.tvCost);
                this.nameText = (TextView) itemView.findViewById(ResourceIds.tvName);
                this.amountText = (TextView) itemView.findViewById(ResourceIds.tvAmount);
                this.itemQtyText = (TextView) itemView.findViewById(ResourceIds.tvQty);
                this.stockQtyText = (TextView) itemView.findViewById(ResourceIds.tvStockQty);
            }
        }
    }
}
