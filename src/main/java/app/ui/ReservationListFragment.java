/*
 * Shows reservations grouped by key in an expandable list, one group per map entry, in sorted key
 * order. setToday stores the today flag and asks the presenter to load. onReservationsLoaded takes
 * the map from the response, rebuilds and sorts the key list, and renders it. The map, the key
 * list and the flag go into saved state, so a recreated fragment shows the saved data instead of
 * loading again.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.MgrReservationActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import app.adapter.ReservationListAdapter;
import app.order.util.WindowInsetsHelper;
import app.presenter.ReservationPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ReservationListFragment extends BaseFragment2 {
    private MgrReservationActivity activity;
    /**
     * Group order shared with the adapter: group i is the list
     * reservationsByDate.get(dateKeys.get(i)).
     */
    private List<String> dateKeys;

    private TextView emptyView;
    private ExpandableListView listView;
    private Map<String, List<Reservation>> reservationsByDate;
    private ReservationPresenter presenter;
    private boolean today = false;

    /**
     * Sorts the keys by String.compareTo, which compares character by character, so "10" comes
     * before "9".
     */
    private void sortDateKeys() {
        if (!this.dateKeys.isEmpty()) {
            Collections.sort(this.dateKeys, new Comparator<String>() {
                @Override
                public int compare(String s, String s2) {
                    return s.compareTo(s2);
                }
            });
        }
    }

    public void setToday(boolean isToday) {
        this.today = isToday;
        // The presenter must already be set; onActivityCreated sets it before its first call here.
        this.presenter.loadReservationsByStatus(isToday);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.presenter = this.activity.getPresenter();
        // A load runs on first creation or when no map was saved; otherwise the restored map is
        // shown as it is.
        if (bundle == null || this.reservationsByDate == null) {
            setToday(this.today);
        } else {
            showReservations();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MgrReservationActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (MgrReservationActivity) activity;
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuItem.getMenuInfo();
        // The group index picks the key in dateKeys, and the child index picks the reservation in
        // that key's list.
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
        int packedPositionChild = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
        Reservation reservation = this.reservationsByDate.get(this.dateKeys.get(packedPositionGroup)).get(packedPositionChild);
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.today = bundle.getBoolean("isToday");
            this.dateKeys = bundle.getStringArrayList("keys");
            // Restored through a raw cast, so the element types are whatever onSaveInstanceState
            // stored.
            this.reservationsByDate = (Map) bundle.getSerializable("mapData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutRes.fragment_reservation_list, viewGroup, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.root_layout));
        this.emptyView = (TextView) rootView.findViewById(ResourceIds.tv_empty);
        this.listView = (ExpandableListView) rootView.findViewById(ResourceIds.elv_reservation);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("isToday", this.today);
        // The key list must be an ArrayList for this cast; onReservationsLoaded builds one, and
        // getStringArrayList returns one.
        bundle.putStringArrayList("keys", (ArrayList) this.dateKeys);
        // The map's runtime class must implement Serializable, otherwise this cast throws
        // ClassCastException.
        bundle.putSerializable("mapData", (Serializable) this.reservationsByDate);
    }

    public void onReservationsLoaded(ApiResponse<Map<String, List<Reservation>>> response) {
        this.reservationsByDate = (Map) response.getData();
        // The keys are copied into a new list, so sorting them leaves the map untouched.
        this.dateKeys = new ArrayList<>(this.reservationsByDate.keySet());
        sortDateKeys();
        showReservations();
    }

    public void showReservations() {
        // With an empty map, the list is hidden and the empty view is shown instead.
        if (!this.reservationsByDate.isEmpty()) {
            ReservationListAdapter reservationListAdapter = new ReservationListAdapter(this.activity, this.reservationsByDate, this.dateKeys);
            this.listView.setAdapter(reservationListAdapter);
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.listView.setGroupIndicator(null);
            // Groups stay expanded: group clicks are consumed.
            this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
                    return true;
                }
            });
            // The loop counts map entries, which equals the number of keys, so every group is
            // expanded.
            for (int i = 0; i < this.reservationsByDate.size(); i++) {
                this.listView.expandGroup(i);
            }
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }
}
