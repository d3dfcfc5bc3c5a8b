/*
 * Shows the options as a list of rows, each with a radio button, and reports the chosen index on
 * confirm. The choice lives only in selectedIndex; the adapter reads and writes it through the
 * static accessors. After each tap the adapter rebinds every row, so at most one radio appears
 * checked. Confirm passes the index only when a listener is set, and cancel closes without a
 * result.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.dialog.ItemPickerDialog;

/**
 * Single-choice selector for a list of string options, displayed in a
 * RecyclerView with radio-button indicators.
 * <p>
 * The dialog tracks the index of the currently selected option.
 * The listener is invoked with the selected index
 * when the confirm button is pressed.
 */
public class SingleChoiceDialog
        extends ItemPickerDialog<Integer>
        implements View.OnClickListener {

    private final String[] options;
    private final Button confirmButton;
    private final Button cancelButton;

    /**
     * Starts as initialIndex with no bounds check. An index outside 0..length-1 shows no radio
     * checked, and confirming without a tap reports that same index.
     */
    private int selectedIndex;

    // -----------------------------------------------------------------------
    //  Construction
    // -----------------------------------------------------------------------

    /**
     * @param context       the hosting context
     * @param options       list of selectable labels
     * @param initialIndex  index to pre-select
     */
    public SingleChoiceDialog(Context context, String[] options, int initialIndex) {
        super(context, LayoutResIds.dialogSingleChoice);
        this.options = options;

        this.selectedIndex = initialIndex;

        confirmButton = (Button) findViewById(ResourceIds.btnOk);
        cancelButton  = (Button) findViewById(ResourceIds.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // RecyclerView setup
        RecyclerView rv = (RecyclerView) findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(rv, context);
        rv.setAdapter(new ChoiceAdapter(context));
    }

    // -----------------------------------------------------------------------
    //  View.OnClickListener
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Confirm without a listener leaves the dialog open, while cancel always closes it. This
        // onClick does not call the parent's.
        if (v == confirmButton) {
            if (listener != null) {
                listener.onPicked(selectedIndex);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    // -----------------------------------------------------------------------
    //  RecyclerView adapter – single-select with radio indicators
    // -----------------------------------------------------------------------

    class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

        /**
         * The adapter keeps its own context for inflating rows.
         */
        private final Context context;

        ChoiceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(LayoutResIds.itemSingleChoice, parent, false);
            return new ChoiceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChoiceViewHolder holder, int position) {
            // position is always below options.length, because getItemCount reports that length.
            String label = getOptions(SingleChoiceDialog.this)[position];
            holder.label.setText(label);
            // The checked state is recomputed on every bind, so a row reused for another position
            // drops a stale check.
            holder.radio.setChecked(position == getSelectedIndex(SingleChoiceDialog.this));
            // The lambda asks the holder for its position when tapped instead of capturing
            // position, which could be out of date by then.
            holder.itemView.setOnClickListener(v -> selectItem(holder, v));
        }

        @Override
        public int getItemCount() {
            return getOptions(SingleChoiceDialog.this).length;
        }

        /** Selects the tapped item and refreshes the list. */
        void selectItem(ChoiceViewHolder holder, View v) {
            // NO_POSITION means the holder is not currently tied to an adapter position; the tap
            // is ignored in that case.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                setSelectedIndex(SingleChoiceDialog.this, pos);
                // A full refresh rebinds every row, which clears the old radio and checks the new
                // one in one pass.
                notifyDataSetChanged();
            }
        }

        // ---- ViewHolder ----
        static class ChoiceViewHolder extends RecyclerView.ViewHolder {
            final TextView label;
            final RadioButton radio;

            ChoiceViewHolder(View view) {
                super(view);
                label = (TextView) view.findViewById(ResourceIds.tvName);
                radio = (RadioButton) view.findViewById(ResourceIds.radioButton);
            }
        }
    }

    // -----------------------------------------------------------------------
    //  Accessors used by the inner adapter
    // -----------------------------------------------------------------------

    static String[] getOptions(SingleChoiceDialog d) {
        return d.options;
    }

    static int getSelectedIndex(SingleChoiceDialog d) {
        return d.selectedIndex;
    }

    /**
     * Stores the index as given; callers pass only bound adapter positions.
     */
    static void setSelectedIndex(SingleChoiceDialog d, int index) {
        d.selectedIndex = index;
    }
}
