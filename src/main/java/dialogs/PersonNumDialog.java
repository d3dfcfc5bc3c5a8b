/*
 * Shows a grid of guest counts built by an inner adapter and hands the tapped count, as text, to
 * SelectDialog's select, which passes it on and closes the dialog. The adapter makes one cell per
 * count, so a maximum of 0 leaves the grid empty and nothing can be chosen.
 */
package dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * Asks for the number of guests of a table: a grid of the counts 1 to maxPersonNum. The tapped
 * count is handed on as text, e.g. "4".
 */
public class PersonNumDialog extends SelectDialog<String> {

    private final int maxPersonNum;

    public PersonNumDialog(Context context, int maxPersonNum) {
        super(context, LayoutResIds.dialogPersonNum);
        this.maxPersonNum = maxPersonNum;
        RecyclerView grid = findViewById(ViewIds.recyclerView);
        // Four counts per row: a maximum of 10 gives three rows, the last holding only 9 and 10.
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(new CountAdapter());
    }

    private class CountAdapter extends RecyclerView.Adapter<CountAdapter.CountHolder> {

        @Override
        public CountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(LayoutResIds.itemGridButton, parent, false);
            return new CountHolder(view);
        }

        @Override
        public void onBindViewHolder(CountHolder holder, int position) {
            // Position 0 is one guest.
            final String count = String.valueOf(position + 1);
            holder.countText.setText(count);
            holder.itemView.setOnClickListener(v -> select(count));
        }

        @Override
        public int getItemCount() {
            // One cell per count from 1 to maxPersonNum, e.g. 8 gives the cells "1" to "8".
            return maxPersonNum;
        }

        class CountHolder extends RecyclerView.ViewHolder {
            final TextView countText;

            CountHolder(View itemView) {
                super(itemView);
                countText = itemView.findViewById(ViewIds.tvGridButton);
            }
        }
    }
}
