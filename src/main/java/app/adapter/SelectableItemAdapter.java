/*
 * Base list adapter for rows with a title, an icon, a checked text view and two row layouts. It
 * inflates the shared selectable row and caches its views in a ViewHolder tag. It then passes each
 * element and its view to bindItemView.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

/**
 * A base class of adapter for list item with a icon and a checkbox.
 *
 */
public abstract class SelectableItemAdapter<T> extends BaseListAdapter2<T> {

    public SelectableItemAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;

        // A holder is built only for a freshly inflated view, and a recycled convertView keeps the
        // tag set when it was first created. bindItemView receives the view rather than the
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.selectable_item, parent, false);
            h = new ViewHolder();
            h.titleView = (TextView) convertView.findViewById(ViewIds.tv_name);
            h.iconView = (ImageView) convertView.findViewById(ViewIds.icon);
            h.checkBox = (CheckedTextView) convertView.findViewById(ViewIds.checked_text);
            h.firstRow = (LinearLayout) convertView.findViewById(ViewIds.layout_first_row);
            h.secondRow = (LinearLayout) convertView.findViewById(ViewIds.layout_second_row);
            convertView.setTag(h);
        }

        T item = items.get(position);
        bindItemView(item, convertView);

        return convertView;
    }

}
