/*
 * Shows the strings of a resource array as a grid of labels and lets the user pick one; the
 * current choice lives in selectedOption, starts as the value passed in, and is sent to the result
 * listener on OK. Each tap stores the tapped string and calls notifyDataSetChanged, so every
 * visible label is rebound and only labels equal to the choice stay selected.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.DimenResIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

public class OptionPickerDialog2 extends SimpleDialog<String> implements AdapterView.OnItemSelectedListener {

    private final String[] options;

    private String selectedOption;

    public OptionPickerDialog2(Context context, String selected) {
        super(context, LayoutResIds.optionPickerDialog);

        // May be null or a string absent from the array; then no label starts selected, and OK
        // returns that value unchanged if nothing is tapped.
        this.selectedOption = selected;
        RecyclerView recyclerView = (RecyclerView) findViewById(ResourceIds.recyclerView);

        this.options = resources.getStringArray(PrinterArrayRes.optionValues);
        RecyclerLayouts.setupGridLayoutWithDividers(context, recyclerView,
                resources.getDimension(DimenResIds.gridSpacing));
        OptionAdapter adapter = new OptionAdapter();
        recyclerView.setAdapter(adapter);
    }

    private final class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(context)
                    .inflate(LayoutResIds.optionItem, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            String option = options[position];
            holder.label.setText(option);
            // Matching is by string equality, so repeated entries in the array are all highlighted
            // together.
            if (option.equals(selectedOption)) {
                holder.label.setSelected(true);
            } else {
                holder.label.setSelected(false);
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // option is captured from this bind; rebinding on each change keeps the click
                    // handler tied to the string now at this position.
                    selectedOption = option;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.length;
        }

        public static class OptionViewHolder extends RecyclerView.ViewHolder {
            final TextView label;

            OptionViewHolder(@NonNull View itemView) {
                super(itemView);
                this.label = itemView.findViewById(ResourceIds.optionLabel);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View view) {
        if (view == this.okButton) {
            // With no listener set the result is dropped and the dialog is not dismissed here;
            // super.onClick still runs for every view.
            if (this.listener != null) {
                this.listener.onResult(this.selectedOption);
                this.dismiss();
            }
        }
        super.onClick(view);
    }
}
