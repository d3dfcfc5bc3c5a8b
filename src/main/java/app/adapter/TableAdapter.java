/*
 * Renders tables as cells: name at the configured font size, waiter and customer always; open
 * tables also show person count, order time, optional elapsed meal time, amount and a status
 * background taken from the open-order status or held items, while other tables get the available
 * background and hide those details. The amount is then hidden without the permission checked
 * here, whatever the table's state. Cooked and reserved icons follow the table's flags, and
 * setTables swaps the list and redraws everything.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.CrashReporter;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.DateUtils;
import app.ui.helpers.FormatUtils;
import app.util2.DateFormatter;
import app.util.TimeUtils;

import com.dormevo.pos.bean.Table;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;

import java.util.List;

public class TableAdapter extends BaseRecyclerAdapter<TableAdapter.TableHolder> {

    // data served to the Adapter
    private List<Table> tables;

    public TableAdapter(Context context, List<Table> tables) {
        super(context);
        this.tables = tables;
    }

    @Override
    public void onBindItem(TableHolder holder, int position) {

        Table table = tables.get(position);
        holder.nameText.setText(table.getName());
        // settings comes from BaseRecyclerAdapter, so the font size follows the configured item
        // size.
        holder.nameText.setTextSize(settings.getItemFontSize());
        holder.waiterText.setText(table.getWaiterName());
        holder.customerText.setText(table.getCustomerName());
        if (table.isOpen()) {
            // Concatenating with "" passes a String, because setText(int) would treat the number
            // as a resource id.
            holder.peopleText.setText("" + table.getPersonNum());
            // The order time is formatted with the short time format setting, and surrounding
            // spaces are trimmed.
            holder.timeText.setText(DateFormatter.format(table.getOrderTime(), "",
                    settings.getShortTimeFormat()).trim());

            if (settings.isShowMealTime()) {
                try {
                    // Elapsed minutes run from the order time to now and are turned into text by
                    // formatDuration.
                    int totalMinutes = DateUtils.minutesBetween(table.getOrderTime(), TimeUtils.getCurrentTime());
                    String duration = FormatUtils.formatDuration(resources, totalMinutes);
                    holder.elapsedText.setVisibility(View.VISIBLE);
                    holder.elapsedText.setText(duration);
                } catch (Exception e) {
                    // On failure the exception is reported and the elapsed view is left as it was.
                    CrashReporter.recordException(e);
                }
            } else {
                holder.elapsedText.setVisibility(View.GONE);
            }

            holder.amountText.setText(moneyFormat.format(table.getAmount()));
            String status = table.getOpenOrderStatus();
            // Status values are matched with contains, so a status holding both "1" and "2" shows
            // as ordered.
            if (!TextUtils.isEmpty(status) && !status.equals("0")) {
                if (status.contains("1")) {
                    holder.statusBackground.setBackgroundResource(DrawableIds.table_status_ordered_time);
                    holder.statusText.setVisibility(View.VISIBLE);
                    // The int overload of setText is used here, taking a string resource id.
                    holder.statusText.setText(StringIds.ordered);

                } else if (status.contains("2")) {
                    holder.statusBackground.setBackgroundResource(DrawableIds.table_status_occupied_time);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(StringIds.occupied);

                }
            } else if (table.isHasHoldItem()) {
                // The hold look applies only when there is no active order status.
                holder.statusBackground.setBackgroundResource(DrawableIds.table_status_hold_time);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(StringIds.hold);
            } else {
                holder.statusText.setVisibility(View.GONE);
                holder.statusBackground.setBackgroundResource(DrawableIds.table_status_normal_time);
            }
            holder.peopleText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.amountText.setVisibility(View.VISIBLE);
        } else {
            // Tables that are not open hide every order detail and show the available background.
            holder.statusBackground.setBackgroundResource(DrawableIds.table_status_available_time);
            holder.statusText.setVisibility(View.GONE);
            holder.peopleText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.elapsedText.setVisibility(View.GONE);
            holder.amountText.setVisibility(View.GONE);
        }
        if (!FunctionPermissionUtil.checkItemPermission(131072, 17)) {
            // This runs after the open and closed branches, so it can hide an amount they just
            // showed.
            holder.amountText.setVisibility(View.GONE);
        }

        if (table.isHasCookedItem()) {
            // Icons are set both ways on each bind because holders are recycled.
            holder.cookedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cookedIcon.setVisibility(View.GONE);
        }

        if (table.isReserved()) {
            holder.reservedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reservedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected TableHolder onCreateItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(LayoutResIds.item_table,parent, false);
        return new TableHolder(itemView);
    }

    public void setTables(List<Table> tables) {
        // The list is replaced by reference and every row is redrawn.
        this.tables = tables;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return tables.size();
    }

    // static Holder
    public static class TableHolder extends RecyclerView.ViewHolder {
        final TextView nameText, statusText, waiterText, peopleText, timeText, elapsedText, customerText, amountText;
        final ImageView cookedIcon, reservedIcon;

        final RelativeLayout statusBackground;

        TableHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ResourceIds.tv_table_name);
            statusText = itemView.findViewById(ResourceIds.tv_status);
            waiterText = itemView.findViewById(ResourceIds.tv_waiter);
            peopleText = itemView.findViewById(ResourceIds.tv_person_num);
            timeText = itemView.findViewById(ResourceIds.tv_order_time);
            elapsedText = itemView.findViewById(ResourceIds.tv_elapsed_time);
            customerText = itemView.findViewById(ResourceIds.tv_customer);
            amountText = itemView.findViewById(ResourceIds.tv_amount);

            cookedIcon = itemView.findViewById(ResourceIds.iv_cooked);
            reservedIcon = itemView.findViewById(ResourceIds.iv_reserved);
            statusBackground = itemView.findViewById(ResourceIds.layout_status);
        }

    }
}
