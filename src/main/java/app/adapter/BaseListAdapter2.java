/*
 * Holds a typed list of items for a list adapter whose base class takes a Context, while
 * subclasses supply bindItemView and reload. Count and item lookups read the current list
 * directly, and each item id is simply its position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Base list adapter backed by a list of items.
 */
public abstract class BaseListAdapter2<T> extends BaseListAdapter {

    protected List<T> items;

    /**
     * -1 means nothing is selected. setSelectedId only stores the value and does not call
     * notifyDataSetChanged, so a redraw has to be triggered separately.
     */
    protected long selectedId = -1;

    BaseListAdapter2(final Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    /**
     * Shifts later items up by one. The position must lie in 0..size or the list throws, and the
     * list must accept add since it is the one passed in.
     */
    public void insertItem(T item, int position) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setSelectedId(long id) {
        this.selectedId = id;
    }

    /**
     * Swaps the reference without notifying, unlike insertItem and removeItem.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Because ids equal positions, an item's id changes after insertItem or removeItem.
     */
    public long getItemId(int position) {
        return position;
    }

    protected abstract void bindItemView(T t, View convertView);

    public abstract void reload();

    public static class ViewHolder {
        public TextView titleView;
        public LinearLayout firstRow;
        public LinearLayout secondRow;
        public CheckedTextView checkBox;
        ImageView iconView;
    }
}
