/*
 * Shows one inventory purchase read-only, reusing the list and header views inherited from
 * InventoryTotalDialog. The constructor hands the line items up, binds a RecyclerView adapter
 * whose rows come from the inherited items list, and puts the vendor name and purchase number into
 * the two header text views. Each row shows name, unit, quantity, unit price and amount, with the
 * extra column hidden.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import app.ui.helpers.FormatUtils;

import java.util.List;

public class PurchaseDetailView extends InventoryTotalDialog {

    public PurchaseDetailView(Context context, InventoryPurchase inventoryPurchase, List<InventoryOperationItem> inventoryOperationItems) {
        super(context, inventoryOperationItems);
        PurchaseItemAdapter adapter = new PurchaseItemAdapter();
        this.itemList.setAdapter(adapter);
        // The inherited creator and total views hold the vendor name and the purchase number here.
        this.creatorView.setText(inventoryPurchase.getVendorName());
        this.totalView.setText(inventoryPurchase.getNumber());
    }

    private void bindItem(PurchaseItemHolder purchaseHolder, int position) {
        InventoryOperationItem item = this.items.get(position);
        purchaseHolder.itemNameText.setText(item.getItemName());
        purchaseHolder.unitText.setText(item.getUnit());
        // Quantity goes through FormatUtils with 2 as the digit argument, while unit price and
        // amount use the inherited currency formatter.
        purchaseHolder.quantityText.setText(FormatUtils.formatNumberDigits(item.getQuantity(), 2));
        purchaseHolder.unitPriceText.setText(this.currencyFormatter.format(item.getUnitPrice()));
        purchaseHolder.amountText.setText(this.currencyFormatter.format(item.getAmount()));
        // Both the extra text and its column container are hidden, so purchase rows show no extra
        // column.
        purchaseHolder.extraText.setVisibility(View.GONE);
        purchaseHolder.itemView.findViewById(ViewIds.extraColumn).setVisibility(View.GONE);
    }

    /**
     * Caches the row's text views once per inflated row so binding avoids repeated lookups.
     */
    private static class PurchaseItemHolder extends RecyclerView.ViewHolder {
        final View view;
        final TextView amountText;
        final TextView extraText;
        final TextView itemNameText;
        final TextView quantityText;
        final TextView unitPriceText;
        final TextView unitText;

        PurchaseItemHolder(View view) {
            super(view);
            this.view = view;
            itemNameText = view.findViewById(ViewIds.itemNameText);
            amountText = view.findViewById(ViewIds.amountText);
            quantityText = view.findViewById(ViewIds.quantityText);
            unitPriceText = view.findViewById(ViewIds.unitPriceText);
            unitText = view.findViewById(ViewIds.unitText);
            extraText = view.findViewById(ViewIds.extraText);
        }
    }

    private class PurchaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // The count is read live from the inherited items list on each call.
            return PurchaseDetailView.this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PurchaseItemHolder.
            PurchaseDetailView.this.bindItem((PurchaseItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, since RecyclerView
            // attaches rows itself.
            return new PurchaseItemHolder(LayoutInflater.from(PurchaseDetailView.this.activity).inflate(LayoutResIds.inventoryItemRow, parent, false));
        }
    }
}
