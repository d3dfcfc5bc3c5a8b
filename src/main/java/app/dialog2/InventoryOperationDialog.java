/*
 * Shows one inventory operation in a dialog. The title comes from the operation's type, and the
 * header shows the operation number, the vendor (hidden when empty) and the sum of all item
 * amounts. A RecyclerView lists the items. Its nested adapter reads the same items list, operation
 * and formatter that the dialog holds, and the operation's numeric type code decides which columns
 * each row fills or hides. Money is formatted with the company's currency sign, position and
 * decimal places, read once in the constructor.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dialog.BaseDialog;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.IsOtherRecordActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.StringIds;

import java.util.List;

public class InventoryOperationDialog extends BaseDialog {

    private final IsOtherRecordActivity activity;
    private final TextView numberView;
    private final TextView vendorView;
    private final TextView totalView;
    private final RecyclerView itemList;
    private final InventorySIOP operation;
    /**
     * Built once from the company's currency settings, so the header total and every row's money
     * columns share one format.
     */
    private final NumberFormatter formatter;
    /**
     * Rows read this list at bind time, but the header total is summed only once in the
     * constructor.
     */
    private final List<InventorySIOperationItem> items;

    public InventoryOperationDialog(Context context, InventorySIOP operation, List<InventorySIOperationItem> items) {
        super(context, LayoutResIds.inventoryOperationDialog);
        // The context must be an IsOtherRecordActivity or this cast throws ClassCastException. The
        // activity is then used for strings, the type-name lookup, list setup and row inflation.
        activity = (IsOtherRecordActivity) context;
        Company company = POSApp.getInstance().getCompany();
        formatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        this.items = items;
        this.operation = operation;

        numberView = findViewById(ResourceIds.operationNumView);
        vendorView = findViewById(ResourceIds.vendorView);
        totalView = findViewById(ResourceIds.totalView);
        // titleView comes from BaseDialog. Its text is the display name PosUtils returns for the
        // operation type code.
        titleView.setText(PosUtils.getOrderTypeName(activity, operation.getOperationType()));

        numberView.setText(operation.getOperationNum());
        vendorView.setText(operation.getVendor());
        // TextUtils.isEmpty is true for both null and "", so either value hides the vendor line.
        vendorView.setVisibility(TextUtils.isEmpty(operation.getVendor()) ? View.GONE : View.VISIBLE);
        // Sums every item's amount; an empty list gives 0. For example, amounts 12.5 and 7.5 give
        // 20, which is shown after the total label in the company's money format.
        double total = 0;
        for (InventorySIOperationItem item : items) {
            total += item.getAmount();
        }

        totalView.setText(activity.getString(StringIds.totalLabel) + formatter.format2(total));

        itemList = findViewById(ResourceIds.itemListView);
        // The helper configures the list with the activity before the adapter is attached.
        RecyclerLayouts.setupHorizontalList(itemList, activity);
        itemList.setAdapter(new ItemAdapter());
    }

    /**
     * Inner, non-static adapter so it can read the dialog's items, operation, formatter and
     * activity directly.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        /**
         * Looks up the eight row views once per inflated row, so rebinding a recycled row skips
         * findViewById.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView titleView;
            final TextView captionView;
            final TextView priceView;
            final TextView extraView;
            final TextView costView;
            final TextView qtyView;
            final TextView amountView;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.itemNameView);
                titleView = itemView.findViewById(ResourceIds.titleView);
                extraView = itemView.findViewById(ResourceIds.extraView);
                captionView = itemView.findViewById(ResourceIds.captionView);
                qtyView = itemView.findViewById(ResourceIds.qtyView);
                priceView = itemView.findViewById(ResourceIds.priceView);
                costView = itemView.findViewById(ResourceIds.costView);
                amountView = itemView.findViewById(ResourceIds.amountView);
            }


        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            // Name and amount are filled for every type. The type branches below only relabel,
            // refill or hide the other columns, and columns a branch leaves alone keep whatever
            // the row layout gives them.
            InventorySIOperationItem item = items.get(position);
            holder.nameView.setText(item.getItemName());
            holder.amountView.setText(formatter.format2(item.getAmount()));

            // Type 8 hides the quantity pair and shows price and cost as money under the price
            // caption. Only the codes 8, 6, 5, 3 and 4 have branches; any other code shows just
            // name and amount.
            if (operation.getOperationType() == 8) {
                holder.qtyView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.priceView.setText(formatter.format2(item.getPrice()));
                holder.captionView.setText(StringIds.priceLabel);
                holder.costView.setText(formatter.format2(item.getCost()));
            } else if (operation.getOperationType() == 6) {
                // Type 6 puts the check quantity in the price column under the check-quantity
                // caption and shows the recorded quantity in the qty pair. Both use two decimal
                // digits, and cost and extra are hidden.
                holder.priceView.setText(FormatUtils.formatNumberDigits(item.getCheckQty(), 2));

                holder.captionView.setText(StringIds.checkQtyLabel);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.qtyView.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));
                holder.costView.setVisibility(View.GONE);
                holder.extraView.setVisibility(View.GONE);
            } else if (operation.getOperationType() == 5) {
                // Type 5 keeps only the quantity pair besides name and amount, and hides price,
                // caption, cost and extra.
                holder.titleView.setText(StringIds.qtyLabel);
                holder.qtyView.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));

                holder.priceView.setVisibility(View.GONE);
                holder.captionView.setVisibility(View.GONE);
                holder.costView.setVisibility(View.GONE);
                holder.extraView.setVisibility(View.GONE);
            } else if (operation.getOperationType() == 3) {
                // Type 3 swaps the usual columns: the title/qty pair carries the cost as money,
                // and the caption/price pair carries the quantity with two decimals.
                holder.titleView.setText(StringIds.costLabel);
                holder.qtyView.setText(formatter.format2(item.getCost()));
                holder.captionView.setText(StringIds.qtyLabel);
                holder.priceView.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));

                holder.extraView.setVisibility(View.GONE);
                holder.costView.setVisibility(View.GONE);

            } else if (operation.getOperationType() == 4) {
                // Type 4 fills exactly the same fields as type 3.
                holder.titleView.setText(StringIds.costLabel);
                holder.qtyView.setText(formatter.format2(item.getCost()));
                holder.captionView.setText(StringIds.qtyLabel);
                holder.priceView.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));

                holder.extraView.setVisibility(View.GONE);
                holder.costView.setVisibility(View.GONE);
            }

        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached, because
            // RecyclerView adds the row itself.
            View view = LayoutInflater.from(activity).inflate(LayoutResIds.inventoryOperationItem, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the positions.
            return position;
        }
    }

}
