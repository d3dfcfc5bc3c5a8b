/*
 * Shows a string array as a vertical RecyclerView list with dividers inside a dialog, and reports
 * the tapped row's index to the inherited select listener. The constructor inflates the layout,
 * attaches it to the builder, sets up the list and creates the dialog. The inner adapter binds
 * each string to a row and handles its click.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class ListDialog extends GenericDialogBase<Integer> {

    public ListDialog(Context context, String[] items) {
        super(context);

        // Inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.listDialog, null);
        // The view is attached before its list is set up; the later setup still applies because
        // the builder holds this same view object.
        builder.setView(view);

        // RecyclerView setup
        RecyclerView listView = view.findViewById(ViewIds.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
        );
        listView.addItemDecoration(divider);

        ItemAdapter itemAdapter = new ItemAdapter(context, items);
        listView.setAdapter(itemAdapter);

        dialog = builder.create();
    }

    /**
     * Internal RecyclerView Adapter
     */
    private class ItemAdapter extends RecyclerView.Adapter<ListDialog.ItemAdapter.ItemHolder> {

        /**
         * Must be non-null; its length is the row count, so an empty array yields an empty list.
         */
        private final String[] items;
        private final LayoutInflater inflater;

        public ItemAdapter(Context context, String[] items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutIds.listItem, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.titleView.setText(items[position]);

            // The bound position is reported as is: for items {"A","B","C"}, tapping B passes 1.
            // The listener runs before dismiss, and with a null listener the tap only closes the
            // dialog.
            holder.itemView.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        /**
         * ViewHolder
         */
        class ItemHolder extends RecyclerView.ViewHolder {

            final TextView titleView;

            ItemHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(ViewIds.itemText);
            }
        }
    }
}
