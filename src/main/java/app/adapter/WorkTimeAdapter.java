/*
 * Shows staff work time records in a RecyclerView as two row kinds chosen by each record's data
 * type. Summary rows (type 1) show user name, total hours and salary; punch rows show punch-in and
 * punch-out times, hours and salary. getItemViewType and onCreateViewHolder both split on data
 * type 1, which lets onBindViewHolder cast the holder to the matching class. Only punch rows are
 * clickable, and a click passes the WorkTime object itself to the OnWorkTimeClickListener. Date,
 * time and money formats are fixed when the adapter is built.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;

import app.util.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;
import com.dormevo.ixvovex.StringIds;
import app.util2.AppUtils;

import java.util.List;

/**
 * WorkTime Adapter class.
 */
public class WorkTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String dateFormatPattern;
    private final String timeFormatPattern;
    private final AppPreferences settings;
    private final NumberFormatter moneyFormat;
    private OnWorkTimeClickListener listener = null;
    /**
     * Held by reference and replaceable through setWorkTimes; neither path notifies the
     * RecyclerView.
     */
    private List<WorkTime> workTimes;

    /**
     * Constructor.
     *
     * @param context   the context of parent view
     * @param workTimes list of WorkTime.
     */
    public WorkTimeAdapter(Context context, List<WorkTime> workTimes) {
        this.context = context;
        this.workTimes = workTimes;
        Company com = POSApp.getInstance().getCompany();


        settings = new AppPreferences(context);

        String dateFormat = settings.getDateFormat();
        // The stored date format setting is passed through AppUtils.findContainedString against
        // the app resources, and the pattern kept is whatever that lookup returns.
        dateFormatPattern = AppUtils.findContainedString(context.getResources(), dateFormat);

        timeFormatPattern = settings.getTimeFormat();
        moneyFormat = new NumberFormatter(com.getCurrencySign(),
                com.getCurrencyPosition(), com.getDecimalPlace());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return workTimes.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        WorkTime e = workTimes.get(position);
        return e.getDataType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WorkTime workTime = workTimes.get(position);
        // data type 1 is a summary row, anything else a punch row
        if (workTime.getDataType() == 1) {
            bindSummary((SummaryViewHolder) holder, workTime);
        } else {
            bindPunch((PunchViewHolder) holder, workTime);

            // The listener captures the WorkTime rather than a position, so a click reports the
            // record that was bound even if the list later moves; each bind replaces the previous
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(workTime);
                    }
                }
            });
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than 1 gets a punch holder, matching the else branch in
        // onBindViewHolder.
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(LayoutResIds.adapterWorkTimeSummary, parent, false);
            holder = new SummaryViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(LayoutResIds.adapterWorkTime, parent, false);
            holder = new PunchViewHolder(v);
        }
        return holder;
    }


    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView hoursView;
        final TextView salaryView;

        SummaryViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ResourceIds.tvUserName);
            hoursView = itemView.findViewById(ResourceIds.tvHour);
            salaryView = itemView.findViewById(ResourceIds.tvSalary);
        }
    }

    static class PunchViewHolder extends RecyclerView.ViewHolder {
        final TextView punchView;
        final TextView hoursView;
        final TextView salaryView;

        PunchViewHolder(View itemView) {
            super(itemView);
            punchView = itemView.findViewById(ResourceIds.tvPunchTime);
            hoursView = itemView.findViewById(ResourceIds.tvHour);
            salaryView = itemView.findViewById(ResourceIds.tvSalary);
        }
    }


    private void bindSummary(SummaryViewHolder holder, WorkTime workTime) {

        holder.nameView.setText(workTime.getUserName());

        String workHours = NumberUtils.formatNumberDigits(workTime.getWorkHour(), 2);
        // Hours are formatted with formatNumberDigits at 2 and followed directly by the hour unit
        // string, with no space between.
        holder.hoursView.setText(workHours + context.getString(StringIds.hourUnit));

        holder.salaryView.setText(moneyFormat.format2(workTime.getSalary()));
        // The salary text is always written but shown only when the staff salary setting is on;
        // the setting is checked on every bind.
        if (settings.isUseStaffSalary()) {
            holder.salaryView.setVisibility(View.VISIBLE);
        } else {
            holder.salaryView.setVisibility(View.GONE);
        }
    }

    private void bindPunch(PunchViewHolder holder, WorkTime workTime) {
        // A null punch-out marks an open shift: only the punch-in date and time show, and the
        // hours text is cleared so a recycled row does not keep an earlier value.
        if (workTime.getPunchOut() == null) {
            holder.hoursView.setText("");
            holder.punchView.setText(FormatUtils.reformatDateTime(workTime.getPunchIn(), dateFormatPattern, timeFormatPattern));
        } else {
            // A closed shift shows punch-in and punch-out joined by " - ", each formatted with the
            // stored date and time patterns.
            String source = FormatUtils.reformatDateTime(workTime.getPunchIn(), dateFormatPattern, timeFormatPattern) + " - ";
            source = source + FormatUtils.reformatDateTime(workTime.getPunchOut(), dateFormatPattern, timeFormatPattern);
            holder.punchView.setText(source);

            String hoursText = NumberUtils.formatNumberDigits(workTime.getWorkHour(), 2) + context.getString(StringIds.hourUnit);
            holder.hoursView.setText(hoursText);
        }

        holder.salaryView.setText(moneyFormat.format2(workTime.getSalary()));
        if (settings.isUseStaffSalary()) {
            holder.salaryView.setVisibility(View.VISIBLE);
        } else {
            holder.salaryView.setVisibility(View.GONE);
        }
    }


    /**
     * Set new list of WorkTimes.
     *
     * @param workTimes List
     */
    public void setWorkTimes(List<WorkTime> workTimes) {
        // Replaces the list reference only; the caller must notify the adapter so counts and rows
        // refresh.
        this.workTimes = workTimes;
    }

    public void setOnItemClickListener(OnWorkTimeClickListener listener) {
        this.listener = listener;
    }


    public interface OnWorkTimeClickListener {
        /**
         * Call back when the item is clicked.
         *
         * @param workTime clicked item.
         */
        void onItemClick(WorkTime workTime);
    }
}
