/*
 * Flattens a list of Report objects into one RecyclerView list of three row kinds: a title row per
 * report (data type 1), header rows inserted into report 32 (data type 2), and the reports' own
 * items (data type 0, or null). The constructor builds that flat list once. getItemViewType
 * returns each row's data type, onCreateViewHolder picks the layout and holder from it, and
 * onBindViewHolder casts the holder back by the same value, so data type and view type must agree.
 * bindReportItem then chooses text, number format and visibility from the owning report id and the
 * item id.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;

import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Report Item Adapter.
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final List<ReportItem> items;
    private final NumberFormatter moneyFormat;

    /**
     * Constructor.
     *
     * @param reports List<Report>
     */
    public ReportAdapter(List<Report> reports) {
        // Money formatting follows the company currency settings from the application instance,
        // read once at construction.
        Company com = POSApp.getInstance().getCompany();
        moneyFormat = new NumberFormatter(com.getCurrencySign(), com.getCurrencyPosition(),
                com.getDecimalPlace());

        items = new ArrayList<>();
        // Tracks the last report 32 item seen; it is declared outside the loop, so it carries
        // across reports.
        ReportItem lastReportHeaderItem = null;

        for (Report report : reports) {
            // Title rows are synthetic ReportItem objects tagged with the report's id and name.
            ReportItem titleItem = new ReportItem();
            titleItem.setDataType(1);
            titleItem.setReportId(report.getId());
            titleItem.setName(report.getName());
            items.add(titleItem);

            // A report with a null or empty item list adds only its title row, flagged empty so
            // bindReportTitle shows the empty text; otherwise this check has already shown the
            // list is non-empty, so the flag is set false.
            if (report.getReportItems() != null && !report.getReportItems().isEmpty()) {
                titleItem.setEmpty(report.getReportItems().isEmpty());
            } else {
                titleItem.setEmpty(true);
                continue;
            }

            for (ReportItem item : report.getReportItems()) {
                if (item != null) {
                    // Each item is restamped with the owning report id, which the report 32 check
                    // below and bindReportItem rely on.
                    item.setReportId(titleItem.getReportId());
                    // items of report 32 are grouped under a header row whenever the header name changes
                    if (item.getReportId() == 32) {
                        // A header row is added when the item's header name is non-empty and
                        // differs from the previous report 32 item's. For example, header names A,
                        // A, B give header A, item, item, header B, item. An item with an empty
                        // header name adds no header but still becomes the previous item, so a
                        // following A starts a new group.
                        String headerName = lastReportHeaderItem != null ? lastReportHeaderItem.getHeaderName() : "";
                        if (!TextUtils.isEmpty(item.getHeaderName()) && !item.getHeaderName().equals(headerName)) {
                            ReportItem headTitleItem = new ReportItem();
                            headTitleItem.setDataType(2);
                            headTitleItem.setReportId(report.getId());

                            headTitleItem.setName(item.getHeaderName());
                            items.add(headTitleItem);
                        }
                        lastReportHeaderItem = item;
                    }
                }

                // Null items are still added; they become invisible placeholder rows.
                items.add(item);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        ReportItem reportItem = items.get(position);
        // A null row reports view type 0 and so gets a report item holder.
        if (reportItem == null) {
            return 0;
        } else {
            return items.get(position).getDataType();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReportItem  reportItem = items.get(position);

        // Each cast holds because each branch matches the holder that onCreateViewHolder made for
        // that data type.
        if (reportItem == null || reportItem.getDataType() == 0) {
            bindReportItem((ReportItemViewHolder) holder, reportItem);
        } else if (reportItem.getDataType() == 2) {
            bindHeaderName((ReportHeaderViewHolder) holder, reportItem);
        } else if (reportItem.getDataType() == 1) {
            bindReportTitle((ReportTitleViewHolder) holder, reportItem);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a report title, 2 a header name, anything else a report item
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResIds.adapterReportTitle, parent, false);
            holder = new ReportTitleViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResIds.adapterReportHeader, parent, false);
            holder = new ReportHeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutResIds.adapterReportItem, parent, false);
            holder = new ReportItemViewHolder(v);
        }
        return holder;
    }

    private static class ReportItemViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;

        final TextView nameView;
        final TextView percentageView;
        final TextView amountView;

        ReportItemViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(ResourceIds.layoutReportItem);
            nameView = itemView.findViewById(ResourceIds.tvItemName);
            percentageView = itemView.findViewById(ResourceIds.tvPercentage);
            amountView = itemView.findViewById(ResourceIds.tvAmount);
        }
    }

    private static class ReportTitleViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView emptyView;
        final View dividerView;

        ReportTitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.tvReportTitle);
            emptyView = itemView.findViewById(ResourceIds.tvEmpty);
            dividerView = itemView.findViewById(ResourceIds.divider);
        }
    }

    private static class ReportHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView headerNameView;

        ReportHeaderViewHolder(View itemView) {
            super(itemView);
            headerNameView = itemView.findViewById(ResourceIds.tvHeaderName);
        }
    }

    private void bindHeaderName(ReportHeaderViewHolder holder, ReportItem item) {
        holder.headerNameView.setText(item.getName());
    }

    private void bindReportItem(ReportItemViewHolder holder, ReportItem reportItem) {
        // Every path sets the container's visibility, so a recycled holder never keeps an earlier
        // row's state: null leaves an invisible placeholder that still takes space, id -2 removes
        // the row, and otherwise an empty name removes it.
        if (reportItem == null) {
            holder.container.setVisibility(View.INVISIBLE);
            return;
        }

        if (reportItem.getId() == -2) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        int reportId = reportItem.getReportId();
        // Report 32 items get a leading space in their name, setting them off under their header
        // row.
        if (reportId == 32) {
            holder.nameView.setText(" " + reportItem.getName());
        } else {
            holder.nameView.setText(reportItem.getName());
        }

        // In report 16, item id 1 shows its count via formatNumberDigits at 2; in report 1 every
        // row does, while report 27 id 1 formats its amount that way. The other cases use the
        // money format, and reports 19 and 1 also show the percentage followed by "%".
        if (reportId == 16) {
            if (reportItem.getId() == 1) {
                holder.amountView.setText(NumberUtils.formatNumberDigits(reportItem.getCount(), 2));
            } else {
                holder.amountView.setText(moneyFormat.format2(reportItem.getAmount()));
            }
        } else if (reportId == 19) {
            holder.percentageView.setText(reportItem.getPercentage() + "%");
            holder.amountView.setText(moneyFormat.format2(reportItem.getAmount()));
        } else if (reportId == 1) {
            holder.percentageView.setText(reportItem.getPercentage() + "%");
            holder.amountView.setText(NumberUtils.formatNumberDigits(reportItem.getCount(), 2));
        } else if (reportId == 27) {
            if (reportItem.getId() == 1) {
                holder.amountView.setText(NumberUtils.formatNumberDigits(reportItem.getAmount(), 2));
            } else if (reportItem.getId() == 2) {
                holder.amountView.setText(moneyFormat.format2(reportItem.getAmount()));
            } else if (reportItem.getId() == 3) {
                holder.amountView.setText(moneyFormat.format2(reportItem.getAmount()));
            }
        } else {
            // For any other report, item id 15 shows its count instead of its amount, and the
            // percentage column shows the count as well.
            if (reportItem.getId() == 15) {
                holder.amountView.setText(NumberUtils.formatNumberDigits(reportItem.getCount(), 2));
            } else {
                holder.amountView.setText(moneyFormat.format2(reportItem.getAmount()));
            }
            holder.percentageView.setText(NumberUtils.formatNumberDigits(reportItem.getCount(), 2));
        }

        // These reports never show the percentage column; the others show it only for a count of
        // zero or more.
        switch (reportId) {
            case 10:
            case 2:
            case 16:
            case 14:
            case 13:
            case 12:
            case 27:
            case 28:
                holder.percentageView.setVisibility(View.GONE);
                break;
            default:
                if (reportItem.getCount() >= 0) {
                    holder.percentageView.setVisibility(View.VISIBLE);
                } else {
                    holder.percentageView.setVisibility(View.GONE);
                }
        }

        // The amount is hidden for the id -1 row of reports 13 and 27, and for every row of report
        // 22.
        if ((reportId == 13 && reportItem.getId() == -1) ||
                (reportId == 27 && reportItem.getId() == -1) ||
                reportId == 22) {
            holder.amountView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(reportItem.getName())) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }

        // This runs after the switch, so report 22 shows its percentage column even for a negative
        // count.
        if (reportId == 22) {
            holder.percentageView.setVisibility(View.VISIBLE);
        }
    }

    private void bindReportTitle(ReportTitleViewHolder holder, ReportItem item) {
        // A title with an empty name is hidden, and the empty text shows only for reports built
        // with no items.
        if (TextUtils.isEmpty(item.getName())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(item.getName());

        if (item.isEmpty()) {
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
    }


}
