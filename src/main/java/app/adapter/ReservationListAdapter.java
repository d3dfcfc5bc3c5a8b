/*
 * Shows reservations as an expandable list, with one header per date and one child row per
 * reservation on that date. Group order comes from the dates list, and each date string is the key
 * into reservationsByDate for that group's reservations. Every listed date must therefore be a key
 * in the map; otherwise the lookup returns null and the next call throws NullPointerException.
 * Tapping a reservation records its id as the selection, redraws to move the highlight, and asks
 * the hosting MgrReservationActivity to show its details.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrReservationActivity;
import com.dormevo.ixvovex.ResourceIds;

import com.dormevo.ixvovex.ColorIds;
import datetime.DateFormatUtils;

import java.util.List;
import java.util.Map;

public class ReservationListAdapter extends BaseExpandableAdapter {
    private final Map<String, List<Reservation>> reservationsByDate;
    private final List<String> dates;
    /**
     * Id of the highlighted reservation, or -1 for none. It is keyed by reservation id rather than
     * position, so the highlight stays on the same reservation however the groups are ordered.
     */
    private int selectedId;

    public ReservationListAdapter(Context context, Map<String, List<Reservation>> reservationsByDate, List<String> dates) {
        super(context);
        this.reservationsByDate = reservationsByDate;
        this.dates = dates;
        this.selectedId = -1;
    }

    private void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.reservationsByDate.get(this.dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ReservationListAdapter.ReservationChildHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutResIds.reservationItem, parent, false);
            holder = new ReservationListAdapter.ReservationChildHolder();
            holder.rowLayout = (LinearLayout)convertView.findViewById(ResourceIds.reservationRow);
            holder.nameView = (TextView)convertView.findViewById(ResourceIds.reservationName);
            holder.guestCountView = (TextView)convertView.findViewById(ResourceIds.reservationGuestNumber);
            holder.timeView = (TextView)convertView.findViewById(ResourceIds.reservationTime);
            holder.phoneView = (TextView)convertView.findViewById(ResourceIds.reservationPhone);
            convertView.setTag(holder);
        } else {
            holder = (ReservationListAdapter.ReservationChildHolder)convertView.getTag();
        }

        String date = this.dates.get(groupPosition);
        final Reservation reservation = this.reservationsByDate.get(date).get(childPosition);
        String name = reservation.getName();
        int guestNumber = reservation.getGuestNumber();
        String reservedTime = reservation.getReservedTime();
        String phone = reservation.getPhone();
        // Compares the row's reservation id with the stored selection, so the chosen reservation
        // is drawn in the selected colour and the others in the normal colour.
        if (this.selectedId == reservation.getId()) {
            holder.rowLayout.setBackgroundColor(this.resources.getColor(ColorIds.selectedRow));
        } else {
            holder.rowLayout.setBackgroundColor(this.resources.getColor(ColorIds.normalRow));
        }

        // A new listener is set on each bind so it holds this row's reservation and positions. A
        // click runs the selection and redraw before the detail call, and the context must be a
        // MgrReservationActivity or the cast throws ClassCastException.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationListAdapter.this.setSelectedId(reservation.getId());
                ReservationListAdapter.this.notifyDataSetChanged();
                ((MgrReservationActivity)context).showReservationDetail(reservationsByDate.get(dates.get(groupPosition)).get(childPosition));
            }
        });
        holder.nameView.setText(name);
        // Guest count appears in parentheses; for example, 4 guests shows as (4).
        holder.guestCountView.setText("(" + guestNumber + ")");
        holder.timeView.setText(DateFormatUtils.reformatTime(reservedTime, this.timeFormat));
        holder.phoneView.setText(phone);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.reservationsByDate.get(this.dates.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.dates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.dates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ReservationListAdapter.ReservationGroupHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutResIds.reservationHeader, parent, false);
            holder = new ReservationListAdapter.ReservationGroupHolder();
            holder.dateView = (TextView)convertView.findViewById(ResourceIds.reservationDate);
            convertView.setTag(holder);
        } else {
            holder = (ReservationListAdapter.ReservationGroupHolder)convertView.getTag();
        }

        holder.dateView.setText(DateFormatUtils.reformatDate(this.dates.get(groupPosition), this.dateFormat));
        return convertView;
    }

    private static class ReservationChildHolder {
        TextView nameView;
        TextView guestCountView;
        TextView timeView;
        TextView phoneView;
        LinearLayout rowLayout;
    }

    private static class ReservationGroupHolder {
        TextView dateView;
    }
}
