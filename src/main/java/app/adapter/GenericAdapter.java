/*
 * Shows a list of any element type in a RecyclerView using one row layout, and leaves the filling
 * of each row to a caller-supplied ItemBinder. Each bind attaches a PositionClickListener. That
 * listener calls onHolderClick, which calls handleClick, which looks up the holder's current
 * position and passes the element and position to the optional OnItemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GenericAdapter<T> extends RecyclerView.Adapter<GenericAdapter.GenericHolder> {

    private final List<T> items;
    private final int layoutRes;
    private final ItemBinder<T> binder;
    private OnItemClickListener<T> itemClickListener;

    // ---- Constructor ----
    public GenericAdapter(List<T> items, int layoutRes, ItemBinder<T> binder) {
        // The caller's list is kept by reference, so changes the caller makes to it appear on the
        // next count or bind.
        this.items = items;
        this.layoutRes = layoutRes;
        this.binder = binder;
    }

    // ---- ViewHolder ----
    public static class GenericHolder extends RecyclerView.ViewHolder {
        public GenericHolder(View itemView) {
            super(itemView);
        }

        // Optional: shortcut to findViewById
        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }
    }

    // ---- Binding Interface ----
    public interface ItemBinder<T> {
        void bind(GenericHolder holder, T item);
    }

    // ---- Click Interface ----
    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    /**
     * Static bridge that lets PositionClickListener, which holds the adapter only through a
     * wildcard type, reach the private handleClick.
     */
    public static void onHolderClick(GenericAdapter<?> adapter, GenericHolder holder, View view) {
        adapter.handleClick(holder, view);
    }

    private void handleClick(GenericHolder holder, View ignored) {
        if (itemClickListener != null) {
            // The position is read at click time, not captured at bind, so a row that has moved
            // since binding still reports its current index. NO_POSITION, which RecyclerView
            // reports for a row being removed or not yet laid out, drops the click.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(items.get(pos), pos);
            }
        }
    }

    // ---- Adapter overrides ----
    @Override
    public GenericHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new GenericHolder(v);
    }

    @Override
    public void onBindViewHolder(GenericHolder holder, int position) {
        T item = items.get(position);
        binder.bind(holder, item);
        holder.itemView.setOnClickListener(new PositionClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // ---- Public API ----
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }
}
