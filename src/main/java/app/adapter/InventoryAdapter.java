/*
 * Shows one RecyclerView row per inventory analysis record, with name, unit, cost, quantity,
 * amount, location and category. The onCreateItemViewHolder override inflates the row from the
 * activity. The onBindItem override fills it through bindRow, which formats money with the
 * inherited moneyFormat.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;
import app.ui.helpers.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter extends BaseRecyclerAdapter<InventoryAdapter.InventoryHolder> {
    private final List<InventoryAnalysis> analyses;
    private final Activity activity;

    public InventoryAdapter(List<InventoryAnalysis> analyses, Activity activity) {
        super(activity);
        // A null or empty input is replaced by a new empty list, so getItemCount never
        // dereferences null; a non-empty list is kept by reference.
        if (analyses == null || analyses.isEmpty()) {
            this.analyses = new ArrayList<>();
        } else {
            this.analyses = analyses;
        }
        this.activity = activity;
    }

    private void bindRow(InventoryHolder holder, int position) {
        InventoryAnalysis analysis = analyses.get(position);
        holder.itemName.setText(analysis.getItemName());
        holder.unit.setText(analysis.getUnit());
        // Cost is shown as zero when quantity is zero or negative. For example, qty -3 with cost
        // 4.50 displays a cost of 0, while the amount is still shown as given.
        double cost = analysis.getQty() > 0 ? analysis.getCost() : 0;
        holder.cost.setText(moneyFormat.format(cost));
        // Quantity is formatted as a plain number with two digits rather than as money.
        holder.quantity.setText(FormatUtils.formatNumberDigits(analysis.getQty(), 2));
        holder.amount.setText(moneyFormat.format(analysis.getAmount()));
        holder.location.setText(analysis.getLocation());
        holder.category.setText(analysis.getCategory());
    }

    @Override
    protected void onBindItem(InventoryHolder holder, int position) {
        this.bindRow(holder, position);
    }

    @Override
    protected InventoryHolder onCreateItemViewHolder(ViewGroup parent) {
        View orderView = LayoutInflater.from(activity).inflate(LayoutRes.inventory_analysis_row, parent, false);
        return new InventoryHolder(orderView);
    }

    @Override
    public int getItemCount() {
        return analyses.size();
    }

    public static class InventoryHolder extends RecyclerView.ViewHolder {
        final TextView itemName;
        final TextView cost;
        final TextView quantity;
        final TextView unit;
        final TextView location;
        final TextView amount;
        final TextView category;

        InventoryHolder(View v) {
            super(v);
            itemName = v.findViewById(ViewIds.inventory_item_name);
            amount = v.findViewById(ViewIds.inventory_amount);
            location = v.findViewById(ViewIds.inventory_location);
            quantity = v.findViewById(ViewIds.inventory_qty);
            cost = v.findViewById(ViewIds.inventory_cost);
            unit = v.findViewById(ViewIds.inventory_unit);
            category = v.findViewById(ViewIds.inventory_category);
        }
    }
}
