/*
 * Binds each cash in or out entry to a row showing its type, date and time, amount, staff name and
 * note. Date and time patterns come from the app preferences, and the money format from the
 * current company. Both are read once, in the constructor, so later changes to them are picked up
 * only by a new adapter. A tap on a row reports the position given to that bind to the optional
 * listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.ixvovex.util.AppPreferences;

import app.util.FormatUtils;
import app.ui.helpers.NumberFormatter;

import java.util.List;

/**
 * Cash in and out entries of a close-out: type, date and time, amount, staff and note.
 */
public class CashInOutAdapter extends RecyclerView.Adapter<CashInOutAdapter.CashInOutViewHolder> {

    /**
     * Read once from AppPreferences. Each bind uses them to reformat the entry's stored date and
     * time.
     */
    private final String dateFormatPattern;
    private final String timeFormatPattern;
    /**
     * Built from the company's currency sign, sign position and decimal places, so amounts follow
     * the company settings as they were when the adapter was created.
     */
    private final NumberFormatter moneyFormat;
    private final List<CashInOut> cashInOuts;
    private OnPositionSelectedListener listener;

    public CashInOutAdapter(Context context, List<CashInOut> cashInOuts) {
        this.cashInOuts = cashInOuts;
        AppPreferences settings = new AppPreferences(context);
        dateFormatPattern = settings.getDateFormat();
        timeFormatPattern = settings.getTimeFormat();
        // The company must already be loaded into the app instance before this adapter is
        // constructed, because its currency fields are read here.
        Company com = POSApp.getInstance().getCompany();
        moneyFormat = new NumberFormatter(com.getCurrencySign(),
                com.getCurrencyPosition(), com.getDecimalPlace());
    }

    @Override
    public int getItemCount() {
        return cashInOuts.size();
    }

    @Override
    public void onBindViewHolder(CashInOutViewHolder holder, final int position) {
        CashInOut e = cashInOuts.get(position);
        // Type 1 is a cash in, any other a cash out, as in the entry dialog.
        holder.typeView.setText(e.getTranxType() == 1 ? StringIds.cashInTitle : StringIds.cashOutTitle);
        // The date and the time are reformatted separately, then joined with a single space.
        holder.dateView.setText(FormatUtils.reformatDate(e.getDate(), dateFormatPattern) + " "
                + FormatUtils.reformatTime(e.getTime(), timeFormatPattern));
        holder.amountView.setText(moneyFormat.format2(e.getAmount()));
        holder.staffView.setText(e.getStaffName());
        holder.noteView.setText(e.getNote());
        // The lambda captures the position passed to this bind, and the listener is checked only
        // when a tap happens. A listener set after binding is therefore still called.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositionSelected(position);
            }
        });
    }

    @Override
    public CashInOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapterCashInOut, parent, false);
        return new CashInOutViewHolder(v);
    }

    public void setOnItemClickListener(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the five text views of one row. They are looked up once, when the holder is created.
     */
    public static class CashInOutViewHolder extends RecyclerView.ViewHolder {
        final TextView typeView;
        final TextView dateView;
        final TextView amountView;
        final TextView staffView;
        final TextView noteView;

        CashInOutViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tvType);
            dateView = itemView.findViewById(R.id.tvDate);
            amountView = itemView.findViewById(R.id.tvAmount);
            staffView = itemView.findViewById(R.id.tvStaffName);
            noteView = itemView.findViewById(R.id.tvNote);
        }
    }

    /**
     * Told the position of the entry that was tapped.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }
}
