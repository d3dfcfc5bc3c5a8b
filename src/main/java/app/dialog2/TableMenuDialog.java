/*
 * Shows the given tables as a grid of name buttons in a RecyclerView, or only the empty view when
 * the list is empty. The adapter reads the dialog's table list by position, and each bound button
 * gets a TableClickListener built from the adapter and that row's table.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

public class TableMenuDialog extends ListenerBeanDialog<Table> {
    private final List<Table> tables;

    public TableMenuDialog(Context context, List<Table> data) {
        super(context, LayoutResIds.dialogTableList);
        this.tables = data;
        // With no tables, neither the grid layout nor the adapter is set up, so only the empty
        // view is shown.
        if (data.isEmpty()) {
            findViewById(ResourceIds.emptyView).setVisibility(View.VISIBLE);
        } else {
            RecyclerView tableList = findViewById(ResourceIds.recyclerView);
            // Grid spacing comes from a dimension resource and is passed to the shared layout
            // helper with dividers.
            RecyclerLayouts.setupGridLayoutWithDividers(context, tableList, resources.getDimension(DimenResIds.gridSpacing));
            tableList.setAdapter(new TableAdapter());
        }
    }

    final class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {
        // Owning dialog, reached by the row click listener
        final TableMenuDialog dialog = TableMenuDialog.this;

        @Override
        public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(LayoutResIds.itemGridButton, parent, false);
            return new TableViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TableViewHolder holder, int position) {
            Table t = tables.get(position);
            holder.nameView.setText(t.getName());
            // A new listener is made on each bind, so a recycled view always refers to the table
            // at its current position.
            holder.nameView.setOnClickListener(new TableClickListener(this, t));
        }


        @Override
        public int getItemCount() {
            return tables.size();
        }

        public static class TableViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;

            TableViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.tvGridButton);
            }
        }
    }
}
