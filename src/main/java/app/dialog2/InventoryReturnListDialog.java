package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import app.ui.helpers.FormatUtils;

import java.util.List;

/**
 * Dialog that displays the line items of an inventory return.
 *
 */
public class InventoryReturnListDialog extends InventoryTotalDialog {

    /**
     * Entry point for constructing an {@code InventoryReturnListDialog}.
     *
     * @param context          the hosting context
     * @param inventoryReturn the inventory return whose items will be displayed
     * @param notes          the line items of the return
     */
    public InventoryReturnListDialog(Context context, InventoryReturn inventoryReturn, List<InventoryOperationItem> notes) {
        // The line items are handed to the superclass. bindItem and the adapter read them back
        // through the inherited items field.
        super(context, notes);
        creatorView.setText(inventoryReturn.getVendorName());
        // Populate the RecyclerView with the return line items
        itemList.setAdapter(new ItemAdapter());
        // This shows the return's number rather than a computed total.
        totalView.setText(inventoryReturn.getNumber());
    }

    /**
     * Populates a RecyclerView item row with the inventory return item's data.
     *
     * @param holder   the view holder to populate
     * @param position the zero-based position of the item in the list
     */
    private void bindItem(ItemViewHolder holder, int position) {
        // Unit price and amount use the currency formatter, and quantity is formatted to 2 digits.
        final InventoryOperationItem item = items.get(position);
        holder.itemName.setText(item.getItemName());
        holder.unit.setText(item.getUnit());
        String s = currencyFormatter.format(item.getUnitPrice());
        holder.unitPrice.setText(s);
        holder.quantity.setText(FormatUtils.formatNumberDigits(item.getQuantity(), 2));
        s = currencyFormatter.format(item.getAmount());
        holder.amount.setText(s);
        // Rows are recycled, so the hidden label and the divider are hidden again on every bind.
        holder.hiddenLabel.setVisibility(View.GONE);
        holder.itemView.findViewById(ViewIds.itemDivider).setVisibility(View.GONE);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView itemName;
        final TextView amount;
        final TextView unit;
        final TextView unitPrice;
        final TextView quantity;
        final TextView hiddenLabel;

        /**
         * Creates the view holder for the return item row.
         *
         * @param itemView the inflated row view
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(ViewIds.itemNameText);
            amount = itemView.findViewById(ViewIds.amountText);
            unit = itemView.findViewById(ViewIds.unitText);
            unitPrice = itemView.findViewById(ViewIds.unitPriceText);
            quantity = itemView.findViewById(ViewIds.quantityText);
            hiddenLabel = itemView.findViewById(ViewIds.hiddenLabelText);
        }
    }

    /**
     * RecyclerView adapter that shows return line items in the list.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so an item's id changes if the list changes.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false keeps its layout params while letting
            // RecyclerView attach the row itself.
            View view = LayoutInflater.from(activity).inflate(LayoutResIds.itemInventoryReturn, parent, false);
            return new ItemViewHolder(view);
        }
    }


}
