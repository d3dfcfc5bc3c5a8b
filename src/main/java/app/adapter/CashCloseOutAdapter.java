/*
 * Shows one card per cash drawer close-out record from a caller-supplied list in a RecyclerView.
 * Dates and times are formatted with the patterns saved in AppPreferences, and money with a
 * NumberFormatter built from the company's currency settings. onCreateViewHolder inflates the card
 * and CashCloseOutViewHolder caches its text views; onBindViewHolder fills them and attaches a
 * NoteClickListener that carries the row position. A click travels from that listener through the
 * static handleItemClick to notifyItemClicked and on to the OnCashCloseOutClickListener set by
 * setOnItemClickListener. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OpCashInOutActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;

import app.util.FormatUtils;
import app.ui.helpers.NumberFormatter;
import com.dormevo.ixvovex.StringIds;

import java.util.List;

/**
 * CashCloseOut Adapter class.
 */
public class CashCloseOutAdapter extends RecyclerView.Adapter<CashCloseOutAdapter.CashCloseOutViewHolder> {
    /**
     * Used to look up the row label strings; it is typed as the concrete activity, so the adapter
     * can only be built from that screen.
     */
    private final OpCashInOutActivity activity;
    private final String dateFormatPattern;
    private final String timeFormatPattern;
    private final NumberFormatter moneyFormat;
    private final List<CashCloseOut> cashCloseOuts;
    private OnCashCloseOutClickListener listener;

    /**
     * Constructor.
     *
     * @param activity      the context of parent view
     * @param com           company
     * @param cashCloseOuts list of cash close outs that the adapter displays
     */
    public CashCloseOutAdapter(OpCashInOutActivity activity, Company com, List<CashCloseOut> cashCloseOuts) {
        this.activity = activity;
        this.cashCloseOuts = cashCloseOuts;
        AppPreferences settings = new AppPreferences(activity);
        // The format patterns are read once here, so a change to the date or time setting shows
        // only in an adapter built afterwards; the date pattern goes to FormatUtils as stored,
        // with no resource lookup.
        dateFormatPattern = settings.getDateFormat();
        timeFormatPattern = settings.getTimeFormat();
        // Currency sign, position and decimal places come from the Company passed in, not from the
        // application instance.
        moneyFormat = new NumberFormatter(com.getCurrencySign(),
                com.getCurrencyPosition(), com.getDecimalPlace());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return cashCloseOuts.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(CashCloseOutViewHolder holder, final int position) {
        CashCloseOut e = cashCloseOuts.get(position);

        // TextUtils.isEmpty treats null and "" alike, so a close-out without a note hides the note
        // line; visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if (TextUtils.isEmpty(e.getNote())) {
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
        }

        holder.drawerNameView.setText(e.getDrawerName());
        // Each of these lines is the label, a space, the reformatted date, a space and the
        // reformatted time, joined into one string.
        holder.startView.setText(activity.getString(StringIds.startLabel) + " "
                + FormatUtils.reformatDate(e.getStartDate(), dateFormatPattern) + " "
                + FormatUtils.reformatTime(e.getStartTime(), timeFormatPattern));
        holder.endView.setText(activity.getString(StringIds.endLabel) + " "
                + FormatUtils.reformatDate(e.getEndDate(), dateFormatPattern) + " "
                + FormatUtils.reformatTime(e.getEndTime(), timeFormatPattern));

        // Every amount line is its string-resource label, a space, and the amount formatted by
        // moneyFormat.format2 with the company's currency settings.
        holder.cashInView.setText(activity.getString(StringIds.inAmountLabel) + " " + moneyFormat.format2(e.getInAmount()));
        holder.cashOutView.setText(activity.getString(StringIds.outAmountLabel) + " " + moneyFormat.format2(e.getOutAmount()));
        holder.startAmountView.setText(activity.getString(StringIds.startAmountLabel) + " " + moneyFormat.format2(e.getStartAmount()));
        holder.endAmountView.setText(activity.getString(StringIds.endAmountLabel) + " " + moneyFormat.format2(e.getEndAmount()));
        holder.cashSaleView.setText(activity.getString(StringIds.cashSaleLabel) + " " + moneyFormat.format2(e.getCashSaleAmount()));
        holder.endCashTotalView.setText(activity.getString(StringIds.endCashTotalLabel) + " " + moneyFormat.format2(e.getEndCashTotal()));
        holder.overShortView.setText(activity.getString(StringIds.overShortLabel) + " " + moneyFormat.format2(e.getOverShortAmount()));
        holder.noteView.setText(e.getNote());

        // A new listener is set on each bind, so the captured position matches the row this holder
        // now shows.
        holder.itemView.setOnClickListener(new NoteClickListener(this, position));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CashCloseOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResIds.adapterCashCloseOut, parent, false);
        return new CashCloseOutViewHolder(v);
    }

    public void setOnItemClickListener(OnCashCloseOutClickListener listener) {
        this.listener = listener;
    }

    /**
     * Static entry used by NoteClickListener and ReportClickListener to reach the private
     * notifyItemClicked; the view argument is not passed on.
     */
    public static void handleItemClick(CashCloseOutAdapter adapter, int position, View view) {
        adapter.notifyItemClicked(position, view);
    }


    private void notifyItemClicked(int position, View view) {
        // With no listener set, a click does nothing; only the position reaches the listener.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * CashCloseOutViewHolder.
     */
    public static class CashCloseOutViewHolder extends RecyclerView.ViewHolder {
        final TextView drawerNameView;
        final TextView startView;
        final TextView endView;
        final TextView cashInView;
        final TextView cashOutView;
        final TextView startAmountView;
        final TextView endAmountView;
        final TextView cashSaleView;
        final TextView overShortView;
        final TextView noteView;
        final TextView endCashTotalView;


        /**
         * Views are looked up once per inflated card and reused on every later bind.
         */
        CashCloseOutViewHolder(View itemView) {
            super(itemView);

            drawerNameView = itemView.findViewById(ResourceIds.tvDrawerName);
            startView = itemView.findViewById(ResourceIds.tvStartTime);
            endView = itemView.findViewById(ResourceIds.tvEndTime);
            cashInView = itemView.findViewById(ResourceIds.tvInAmount);
            cashOutView = itemView.findViewById(ResourceIds.tvOutAmount);
            startAmountView = itemView.findViewById(ResourceIds.tvStartAmount);
            endAmountView = itemView.findViewById(ResourceIds.tvEndAmount);
            cashSaleView = itemView.findViewById(ResourceIds.tvCashSale);
            overShortView = itemView.findViewById(ResourceIds.tvOverShort);
            noteView = itemView.findViewById(ResourceIds.tvNote);
            endCashTotalView = itemView.findViewById(ResourceIds.tvEndCashTotal);

        }
    }

    /**
     * Listener for clicks on cash close out items.
     */
    public interface OnCashCloseOutClickListener {
        /**
         * Call back when the item is clicked.
         *
         * @param position clicked item position
         */
        void onItemClick(int position);
    }
}
