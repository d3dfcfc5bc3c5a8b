/*
 * Shows a fixed list of strings as single-label RecyclerView rows and reports a tapped row's
 * position to an optional OnItemSelectedListener. Each bind attaches an IndexClickListener built
 * with the adapter and the bound position. dispatchClick is the static entry that forwards a click
 * to notifyItemSelected.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.TextHolder> {
    private final LayoutInflater inflater;
    private final String[] items;
    private OnItemSelectedListener itemSelectedListener;

    public StringListAdapter(Context context, List<String> items) {
        // The strings are copied into an array here, so later changes to the caller's list do not
        // reach the adapter; a null list throws at this point.
        this.items = items.toArray(new String[0]);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(LayoutRes.string_list_item, parent, false);
        return new TextHolder(itemView);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onBindViewHolder(TextHolder holder, final int position) {
        holder.label.setText(items[position]);
        // The position is fixed when the row is bound, unlike GenericAdapter, which reads the
        // position at click time.
        holder.itemView.setOnClickListener(new IndexClickListener(this, position));
    }

    private void notifyItemSelected(int position, View view) {
        // With no listener set, clicks are ignored; the view argument is not used.
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static void dispatchClick(StringListAdapter adapter, int position, View v) {
        adapter.notifyItemSelected(position, v);
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        final TextView label;

        TextHolder(View v) {
            super(v);
            label = v.findViewById(ViewIds.tv_name);
        }
    }
}
