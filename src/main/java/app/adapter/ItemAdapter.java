/*
 * Adapts a list of Item objects to a ListView-style widget, showing each item's name in one
 * inflated row. getView reuses convertView and keeps an ItemViewHolder in its tag, so the name
 * view is found only once per row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

/**
 * ItemAdapter.
 */
public class ItemAdapter extends BaseAdapter {

    private List<Item> items;
    private final LayoutInflater inflater;

    /**
     * constructor.
     *
     * @param context Context
     */
    public ItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * set Items.
     *
     * @param items List<Item>
     */
    public void setItems(List<Item> items) {
        // Stores the list by reference and sends no change notification; it must be called before
        // the widget asks for getCount, since items starts out null.
        this.items = items;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutResIds.adapterItem, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.nameView = convertView.findViewById(ResourceIds.tvName);
            convertView.setTag(viewHolder);
        } else {
            // A reused row always carries the holder that was set when it was first inflated.
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getName());

        return convertView;
    }

    /**
     * ItemViewHolder.
     */
    public static class ItemViewHolder {
        TextView nameView;
    }
}
