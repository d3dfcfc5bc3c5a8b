/*
 * Shows a read-only list of the items of one inventory adjustment. The base class receives the
 * item list and provides the views and formatter used here. The constructor fills the creator and
 * number from the adjustment and attaches ItemAdapter. bindRow fills each row, formatting amount
 * and unit price with currencyFormatter and the quantity with two digits.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.helpers.FormatUtils;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

/**
 * This dialog shows inventory adjust details.
 */
public class InventoryAdjustDialog extends InventoryTotalDialog {

    public InventoryAdjustDialog(Context context, InventoryAdjust adjust, List<InventoryOperationItem>
            items) {
        super(context, items);
        creatorView.setText(adjust.getCreator());
        itemList.setAdapter(new ItemAdapter());
        // The adjustment number, not a computed total, is what goes into totalView.
        totalView.setText(adjust.getNumber());
    }

    private void bindRow(ItemViewHolder holder, int position) {
        InventoryOperationItem item = items.get(position);
        holder.nameText.setText(item.getItemName());
        holder.amountText.setText(currencyFormatter.format2(item.getAmount()));
        holder.priceText.setText(currencyFormatter.format2(item.getUnitPrice()));
        holder.quantityText.setText(FormatUtils.formatNumberDigits(item.getQuantity(), 2));
    }

    /**
     * Reads the dialog's items list directly, so the row count and contents follow that list; item
     * ids are plain positions.
     */
    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(LayoutResIds.item_inventory_operation, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Binds the inventory operation row layout; the extra row in that layout is hidden on creation
     * and nothing here shows it again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout extraRow;
        final TextView nameText;
        final TextView amountText;
        final TextView quantityText;
        final TextView priceText;

        ItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(ViewIds.tv_row_item_name);
            amountText = view.findViewById(ViewIds.tv_row_amount);
            quantityText = view.findViewById(ViewIds.tv_row_quantity);
            priceText = view.findViewById(ViewIds.tv_row_price);
            extraRow = view.findViewById(ViewIds.layout_row_extra);
            extraRow.setVisibility(View.GONE);
        }
    }
}
