/*
 * Lists the lines of an inventory check in a RecyclerView and fills the header with the check's
 * creator and number. The items list, the itemList view, the header views, currencyFormatter and
 * activity all come from InventoryTotalDialog, which receives the item list. The inner adapter
 * reads the dialog's items for both count and binding. Each row shows the item name, the check
 * count, the quantity, and an amount worth check count times unit price.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.ui.helpers.FormatUtils;

import java.util.List;

public class InventoryCheckDialog extends InventoryTotalDialog {

    public InventoryCheckDialog(Context activity, InventoryCheck check, List<InventoryOperationItem> transferItems) {
        super(activity, transferItems);
        creatorView.setText(check.getCreator());
        // The adapter has no list of its own; getItemCount and bindItem both read the dialog's
        // items field.
        ItemAdapter adapter = new ItemAdapter();
        itemList.setAdapter(adapter);
        totalView.setText(check.getNumber());
    }

    private void bindItem(ItemViewHolder holder, int position) {
        InventoryOperationItem item = items.get(position);
        holder.nameView.setText(item.getItemName());
        holder.checkNumView.setText(FormatUtils.formatNumberDigits(item.getCheckNum(), 2));
        holder.quantityView.setText(FormatUtils.formatNumberDigits(item.getQuantity(), 2));
        // The amount uses the check count, not the quantity. For example, a check count of 4 at a
        // unit price of 2.5 gives 10, which is then formatted as currency.
        holder.amountView.setText(currencyFormatter.format(item.getCheckNum() * item.getUnitPrice()));
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView checkNumView;
        final TextView quantityView;
        final TextView amountView;
        final View itemView;

        ItemViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = itemView.findViewById(ResourceIds.tv_item_name);
            checkNumView = itemView.findViewById(ResourceIds.tv_check_num);
            quantityView = itemView.findViewById(ResourceIds.tv_quantity);
            amountView = itemView.findViewById(ResourceIds.tv_amount);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public long getItemId(int position) {
            // An item's id is simply its position in the list.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ItemViewHolder
            // instances.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against parent so layout params apply, with attachToRoot false so that
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(activity).inflate(LayoutResIds.item_inventory_check, parent, false);
            return new ItemViewHolder(view);
        }

    }

}
