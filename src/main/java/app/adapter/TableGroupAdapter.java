package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

/**
 * Lists table groups by name in a RecyclerView and reports a tapped row's adapter position to an
 * OnItemClickListener. The click handler is attached once, in the TableGroupHolder constructor,
 * and not on each bind. Because the holder is an inner class, it reads the adapter's listener
 * field only when a click happens, so setListener also takes effect for rows already created.
 */
public class TableGroupAdapter extends RecyclerView.Adapter<TableGroupAdapter.TableGroupHolder> {
    private final List<TableGroup> groups;
    private TableGroupAdapter.OnItemClickListener listener;

    public TableGroupAdapter(List<TableGroup> groups) {
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(@NonNull TableGroupAdapter.TableGroupHolder holder, int position) {
        TableGroup group = groups.get(position);
        holder.nameText.setText(group.getName());
    }

    @NonNull
    @Override
    public TableGroupAdapter.TableGroupHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapterNameItem, parent, false);
        return new TableGroupAdapter.TableGroupHolder(itemView);
    }

    public void setListener(TableGroupAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Non-static so that notifyClick can reach the enclosing adapter's listener field.
     */
    public class TableGroupHolder extends RecyclerView.ViewHolder {

        final TextView nameText;

        TableGroupHolder(View view) {
            super(view);
            this.nameText = view.findViewById(ViewIds.tvName);
            // Set once per holder; rebinding a recycled holder to another position needs no new
            // listener, because the position is looked up at click time.
            view.setOnClickListener(v -> notifyClick(v));
        }

        /**
         * Static bridge that lets ForwardingClickListener reach the private notifyClick.
         */
        static void handleClick(TableGroupHolder holder, View v) {
            holder.notifyClick(v);
        }

        private void notifyClick(View v) {
            // A click is dropped when there is no listener or getBindingAdapterPosition() gives RecyclerView.NO_POSITION.
            if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(getBindingAdapterPosition());
            }
        }
    }
}
