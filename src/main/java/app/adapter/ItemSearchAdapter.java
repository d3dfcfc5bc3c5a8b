/*
 * Adapter for item suggestions that matches typed text against item names. The filter searches a
 * copy cloned at construction, then empties and refills the displayed list with the matches.
 * getView shows each item's name in the layout resource given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchAdapter extends ArrayAdapter<Item> {

    // Unfiltered copy used as the source for filtering
    private final List<Item> originalItems;
    private final List<Item> items;
    private final int resourceId;

    public ItemSearchAdapter(@NonNull Context context, int resource, @NonNull List<Item> objects) {
        super(context, resource, objects);
        // This is the same list handed to ArrayAdapter, so the clear and add calls in
        // publishResults change it too, and getView reads from it.
        this.items = objects;
        // Cloned before any filtering, so later searches still see every item after the shared
        // list has been cleared.
        this.originalItems = PosUtils.cloneItemList(objects);
        this.resourceId = resource;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    final Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen result is turned back into text as the item's name.
            return ((Item) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves values null, which publishResults handles by invalidating
            // instead of replacing rows.
            if (charSequence != null) {
                ArrayList<Item> matchingItems = new ArrayList<>();
                for (Item item: originalItems) {
                    // Lower-casing both sides makes the match case-insensitive, so for example
                    // "app" matches "Apple Pie".
                    String name = item.getName().toLowerCase();
                    if (name.contains(charSequence.toString().toLowerCase())) {
                        matchingItems.add(item);
                    }
                }
                filterResults.values = matchingItems;
                filterResults.count = matchingItems.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // values is null only when the constraint was null; the displayed rows are then left
            // as they were.
            if (results != null && results.values != null) {
                ArrayList<Item> matchingItems = (ArrayList<Item>) results.values;
                clear();
                for (Item item: matchingItems) {
                    add(item);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceId, null);
        }

        final Item item = items.get(position);
        TextView titleView = v.findViewById(ResourceIds.tvName);
        titleView.setText(item.getName());

        return v;
    }
}
