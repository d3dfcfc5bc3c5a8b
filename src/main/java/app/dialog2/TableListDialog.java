/*
 * Shows tables as a grid of buttons and lets the user pick one; with an empty list only the empty
 * view is shown and no adapter is attached. Each bound button gets a TableClickListener holding
 * this dialog and its table. That listener reads selectMode through isSelectMode and either passes
 * the table straight to the pick callback or asks for confirmation first.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import app.dialog.ItemPickerDialog;
import com.dormevo.ixvovex.DimensionIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;
import dialog.BaseDialog;

/**
 * Dialog that displays a grid of tables and lets the user pick one.
 *
 * When {@code selectMode} is true the {@link app.dialog.ItemPickerDialog.ItemPickCallback}
 * is invoked directly for the selected table. Otherwise the user is asked
 * to confirm the selection first.
 */
public class TableListDialog extends ItemPickerDialog<Table> {

    /**
     * Held by reference and indexed by adapter position in onBindViewHolder.
     */
    private final List<Table> tables;
    private final boolean selectMode;

    public TableListDialog(Context context, List<Table> tables, boolean selectMode) {
        super(context, LayoutResIds.dialogTableList);
        this.selectMode = selectMode;
        this.tables = tables;
        if (tables.isEmpty()) {
            View searchEmpty = findViewById(ResourceIds.emptyView);
            searchEmpty.setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = findViewById(ResourceIds.rvTables);
            RecyclerLayouts.setupGridLayoutWithDividers(context, recyclerView, resources.getDimension(DimensionIds.tableSpacing));
            recyclerView.setAdapter(new TableAdapter());

        }
    }

    /**
     * Static accessor so TableClickListener can read the private mode flag.
     */
    static boolean isSelectMode(TableListDialog dialog) {
        return dialog.selectMode;
    }

    /**
     * RecyclerView adapter for table buttons.
     */
    final class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder> {

        @Override
        public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(LayoutResIds.itemTableButton, parent, false);
            return new TableViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TableViewHolder holder, int position) {
            Table table = tables.get(position);
            holder.nameView.setText(table.getName());
            // A new listener is made on each bind, so a recycled holder always reports the table
            // now at its position.
            TableClickListener listener = new TableClickListener(TableListDialog.this, table);
            holder.nameView.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return tables.size();
        }

        /**
         * ViewHolder for a single table button.
         */
        public static class TableViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            TableViewHolder(View itemView) {
                super(itemView);
                // The button label is looked up once per holder and reused on every bind.
                nameView = itemView.findViewById(ResourceIds.tvTableName);
            }
        }
    }
}
