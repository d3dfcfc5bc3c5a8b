package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

/**
 * The array is given to ArrayAdapter, but count, item, id and both views are overridden to read it
 * directly.
 */
public class StringSpinnerAdapter extends ArrayAdapter<Object> {

    private final LayoutInflater inflater;
    private final String[] items;

    public StringSpinnerAdapter(Context context, String[] items) {
        super(context, LayoutResIds.item_spinner, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    // this would be called for the dropdown list
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        SpinnerViewHolder spinnerViewHolder;
        // check if we are reusing this view
        if (view == null) {
            // no, create a new view
            spinnerViewHolder = new SpinnerViewHolder();
            view = inflater.inflate(LayoutResIds.item_spinner, parent, false);
            // The label is cached in the tag so reused views skip findViewById.
            spinnerViewHolder.setLabel((TextView) view.findViewById(ResourceIds.tv_label));
            view.setTag(spinnerViewHolder);
        } else {
            // recycle the view
            spinnerViewHolder = (SpinnerViewHolder) view.getTag();
        }

        // update the item view
        spinnerViewHolder.getLabel().setText(items[position]);

        return view;
    }


    // this would be called for the selected item view
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SpinnerViewHolder spinnerViewHolder;
        // check if we are reusing this view
        if (view == null) {
            // no, create a new view
            spinnerViewHolder = new SpinnerViewHolder();
            view = inflater.inflate(LayoutResIds.item_spinner, parent, false);
            spinnerViewHolder.setLabel((TextView) view.findViewById(ResourceIds.tv_label));
            view.setTag(spinnerViewHolder);
        } else {
            // recycle the view
            spinnerViewHolder = (SpinnerViewHolder) view.getTag();
        }

        // update the item view
        spinnerViewHolder.getLabel().setText(items[position]);

        return view;
    }

    public static class SpinnerViewHolder {
        private TextView label;

        // getter and setter
        TextView getLabel() {
            return label;
        }

        void setLabel(TextView label) {
            this.label = label;
        }
    }

    @Override
    public int getCount() {
        // Count comes from the array, not from ArrayAdapter's own copy.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Always null. Callers needing the text must read the array by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }
}
