/*
 * A filterable list of inventory items that matches typed text against item names, ignoring case.
 * A clone of the starting list is kept as the full set that every filter pass searches. The
 * adapter's own list holds the current matches. The filter turns a chosen item back into its name,
 * and getView shows only that name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.ixvovex.ResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InventoryItemAdapter extends ArrayAdapter<InventoryItem> {
    final Filter filter;
    /**
     * Shallow copy of the starting list, so the filter always searches the full set even after
     * earlier passes have cleared the adapter's own list.
     */
    private final ArrayList<InventoryItem> originalItems;
    private final int layoutResId;

    public InventoryItemAdapter(Context context, int layoutResId, ArrayList<InventoryItem> items) {
        super(context, layoutResId, items);
        this.filter = new Filter() {
            @Override // android.widget.Filter
            public String convertResultToString(Object obj) {
                return ((InventoryItem) obj).getItemName();
            }

            @Override // android.widget.Filter
            protected FilterResults performFiltering(CharSequence constraint) {
                List matches;
                if (constraint != null) {
                    matches = new ArrayList();
                    Iterator it = InventoryItemAdapter.this.originalItems.iterator();
                    while (it.hasNext()) {
                        InventoryItem inventoryItem = (InventoryItem) it.next();
                        if (inventoryItem.getItemName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            matches.add(inventoryItem);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = matches;
                    filterResults.count = matches.size();
                    return filterResults;
                }
                return new FilterResults();
            }

            @Override // android.widget.Filter
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Only a count above zero replaces the shown items. A query with no matches
                // therefore leaves the previous matches on screen rather than an empty list, and
                // the null values of an empty result are never iterated.
                ArrayList results = (ArrayList) filterResults.values;
                if (filterResults.count > 0) {
                    InventoryItemAdapter.this.clear();
                    Iterator it = results.iterator();
                    while (it.hasNext()) {
                        InventoryItemAdapter.this.add((InventoryItem) it.next());
                    }
                    InventoryItemAdapter.this.notifyDataSetChanged();
                }
            }
        };
        // ArrayAdapter works on the passed list itself, so the clear and add calls in
        // publishResults change that list; this clone keeps the full set intact.
        this.originalItems = (ArrayList) items.clone();
        this.layoutResId = layoutResId;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Filterable
    public Filter getFilter() {
        return this.filter;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with no parent, so the layout parameters on the layout's root are not
            // applied; a given convertView is reused as it is.
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResId, (ViewGroup) null);
        }
        ((TextView) view.findViewById(ResourceIds.itemName)).setText(getItem(position).getItemName());
        return view;
    }
}
