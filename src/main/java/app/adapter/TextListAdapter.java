/*
 * Supplies a ListView with one single-line text row per element, inflating the platform
 * simple_list_item_1 layout and leaving the text to bindText. Count and lookup read the list
 * passed to the constructor, held by reference, and fall back to textArray only when that list is
 * null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter showing one line of text per entry; subclasses set the text.
 *
 * @param <T> object type
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
    private final Context context;
    private String[] textArray;
    private List<T> items = new ArrayList<>();
    private List<T> itemList;

    public TextListAdapter(List<T> items, Context context) {
        // items holds a copy taken at construction, while itemList keeps the caller's list; count
        // and lookup use itemList.
        this.items.addAll(items);
        this.itemList = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (itemList != null)
            return itemList.size();
        else
            return textArray.length;
    }

    @Override
    public Object getItem(int position) {
        if (itemList != null)
            return itemList.get(position);
        else
            return textArray[position];

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // The TextView itself is stored as the tag, so recycled rows skip findViewById;
        // single-line mode is set on every bind, after bindText runs.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            tv = convertView.findViewById(android.R.id.text1);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        bindText(tv, position);
        tv.setSingleLine(true);
        return convertView;
    }

    protected abstract void bindText(TextView view, int position);

}
