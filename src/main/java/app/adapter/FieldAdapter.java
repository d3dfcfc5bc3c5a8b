/*
 * Shows a list of Field objects as RecyclerView rows with each field's name, and reports row taps
 * as positions to a single registered listener. Binding attaches an ItemClickListener2 that holds
 * the row's position; its click goes through the static dispatchItemClick into the private
 * notifyItemClick, which calls the listener. The listener is read only when a tap happens, so it
 * can be set before or after rows are bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.FieldHolder> {

    private final List<Field> fields;
    /**
     * Stays null until setOnItemClickListener is called; taps made while it is null are dropped in
     * notifyItemClick.
     */
    private OnItemClickListener listener;

    private final LayoutInflater inflater;

    /**
     * The list is kept by reference, so any later change to it shows only after a notify call
     * redraws the rows.
     */
    public FieldAdapter(Context context, List<Field> fields) {
        this.fields = fields;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(FieldHolder holder, final int position) {
        // bind data to the view with holder
        Field field = fields.get(position);
        // update values
        holder.nameText.setText(field.getName());
        // The position is fixed when the row is bound, and a new listener object replaces the old
        // one each time a recycled holder is rebound.
        holder.itemView.setOnClickListener(new ItemClickListener2(this, position));
    }

    // method of interface RecyclerView.Adapter
    @Override
    public FieldAdapter.FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create the view
        View itemView = inflater.inflate(LayoutResIds.item_field, parent, false);

        // return a new holder instance
        return new FieldHolder(itemView);
    }

    // user defined holder class, to hold the layout view instance.
    public static class FieldHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        FieldHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResourceIds.tv_name);
        }
    }

    /**
     * Passing null turns click reporting off again.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Inner → Outer: keeps row/position, delegates to notifyItemClick.
     */
    public static void dispatchItemClick(FieldAdapter adapter, int position, View v) {
        // Static bridge that lets ItemClickListener2 reach the private notifyItemClick.
        adapter.notifyItemClick(position, v);
    }

    /**
     * Only the position reaches the listener; the clicked view is not passed on.
     */
    private void notifyItemClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
