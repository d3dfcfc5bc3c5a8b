/*
 * Renders InventoryItem rows through BaseRecyclerAdapter's onBindItem and onCreateItemViewHolder
 * hooks, showing each item's name, location, purchase and stock units, purchase-to-stock rate and
 * warm quantity. Numeric values go through FormatUtils.formatNumberDigits with 2 as the digit
 * count, and the row count follows the list size. The list is kept by reference, so changes to it
 * show only after the adapter is notified.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.helpers.FormatUtils;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class InventoryItemAdapter2 extends BaseRecyclerAdapter<InventoryItemAdapter2.InventoryItemHolder> {

    // data served to the Adapter
    private final List<InventoryItem> items;

    // a reference to context, used to interact with parent activity
    private final Activity activity;

    /**
     * The activity is both handed to the base adapter and kept here for inflating rows.
     */
    public InventoryItemAdapter2(List<InventoryItem> items, Activity activity) {
        super(activity);
        this.items = items;
        this.activity = activity;
    }

    @Override
    protected void onBindItem(final InventoryItemHolder holder, final int position) {
        // The tag is reset on every bind because a recycled holder view moves between positions;
        // code that reads the tag gets the row's current position.
        holder.itemView.setTag(position);

        InventoryItem item = items.get(position);
        holder.purchaseUnitText.setText(item.getPurchaseUnit());
        holder.stockUnitText.setText(item.getStockUnit());
        // The rate is a number, so it is formatted to text with 2 as the digit count before
        // display.
        holder.rateText.setText(FormatUtils.formatNumberDigits(item.getPurchaseStockRate(), 2));
        holder.nameText.setText(item.getItemName());
        holder.locationText.setText(item.getLocation());
        // Warm quantity uses the same two-digit formatting as the rate.
        holder.warmQtyText.setText(FormatUtils.formatNumberDigits(item.getWarmQty(), 2));
    }

    @Override
    protected InventoryItemHolder onCreateItemViewHolder(ViewGroup parent) {
        // attachToRoot is false so that RecyclerView itself attaches the row while the parent
        // still supplies its layout params.
        View itemView = LayoutInflater.from(activity).inflate(LayoutResIds.item_inventory, parent, false);
        return new InventoryItemHolder(itemView);
    }


    @Override
    public int getItemCount() {
        // The count is read from the live list each time it is asked for.
        return items.size();
    }

    // static Holder
    protected static class InventoryItemHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that the ViewHolder superclass already keeps as itemView.
         */
        final View itemView;
        final TextView nameText;
        final TextView locationText;

        final TextView purchaseUnitText;
        final TextView stockUnitText;
        final TextView rateText;


        final TextView warmQtyText;

        InventoryItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(ResourceIds.tv_item_name);
            locationText = itemView.findViewById(ResourceIds.tv_location);

            purchaseUnitText = itemView.findViewById(ResourceIds.tv_purchase_unit);
            stockUnitText = itemView.findViewById(ResourceIds.tv_stock_unit);
            rateText = itemView.findViewById(ResourceIds.tv_purchase_stock_rate);


            warmQtyText = itemView.findViewById(ResourceIds.tv_warm_qty);
        }

    }
}
